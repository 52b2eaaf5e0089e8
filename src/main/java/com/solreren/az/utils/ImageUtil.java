package com.solreren.az.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.third.banner.FrescoImageLoader;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Camera, crop and copy helpers for picked images, and image clean-up for destroyed screens.
 * Pictures are written under the external cache dir, in "images" (the same place the web and
 * style gallery camera uses); the FileProvider authority is the package name.
 */
public class ImageUtil {

    /**
     * Path of the photo the camera was last asked to take; null once handled or cancelled.
     */
    public static String cameraImagePath;
    /**
     * Path the cropper was last asked to write to; null once handled or cancelled.
     */
    public static String cropImagePath;

    /**
     * Opens the camera, writing the photo to a new file whose path is kept in cameraImagePath.
     * The result arrives in the fragment when one is given, otherwise in the activity.
     */
    public static void openCameraPhoto(Activity activity, Fragment fragment, int requestCode) {
        Activity host = fragment != null ? fragment.getActivity() : activity;
        if (host == null) {
            return;
        }
        File file = newImageFile(host, "camera_");
        cameraImagePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(host, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(activity, fragment, intent, requestCode);
    }

    /**
     * Opens the system cropper on the image at path, writing the result to a new file whose path
     * is kept in cropImagePath.
     */
    public static void cropImage(Activity activity, Fragment fragment, int requestCode, String path) {
        Activity host = fragment != null ? fragment.getActivity() : activity;
        if (host == null || TextUtils.isEmpty(path)) {
            return;
        }
        File source = new File(path);
        if (!source.getAbsolutePath().startsWith(getImageDir(host).getAbsolutePath())) {
            // The FileProvider shares only the image folder, so a picked image is copied there.
            File copy = newImageFile(host, "source_");
            FileUtil.copyFile(path, copy.getAbsolutePath());
            source = copy;
        }
        File file = newImageFile(host, "crop_");
        cropImagePath = file.getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(getUri(host, source), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(host, file));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(activity, fragment, intent, requestCode);
    }

    /**
     * Every column of the media store row behind uri (e.g. MediaStore.Images.Media.DATA), or null.
     */
    public static Map<String, String> getImageDetailInfo(Activity activity, Uri uri) {
        if (activity == null || uri == null) {
            return null;
        }
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            Map<String, String> info = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                if (cursor.getType(i) != Cursor.FIELD_TYPE_BLOB) {
                    info.put(cursor.getColumnName(i), cursor.getString(i));
                }
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getImageRealPathFromUri(Activity activity, Uri uri) {
        return UriUtils.getPathFromUri(activity, uri);
    }

    /**
     * Re-encodes the picked image as JPEG at quality (0-100) into the app's image folder, keeping
     * the file name of path. Null when it cannot be decoded.
     */
    public static File copyDCIMImageToAppFileDir(Activity activity, Uri uri, String path, int quality) {
        Bitmap bitmap = null;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String name = TextUtils.isEmpty(path) ? null : new File(path).getName();
        return saveJpeg(bitmap, getImageDir(activity), name, quality);
    }

    /**
     * Decodes the image file at path, scaled down to fit width x height (0 means no limit), and
     * writes it as JPEG at quality into the cache's image folder. Null when it cannot be decoded.
     */
    public static File parseDCIMImageToCache(String path, int quality, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while ((width > 0 && options.outWidth / (sampleSize * 2) >= width)
                || (height > 0 && options.outHeight / (sampleSize * 2) >= height)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null && (width > 0 || height > 0)) {
            float scale = Math.min(width > 0 ? (float) width / bitmap.getWidth() : 1f,
                    height > 0 ? (float) height / bitmap.getHeight() : 1f);
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
        }
        return saveJpeg(bitmap, getImageDir(SolrerenApplication.getApplication()), new File(path).getName(), quality);
    }

    /**
     * Loads url through Fresco and shows it in view.
     */
    public static void setImageUrl(ImageView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        FrescoImageLoader.loadImage(view.getContext(), url, view::setImageBitmap);
    }

    /**
     * Drops the drawables of every ImageView under root so a destroyed screen frees its images.
     */
    public static void recycleBitmap(ViewGroup root) {
        if (root == null) {
            return;
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setImageDrawable(null);
            } else if (child instanceof ViewGroup) {
                recycleBitmap((ViewGroup) child);
            }
        }
    }

    /**
     * Frees the decoded (and animated) images Fresco keeps in memory.
     */
    public static void clearAnimationCache() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }

    private static File getImageDir(Context context) {
        File base = context.getExternalCacheDir();
        File dir = new File(base != null ? base : context.getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File newImageFile(Context context, String prefix) {
        return new File(getImageDir(context), prefix + System.currentTimeMillis() + ".jpg");
    }

    private static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(context, CommonUtil.getPackageName(), file);
    }

    private static void start(Activity activity, Fragment fragment, Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private static File saveJpeg(Bitmap bitmap, File dir, String name, int quality) {
        if (bitmap == null) {
            return null;
        }
        if (TextUtils.isEmpty(name)) {
            name = "image_" + System.currentTimeMillis() + ".jpg";
        }
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), out);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
