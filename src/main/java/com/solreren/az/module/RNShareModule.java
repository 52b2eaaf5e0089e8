/*
 * Bridges a JavaScript share request to the native share flow. share copies each of seven known
 * string keys present in the script map into a ShareInfo, then hands it to ShareManager on the UI
 * thread with the current activity. The script callback is invoked with no arguments once
 * ShareManager reports back. Nothing is shared, and the callback is never invoked, when there is
 * no current activity or the map is null.
 */
package com.solreren.az.module;

import com.solreren.az.third.share.ShareInfo;
import com.solreren.az.third.share.ShareManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;

import javax.annotation.Nonnull;

public class RNShareModule extends ReactContextBaseJavaModule {
    /**
     * JavaScript reaches this module by this name, which getName returns.
     */
    public static final String REACT_NAME = "share";

    public RNShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return REACT_NAME;
    }

    @ReactMethod
    public void share(ReadableMap readableMap, final Callback cb) {
        if (getCurrentActivity() != null && readableMap != null) {
            // A key absent from the map leaves the matching ShareInfo field at its default.
            ShareInfo shareInfo = new ShareInfo();
            if (readableMap.hasKey("key")) {
                shareInfo.setKey(readableMap.getString("key"));
            }
            if (readableMap.hasKey("type")) {
                shareInfo.setType(readableMap.getString("type"));
            }
            if (readableMap.hasKey("title")) {
                shareInfo.setTitle(readableMap.getString("title"));
            }
            if (readableMap.hasKey("content")) {
                shareInfo.setContent(readableMap.getString("content"));
            }
            if (readableMap.hasKey("link")) {
                shareInfo.setLink(readableMap.getString("link"));
            }
            if (readableMap.hasKey("imageUrl")) {
                shareInfo.setImageUrl(readableMap.getString("imageUrl"));
            }
            if (readableMap.hasKey("imageLocalPath")) {
                shareInfo.setImageLocalPath(readableMap.getString("imageLocalPath"));
            }

            // ShareManager is handed to the UI thread rather than run on the bridge thread that
            // called share.
            UiThreadUtil.runOnUiThread(() -> {
                // The result code and error message are dropped, so script learns only that
                // sharing ended, not whether it succeeded.
                ShareManager.share(getCurrentActivity(), shareInfo, (code, errorMsg) -> {
                    // Script may omit the callback.
                    if (cb != null) {
                        cb.invoke();
                    }
                });
            });
        }

    }


}
