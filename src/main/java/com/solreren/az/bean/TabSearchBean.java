package com.solreren.az.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.List;

/**
 * Categories and tags of the search tab, cached in Realm as one row (id 0). The lists are ignored
 * by Realm and kept as JSON in tags_data and categories_data: call objToJson before saving and
 * jsonToObj after loading.
 */
public class TabSearchBean extends RealmObject {

    @PrimaryKey
    private int id;
    private String tags_data;
    private String categories_data;
    @Ignore
    private List<TagsBean> tags;
    @Ignore
    private List<CategoriesBean> categories;

    public TabSearchBean() {
        this.id = 0;
    }

    public void objToJson() {
        Gson gson = new Gson();
        // A null list leaves the stored string unchanged.
        if (tags != null) {
            tags_data = gson.toJson(tags);
        }
        if (categories != null) {
            categories_data = gson.toJson(categories);
        }
    }

    public void jsonToObj() {
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(tags_data)) {
            tags = gson.fromJson(tags_data, new TypeToken<List<TagsBean>>(){}.getType());
        }
        if (!TextUtils.isEmpty(categories_data)) {
            categories = gson.fromJson(categories_data, new TypeToken<List<CategoriesBean>>(){}.getType());
        }
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public List<CategoriesBean> getCategories() {
        return categories;
    }

    public static class CategoriesBean {

        private String name;
        private String img_url;
        private String event_name;
        private UriBean uri;

        public String getName() {
            return name;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getEvent_name() {
            return event_name;
        }

        public UriBean getUri() {
            return uri;
        }
    }

    /**
     * A search tag; the tag view shows its name (toString).
     */
    public static class TagsBean {

        private String name;
        private UriBean uri;

        public UriBean getUri() {
            return uri;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
