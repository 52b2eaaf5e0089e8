/*
 * Persists the home page module list in Realm by keeping it as a JSON string. The list itself is
 * marked @Ignore, so Realm stores only homebeans_data. objToJson must run before the object is
 * saved, and jsonToObj after it is loaded, to keep the two forms in step.
 */
package com.solreren.az.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.List;

public class Home extends RealmObject {

    /**
     * The constructor sets this to 0, so unless setId is called every Home uses the same primary
     * key and stands for the same stored row.
     */
    @PrimaryKey
    private int id;
    /**
     * Not written by Realm; it exists only in memory until objToJson copies it into
     * homebeans_data.
     */
    @Ignore
    private List<HomeBean> data;
    private String homebeans_data;

    public Home() {
        this.id = 0;
    }

    /**
     * Serializes data with a TypeToken so Gson keeps the element type of the list. When data is
     * null, or when serialization runs out of memory, homebeans_data keeps its previous value, so
     * a stale string can remain.
     */
    public void objToJson(){
        Gson gson = new Gson();
        if(data!=null){
            try {
                homebeans_data =gson.toJson(data, new TypeToken<List<HomeBean>>(){}.getType());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Rebuilds data from the stored string; for a null or empty string data is left as it was,
     * which may be null.
     */
    public void jsonToObj(){
        Gson gson = new Gson();
        if(!TextUtils.isEmpty(homebeans_data)){
            data = gson.fromJson(homebeans_data, new TypeToken<List<HomeBean>>(){}.getType());
        }
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<HomeBean> getHomeBeans() {
        return data;
    }

    public void setHomeBeans(List<HomeBean> HomeBeans) {
        this.data = HomeBeans;
    }

    public String getHomebeans_data() {
        return homebeans_data;
    }

    public void setHomebeans_data(String homebeans_data) {
        this.homebeans_data = homebeans_data;
    }
}
