/*
 * Exposes a React Native module that lets script code pick images from the gallery or the camera,
 * optionally crop them, and receive file details through a callback. Each launch method stores its
 * options in the instance fields and its callback in imageCallback, asks for runtime permissions,
 * then starts another activity with one of the request codes. onActivityResult matches that code
 * later, and single, cropped or multi-select results are turned into maps by getImageInfo and
 * delivered once. The callback is cleared after it is invoked, so only the latest launch is
 * answered, and results that arrive with no pending callback are ignored.
 */
package com.solreren.az.module;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Pair;

import androidx.appcompat.app.AlertDialog;

import com.solreren.az.base.BaseFragmentActivity;
import com.solreren.az.bean.rn.MediaInfo;
import com.solreren.az.bean.rn.MediaLoadParams;
import com.solreren.az.ui.MainActivity;
import com.solreren.az.ui.PhotoAlbumActivity;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.ImageUtil;
import com.solreren.az.utils.L;
import com.solreren.az.utils.UriUtils;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class RNImagePickerModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    private static final String REACT_NAME = "AZImagePicker";
    /**
     * Request codes passed when starting the picker, camera, crop and album screens and matched in
     * onActivityResult, which also sees results meant for other listeners.
     */
    private static final int CODE_GET_IMAGE_FROM_CAMERA = 301;
    private static final int CODE_GET_IMAGE_FROM_PHONE = 302;
    private static final int CODE_CROP_IMAGE = 303;
    private static final int CODE_GET_MULTIPLE_IMAGE = 304;
    private static final int CODE_GET_MULTIPLE_IMAGE_OLD = 305;

    /**
     * Options from the latest launch. resetParams restores the defaults (crop on, quality 100, no
     * target size) before each launch and after single-image and album results.
     */
    private boolean needCrop;
    private int quality;
    private int width;
    private int height;
    /**
     * Pending script callback. Each launch sets it, and it is nulled after its first invocation
     * because a React Native callback may be invoked only once.
     */
    private Callback imageCallback;

    @Override
    public void onNewIntent(Intent intent) {

    }

    public RNImagePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here makes onActivityResult receive results for every activity started from
        // the current React activity, not only the picker's.
        reactContext.addActivityEventListener(this);
    }

    /**
     * Shows a two-item chooser: index 0 calls launchImageLibrary and index 1 calls launchCamera,
     * both with the same options and callback. Nothing happens without a current activity or a
     * callback, and dismissing the dialog without a choice invokes nothing.
     */
    @ReactMethod
    public void showImagePicker(final ReadableMap options, final Callback callback) {
        if (getCurrentActivity() == null || callback == null) {
            return;
        }

        // The dialog must be built and shown on the UI thread, while React methods run on the
        // native modules thread.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String items[] = new String[]{"从手机相册选择", "拍照"};
                AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
                builder.setItems(items, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            launchImageLibrary(options, callback);
                            break;
                        case 1:
                            launchCamera(options, callback);
                            break;
                        default:
                            break;
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Stores the options and the callback. Once storage permissions are granted it opens the
     * multi-select picker under CODE_GET_MULTIPLE_IMAGE. If permission is refused it answers with
     * code -2.
     */
    @ReactMethod
    public void launchImageLibrary(final ReadableMap options, final Callback callback) {
        if (getCurrentActivity() == null){
            return;
        }

        // Options are parsed on the calling thread before the UI hop. The quality read here later
        // sets the compression of each copied image.
        initParams(options);
        imageCallback = callback;

        UiThreadUtil.runOnUiThread(() -> {
            String[] permissionsNeeded = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            // RxPermissions emits one boolean, which is true only when every requested permission
            // is granted.
            new RxPermissions(getCurrentActivity()).request(permissionsNeeded)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        if (aBoolean){
                            int maxNum = 9;
                            if (options != null){
                                // The default limit is 9 images. For example, {maxNumberOfPhotos:
                                // 3} caps the selection at three.
                                maxNum = options.hasKey("maxNumberOfPhotos") ? options.getInt("maxNumberOfPhotos") : 9 ;
                                if (options.hasKey("oldMode")){
                                    // oldMode is read but the Matisse picker is always used
                                    options.getBoolean("oldMode");
                                }
                            }

                            // The picker runs as its own activity. The chosen content URIs come
                            // back to onActivityResult under CODE_GET_MULTIPLE_IMAGE.
                            Matisse.from(getCurrentActivity())
                                    .choose(MimeType.ofImage())
                                    .countable(true)
                                    .maxSelectable(maxNum)
                                    .restrictOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
                                    .thumbnailScale(0.85f)
                                    .imageEngine(new GlideEngine())
                                    .forResult(CODE_GET_MULTIPLE_IMAGE);

                        }else {
                            // Code -2 reports the refused permission. callbackImage also clears
                            // the callback and resets the options.
                            callbackImage(-2, null);
                        }
                    });
        });
    }

    /**
     * Opens the app's album screen for up to maxNum images, with GIFs excluded and multi-select
     * on. Its result returns as a MediaInfo list under CODE_GET_MULTIPLE_IMAGE_OLD. For a
     * BaseFragmentActivity the request starts from its current fragment instead of the activity.
     */
    private void launchFromPhotoAlbum(int maxNum){
        MediaLoadParams loadParams = new MediaLoadParams();
        loadParams.setMimeType(1);
        loadParams.setMaxNum(maxNum);
        loadParams.setNeedGif(false);
        loadParams.setSelectSingle(false);
        if (getCurrentActivity() instanceof BaseFragmentActivity){
            PhotoAlbumActivity.startActivityForResult(null, ((BaseFragmentActivity) getCurrentActivity()).getCurFragment(), loadParams, CODE_GET_MULTIPLE_IMAGE_OLD);
        }else {
            PhotoAlbumActivity.startActivityForResult(getCurrentActivity(), null, loadParams, CODE_GET_MULTIPLE_IMAGE_OLD);
        }
    }

    /**
     * Works like launchImageLibrary, but it also needs the camera permission and captures one
     * photo under CODE_GET_IMAGE_FROM_CAMERA. The capture location is read back from
     * ImageUtil.cameraImagePath in onActivityResult.
     */
    @ReactMethod
    public void launchCamera(final ReadableMap options, final Callback callback) {
        if (getCurrentActivity() == null) {
            return;
        }

        initParams(options);
        imageCallback = callback;

        UiThreadUtil.runOnUiThread(() -> {
            String[] permissionsNeeded = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            new RxPermissions(getCurrentActivity()).request(permissionsNeeded)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {
                        if (aBoolean){
                            // A fragment activity launches from its current fragment; any other
                            // activity launches directly.
                            if (getCurrentActivity() instanceof BaseFragmentActivity){
                                ImageUtil.openCameraPhoto(null, ((BaseFragmentActivity) getCurrentActivity()).getCurFragment(), CODE_GET_IMAGE_FROM_CAMERA);
                            }else {
                                ImageUtil.openCameraPhoto(getCurrentActivity(), null, CODE_GET_IMAGE_FROM_CAMERA);
                            }
                        }else {
                            callbackImage(-2, null);
                        }
                    });
        });
    }

    /**
     * Resets to the defaults first, so an option missing from this call never keeps a value from
     * an earlier launch. Only a ReadableNativeMap is read; any other map keeps the defaults. For
     * example, {quality: 60, width: 100} gives needCrop true, quality 60, width 100 and height 0.
     */
    private void initParams(ReadableMap options) {
        resetParams();
        if (options == null || !(options instanceof ReadableNativeMap)) {
            return;
        }

        ReadableNativeMap nativeMap = (ReadableNativeMap) options;

        if (nativeMap.hasKey("allowsEditing")) {
            needCrop = nativeMap.getBoolean("allowsEditing");
        }

        if (nativeMap.hasKey("quality")) {
            quality = nativeMap.getInt("quality");
        }

        if (nativeMap.hasKey("width")) {
            width = nativeMap.getInt("width");
        }

        if (nativeMap.hasKey("height")) {
            height = nativeMap.getInt("height");
        }
    }

    /**
     * Zero width and height mean no target size, so callbackMultipleImage passes 0 instead of a
     * converted size.
     */
    private void resetParams() {
        needCrop = true;
        quality = 100;
        width = 0;
        height = 0;
    }

    /**
     * Dispatches on the request code. A single-image result either starts the crop step, which
     * returns later under CODE_CROP_IMAGE, or answers at once. Without a pending callback, every
     * result is dropped before the switch.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        String imagePath;

        if (imageCallback == null) {
            return;
        }

        switch (requestCode) {
            case CODE_GET_IMAGE_FROM_CAMERA:
                // The camera writes to the path ImageUtil recorded when it opened the camera. A
                // cancelled or failed capture clears that shared path without invoking the
                // callback.
                if (resultCode == Activity.RESULT_OK && ImageUtil.cameraImagePath != null && getCurrentActivity() != null) {
                    imagePath = ImageUtil.cameraImagePath;
                    if (needCrop) {
                        // Crop starts from the main activity's current fragment when there is one,
                        // otherwise from the activity that delivered this result.
                        if (getCurrentActivity() instanceof MainActivity) {
                            ImageUtil.cropImage(null, ((MainActivity) getCurrentActivity()).getCurFragment(), CODE_CROP_IMAGE, imagePath);
                        } else {
                            ImageUtil.cropImage(activity, null, CODE_CROP_IMAGE, imagePath);
                        }
                    } else {
                        callbackImage(1, imagePath);
                    }
                } else {
                    ImageUtil.cameraImagePath = null;
                }
                break;
            case CODE_GET_IMAGE_FROM_PHONE:
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && getCurrentActivity() != null) {
                    Uri imageUri = data.getData();
                    // The content URI is turned into a file path, because both crop and
                    // callbackImage work on paths.
                    imagePath = UriUtils.getPathFromUri(activity, imageUri);
                    if (needCrop) {
                        if (getCurrentActivity() instanceof MainActivity) {
                            ImageUtil.cropImage(null, ((MainActivity) getCurrentActivity()).getCurFragment(), CODE_CROP_IMAGE, imagePath);
                        } else {
                            ImageUtil.cropImage(activity, null, CODE_CROP_IMAGE, imagePath);
                        }
                    } else {
                        callbackImage(1, imagePath);
                    }
                }
                break;
            case CODE_CROP_IMAGE:
                // ImageUtil.cropImagePath holds the crop output file chosen when cropping began.
                // Failure clears it so the next crop starts empty.
                if (resultCode == Activity.RESULT_OK && ImageUtil.cropImagePath != null) {
                    imagePath = ImageUtil.cropImagePath;
                    callbackImage(1, imagePath);
                } else {
                    ImageUtil.cropImagePath = null;
                }
                break;
            case CODE_GET_MULTIPLE_IMAGE:

                if (resultCode == Activity.RESULT_OK) {
                    // These are content URIs. multipleImageCallback copies each one into app
                    // storage before reporting it.
                    List<Uri> images = Matisse.obtainResult(data);
                    L.v("====="+"Matisse.obtainResult======="+images.toString());
                    multipleImageCallback(images);
                }

                break;
            case CODE_GET_MULTIPLE_IMAGE_OLD:
                if (resultCode == Activity.RESULT_OK){
                    //noinspection unchecked
                    List<MediaInfo> photoPathList = (List<MediaInfo>) data.getSerializableExtra("media_load_result");
                    L.v("====="+"CODE_GET_MULTIPLE_IMAGE_OLD======="+photoPathList.toString());
                    callbackMultipleImage(photoPathList);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Answers a single-image request. An existing file becomes the one map in "uris", and a
     * zero-length file changes the code to -1. For example, a 0-byte crop output sent with code 1
     * reaches script as code -1. The options are reset whether or not a callback was pending.
     */
    private void callbackImage(int resultCode, String filePath) {
        L.v("handleImage=====>" + filePath);
        File imageFile = filePath == null ? null : new File(filePath);
        if (imageCallback != null) {
            if (imageFile != null) {
                L.v("imagePick======> "+" fileName: "+ imageFile.getName()+"    fileSize:"+imageFile.length()+"   filePath:"+ imageFile.getAbsolutePath());
                if (imageFile.length() <= 0) {
                    resultCode = -1;
                }
            }
            
            WritableMap imageInfo = getImageInfo(imageFile);
            WritableArray uriArry = Arguments.createArray();
            uriArry.pushMap(imageInfo);

            WritableMap result = Arguments.createMap();
            result.putInt("code", resultCode);
            result.putArray("uris", uriArry);
            L.v("============"+"callbackImage============"+result);

            // Clearing right after invoke stops a later result from invoking the same callback a
            // second time.
            imageCallback.invoke(result);
            imageCallback = null;
        }
        resetParams();
    }

    /**
     * Builds the map sent to script for one file, or returns null when the file is null or
     * missing. "type" is the last dot-separated part of the name, so "IMG_1.png" gives "png".
     * "filePath" is a file URI, "fileLength" is the byte count as a string, and "fileSize" is the
     * pixel width and height, as in "1080*1920".
     */
    private WritableMap getImageInfo(File imageFile){

        if (imageFile == null || !imageFile.exists()) {
            return null;
        }

        WritableMap imageInfo = Arguments.createMap();

        String fileName = imageFile.getName();
        String fullFilePath = Uri.fromFile(imageFile).toString();

        // getImageSize opens the file URI built above through the content resolver and reads only
        // the image header.
        Pair<Integer, Integer> sizeInfo = getImageSize(fullFilePath);
        String[] fileNameArr = fileName.split("\\.");
        imageInfo.putString("type",fileNameArr.length > 0 ? fileNameArr[fileNameArr.length - 1] : "jpeg");
        imageInfo.putString("fileName", imageFile.getName());
        imageInfo.putString("filePath", fullFilePath);
        imageInfo.putString("fileLength", String.valueOf(imageFile.length()));
        imageInfo.putString("fileSize", sizeInfo.first+ "*"+ sizeInfo.second);

        L.v("==========="+"getImageInfo======="+imageInfo.toString());

        return imageInfo;
    }

    /**
     * For each picked URI it looks up the media-store details, copies the image into the app's
     * file directory at the current quality, and reports the copy. URIs with no details, or with
     * no copy made, are skipped, so "uris" can be shorter than the selection while the code stays
     * 1.
     */
    private void multipleImageCallback(List<Uri> imagePathList){
        if(CheckNull.notNull(imagePathList) && imageCallback != null){
            WritableMap result = Arguments.createMap();
            WritableArray uriArry = Arguments.createArray();
            Activity activity = getCurrentActivity();

            for (Uri uri : imagePathList){
                Map<String, String> imageInfo = ImageUtil.getImageDetailInfo(activity, uri);
                if(CheckNull.notNull(imageInfo)){
                    // The DATA column supplies the source file path, which is passed along with
                    // the URI for the copy.
                    File imageFile = ImageUtil.copyDCIMImageToAppFileDir(activity, uri, imageInfo.get(MediaStore.Images.Media.DATA), quality);
                    WritableMap fileInfo = getImageInfo(imageFile);
                    if (fileInfo != null) {
                        uriArry.pushMap(fileInfo);
                    }
                }
            }

            result.putInt("code", 1);
            result.putArray("uris", uriArry);
            imageCallback.invoke(result);
            imageCallback = null;
        }
    }

    /**
     * Reports album results. Each MediaInfo path is compressed into the cache at the current
     * quality, with CommonUtil.dp2px(width) and CommonUtil.dp2px(height) passed when those are
     * positive and 0 otherwise. A null or empty list still answers code 1 with no entries.
     */
    private void callbackMultipleImage(List<MediaInfo> imagePathList){

        if (imageCallback != null){

            WritableMap result = Arguments.createMap();
            WritableArray uriArry = Arguments.createArray();
            //复制到本地并压缩
            if (imagePathList != null && imagePathList.size() > 0){
                for (MediaInfo mediaInfo : imagePathList){
                    String imagePath = mediaInfo.getPath();
                    File imageFile = ImageUtil.parseDCIMImageToCache(imagePath, quality, width <= 0 ? 0 : CommonUtil.dp2px(width), height <= 0 ? 0 : CommonUtil.dp2px(height));
                    if (imageFile != null){
                        uriArry.pushMap(getImageInfo(imageFile));
                    }
                }

            }

            result.putInt("code", 1);
            result.putArray("uris", uriArry);
            imageCallback.invoke(result);
            imageCallback = null;

        }

        resetParams();
    }

    /**
     * Returns the pair with width first, then height. A failure to open or decode is printed and
     * not rethrown, so a pair is returned either way.
     */
    private Pair<Integer,Integer> getImageSize(String filePath){
        BitmapFactory.Options options = new BitmapFactory.Options();
        //只波动图片边框不解析图片，减少占用内存
        options.inJustDecodeBounds = true;
        try (InputStream s = getCurrentActivity().getContentResolver().openInputStream(Uri.parse(filePath))) {
            BitmapFactory.decodeStream(s, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int height = options.outHeight;    //获取图片高度
        int width = options.outWidth;     //获取图片宽度
        return new Pair<>(width, height);
    }

    /**
     * Script reaches this module under the name AZImagePicker in NativeModules.
     */
    @Override
    public String getName() {
        return REACT_NAME;
    }

}
