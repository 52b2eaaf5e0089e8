/*
 * Exposes a React Native method that shows a full-screen image viewer over the current activity
 * and reports which image was showing when it closed. show copies the string list from the options
 * and returns silently when there is no activity, no options or no images. Otherwise it builds the
 * dialog on the UI thread, and the dismiss listener invokes the callback with the dialog's current
 * index.
 */
package com.solreren.az.module;

import com.solreren.az.widget.dialog.ImageViewerDialog;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class RNPhotoBrowserModule extends ReactContextBaseJavaModule {
    private static final String REACT_NAME = "photoBrowser";

    public RNPhotoBrowserModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void show(final ReadableMap options, final Callback callback){
        if (getCurrentActivity() == null) {
            return;
        }

        if (options == null){
            return;
        }

        ReadableArray imageArr;
        int index;
        boolean needIndicator;

        if (options.hasKey("imageList")){
            imageArr = options.getArray("imageList");
        }else {
            imageArr = null;
        }

        // index defaults to 0 and needIndicator to false. For example, {imageList: ["a", "b"],
        // index: 1} passes index 1 to the dialog.
        index = options.hasKey("index") ? options.getInt("index") : 0;

        needIndicator = options.hasKey("needIndicator") ? options.getBoolean("needIndicator") : false;


        List<String> imgList = new ArrayList<>();
        if (imageArr != null && imageArr.size() > 0){
            for (int i=0; i<imageArr.size(); i++){
                imgList.add(imageArr.getString(i));
            }
        }

        if (imgList.size() == 0){
            return;
        }

        // The lambda below can capture only effectively final locals, so these copies are made.
        int finalIndex = index;
        boolean finalNeedIndicator = needIndicator;

        UiThreadUtil.runOnUiThread(() -> {
            ImageViewerDialog imageViewerDialog = new ImageViewerDialog(getCurrentActivity());
            // The listener is attached before show, so any dismissal reports the index the dialog
            // holds at that moment.
            imageViewerDialog.setOnDismissListener(dialog -> {
                if (callback != null){
                    callback.invoke(imageViewerDialog.getIndex());
                }
            });

            imageViewerDialog.updateData(imgList, finalIndex, finalNeedIndicator);
            imageViewerDialog.show();

        });

    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

}
