/*
 * Reads a text asset for JavaScript through the "fileUtil" module and returns it in a callback.
 * readFile checks its inputs, and getJsonString opens the asset through the application's
 * AssetManager and decodes it as UTF-8. The callback receives a map that holds a fileJson entry
 * only when text came back.
 */
package com.solreren.az.module;

import android.text.TextUtils;

import com.solreren.az.base.SolrerenApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 读取json文件
 */
public class RNFileUtilModule extends ReactContextBaseJavaModule {

    public RNFileUtilModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "fileUtil";
    }

    @ReactMethod
    public void readFile(String fileName, Callback callback) {
        // A null or empty name, or a null callback, returns without ever invoking the callback.
        if (fileName == null || "".equals(fileName)) {
            return;
        }
        if (callback == null) {
            return;
        }

        String fileJson = getJsonString(fileName);
        WritableMap map = Arguments.createMap();
        // A missing asset, a read error and an empty file all yield a map without fileJson, so
        // scripts can't tell them apart.
        if (!TextUtils.isEmpty(fileJson)) {
            map.putString("fileJson", fileJson);
        }
        callback.invoke(map);
    }

    private static String getJsonString(String fileName) {
        InputStream is = null;
        try {
            is = SolrerenApplication.getApplication().getAssets().open(fileName);
            if (is != null) {
                StringBuffer sb = new StringBuffer();
                InputStreamReader isr;
                int read = 0;
                isr = new InputStreamReader(is, "UTF-8");
                BufferedReader br = new BufferedReader(isr);
                // Reads one char at a time; the BufferedReader keeps this from hitting the stream
                // for each char.
                while ((read = br.read()) > -1) {
                    sb.append((char) read);
                }
                br.close();
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after any exception, such as a missing asset.
        return null;
    }
}
