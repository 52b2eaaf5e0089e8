package com.solreren.az.module.viewshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Base64;
import android.view.View;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.annotation.Nonnull;

/**
 * Captures a rendered view as an image for JS (NativeModules.RNViewShot).
 * Options: format "png" (default) or "jpg", quality 0..1 (default 1), result "tmpfile" (default,
 * resolves with the file's URI) or "base64".
 */
public class RNViewCaptureModule extends ReactContextBaseJavaModule {

    public static final String REACT_NAME = "RNViewShot";

    private static final String CAPTURE_FOLDER = "view-shot";

    public RNViewCaptureModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return REACT_NAME;
    }

    /**
     * Captures the view with this React tag (React Native uses the tag as the view id).
     */
    @ReactMethod
    public void captureRef(int tag, ReadableMap options, Promise promise) {
        // React methods are called off the UI thread, but findViewById and draw belong on it, so
        // the lookup and the capture are posted there; the promise is also settled from that
        // thread.
        UiThreadUtil.runOnUiThread(() -> {
            Activity activity = getCurrentActivity();
            // With no current activity, or no view with that tag, view is null and capture rejects
            // with E_NO_VIEW.
            View view = activity == null ? null : activity.findViewById(tag);
            capture(view, options, promise);
        });
    }

    /**
     * Captures the whole current screen.
     */
    @ReactMethod
    public void captureScreen(ReadableMap options, Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            Activity activity = getCurrentActivity();
            capture(activity == null ? null : activity.getWindow().getDecorView(), options, promise);
        });
    }

    /**
     * Deletes a temporary file returned by an earlier capture.
     */
    @ReactMethod
    public void releaseCapture(String uri) {
        String path = Uri.parse(uri).getPath();
        // Only files under the capture folder are deleted; a URI pointing elsewhere is ignored
        // without an error, and delete's result is not reported.
        if (path != null && path.startsWith(getCaptureDir().getAbsolutePath())) {
            new File(path).delete();
        }
    }

    private void capture(View view, ReadableMap options, Promise promise) {
        // A view not yet laid out has width or height 0, and createBitmap throws for such a size,
        // so the view is rejected before that.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            promise.reject("E_NO_VIEW", "No view to capture");
            return;
        }
        // Both "jpg" and "jpeg" choose JPEG; any other format value, or none, gives PNG.
        boolean jpg = options != null && options.hasKey("format")
                && ("jpg".equals(options.getString("format")) || "jpeg".equals(options.getString("format")));
        double quality = options != null && options.hasKey("quality") ? options.getDouble("quality") : 1.0;
        boolean base64 = options != null && options.hasKey("result") && "base64".equals(options.getString("result"));
        Bitmap.CompressFormat format = jpg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        // Quality is clamped to 0..1 and scaled to the 0..100 range compress takes, so 0.85 gives
        // 85 and 1.7 gives 100; PNG is lossless and ignores the value.
        int compressQuality = (int) Math.round(Math.max(0, Math.min(1, quality)) * 100);

        // ARGB_8888 keeps transparency for PNG. It costs width*height*4 bytes, so a 1080x1920 view
        // takes 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try {
            if (base64) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(format, compressQuality, out);
                // NO_WRAP keeps the string on one line, without the line breaks Base64.DEFAULT
                // inserts every 76 characters.
                promise.resolve(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            } else {
                File dir = getCaptureDir();
                // mkdirs creates both the images folder and the capture folder on first use, and
                // does nothing when they already exist.
                dir.mkdirs();
                // The file name takes the current time in milliseconds and the extension that
                // matches the chosen format, as in capture_<millis>.png.
                File file = new File(dir, "capture_" + System.currentTimeMillis() + (jpg ? ".jpg" : ".png"));
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(format, compressQuality, out);
                }
                promise.resolve(Uri.fromFile(file).toString());
            }
        } catch (Exception e) {
            promise.reject("E_CAPTURE", e);
        } finally {
            // recycle frees the bitmap's pixel memory after both success and failure; it is done
            // only here, after compress has finished with the bitmap.
            bitmap.recycle();
        }
    }

    /**
     * Under the external cache's "images" folder, which the FileProvider shares, so a capture can
     * be handed to the share sheet.
     */
    private File getCaptureDir() {
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used instead.
        File cache = getReactApplicationContext().getExternalCacheDir();
        if (cache == null) {
            cache = getReactApplicationContext().getCacheDir();
        }
        return new File(new File(cache, "images"), CAPTURE_FOLDER);
    }
}
