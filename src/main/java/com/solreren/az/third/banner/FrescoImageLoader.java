/*
 * Loads images through the Fresco pipeline, both for banner pages and for callers that want a
 * Bitmap. As a banner loader, displayImage either spins the loading view of a template page or
 * sets the image URI on the page's drawee view. The choice depends on the template flag inherited
 * from ImageLoaderFresco and on mNeedLoading. The static loadImage and loadOriginalImage methods
 * build an ImageRequest, fetch the decoded image and hand a private copy of the final bitmap to an
 * IResult callback, either on the UI thread or on a given executor. Failures are only logged and
 * never reach the callback.
 */
package com.solreren.az.third.banner;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.utils.IResult;
import com.solreren.az.utils.L;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Fresco 图片加载
 **/
public class FrescoImageLoader extends ImageLoaderFresco {
    /**
     * When false, displayImage swaps in a hierarchy without a progress image before setting the
     * URI. The one-argument constructor sets it to true.
     */
    private boolean mNeedLoading;
    /**
     * Shared by every background loadOriginalImage call; a cached pool creates threads on demand
     * and reuses idle ones.
     */
    private static final Executor sBackgroundExecutor = Executors.newCachedThreadPool();
    public FrescoImageLoader(boolean isTemplate){
        this(isTemplate,true);
    }

    public FrescoImageLoader(boolean isTemplate, boolean needLoading){
        super(isTemplate);
        mNeedLoading = needLoading;
    }

    @Override
    public void displayImage(Context context, Object path, View view) {
        // Template pages only get the spinning loading indicator; path is ignored in this branch.
        if(mIsTemplate){
            View loadingView = view.findViewById(R.id.item_banner_image_loading);
            showLoadingAnimation(loadingView);
        } else {
            // The cast assumes the view passed in for non-template pages is a GifSimpleDraweeView.
            GifSimpleDraweeView simpleDraweeView = (GifSimpleDraweeView) view;
            if(!mNeedLoading){ // 如果不需要loading的图
                // A freshly built default hierarchy replaces the view's current one, and its null
                // progress bar image removes the loading indicator for this page.
                GenericDraweeHierarchyBuilder genericDraweeHierarchyBuilder = new GenericDraweeHierarchyBuilder(context.getResources());
                genericDraweeHierarchyBuilder.setProgressBarImage(null);
                simpleDraweeView.setHierarchy(genericDraweeHierarchyBuilder.build());
            }
            // A null path leaves whatever the view already shows; any other object becomes a URI
            // string through toString.
            if(path != null) {
                simpleDraweeView.setImageURI(path.toString());
            }
        }
    }

    private void showLoadingAnimation(View loadingView){
        // Rotates from -360 to 0 degrees over 1500 ms. With linear interpolation and infinite
        // repeats, this is one steady full turn every 1.5 s, repeated indefinitely.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(loadingView,
                PropertyValuesHolder.ofFloat(View.ROTATION,-360,0)).setDuration(1500);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
    }

    /**
     * 加载图片回调,注意如果不是originalImage返回的图片可能是需要裁剪后的图片
     */
    public static void loadImage(Context context, String url,final int reqWidth,final int reqHeight, final IResult<Bitmap> loadImageResult) {
        // An empty or null url is logged and dropped, and the callback is never called.
        if(TextUtils.isEmpty(url)) {
            L.v("url is null");
            return;
        }
        Uri uri = Uri.parse(url);
        if(!UriUtil.isNetworkUri(uri)) {
            uri = new Uri.Builder().scheme(UriUtil.LOCAL_FILE_SCHEME).path(url).build();
        }
        ImagePipeline mImagePipeline = Fresco.getImagePipeline();
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Resizing applies only when both sizes are positive, so 0 for either dimension keeps the
        // full-size decode. A resized result may be smaller than the source image.
        if (reqWidth > 0 && reqHeight > 0) {
            builder.setResizeOptions(new ResizeOptions(reqWidth, reqHeight));
        }
        ImageRequest request = builder.build();
        DataSource<CloseableReference<CloseableImage>> dataSource = mImagePipeline.fetchDecodedImage(request, context);
        // The subscriber is typed for CloseableBitmap while the source yields CloseableImage, so
        // it is cast through the raw DataSubscriber type. The instanceof check below handles
        // results that are not bitmaps.
        dataSource.subscribe((DataSubscriber<CloseableReference<CloseableImage>>) (DataSubscriber) new BaseDataSubscriber<CloseableReference<CloseableBitmap>>() {
            @Override
            public void onNewResultImpl(
                    @Nullable DataSource<CloseableReference<CloseableBitmap>> dataSource) {
                // Skips intermediate results such as progressive scans, so the callback fires at
                // most once, with the final image.
                if (!dataSource.isFinished()) {
                    return;
                }
                CloseableReference<CloseableBitmap> imageReference = dataSource.getResult();
                if (imageReference != null) {
                    // The clone keeps the bitmap alive while it is read. Both references are
                    // closed in finally, so the image is released even if the callback throws.
                    final CloseableReference<CloseableBitmap> closeableReference = imageReference.clone();
                    try {
                        Object image = closeableReference.get();
                        Bitmap bitmap = image instanceof CloseableBitmap ? ((CloseableBitmap) image).getUnderlyingBitmap() : null;
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // The callback gets an immutable copy rather than Fresco's own bitmap,
                            // which may be recycled once the references close. A null or recycled
                            // bitmap produces no callback.
                            bitmap = bitmap.copy(bitmap.getConfig(), false);
                            loadImageResult.onResult(bitmap);
                        }
                    } finally {
                        imageReference.close();
                        closeableReference.close();
                    }
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                // Failures are only logged; loadImageResult is not notified, so callers get no
                // signal for a failed load.
                Throwable throwable = dataSource.getFailureCause();
                if (throwable != null) {
                    Log.e("ImageLoader", "onFailureImpl = " + throwable.toString());
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * 加载原始图片回调（ui线程）
     */
    public static void loadImage(Context context, String url, IResult<Bitmap> loadImageResult) {
        // Delivers the full-size image on the UI thread through the executor overload.
        loadOriginalImage(context, url, loadImageResult, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * 获取原始图片（非ui线程）
     */
    public static void loadOriginalImage(Context context,String url,final IResult<Bitmap> loadImageResult){
        // The callback runs on a shared background thread pool, not the UI thread.
        loadOriginalImage(context,url,loadImageResult,sBackgroundExecutor);
    }

    /**
     * 获取原始图片（可声明非ui线程，否则ui线程）executor可设置非ui线程，否则ui线程
     */
    public static void loadOriginalImage(Context context, String url, final IResult<Bitmap> loadImageResult,Executor executor) {
        // The url is parsed as-is, without the file-scheme rewrite the sized loadImage applies, so
        // a bare path yields a URI with no scheme. No resize options are set, so the decode is
        // full size.
        if(TextUtils.isEmpty(url)) return;
        Uri uri = Uri.parse(url);
        ImagePipeline mImagePipeline = Fresco.getImagePipeline();
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        ImageRequest request = builder.build();
        DataSource<CloseableReference<CloseableImage>> dataSource = mImagePipeline.fetchDecodedImage(request, context);
        // Only the finished result is copied and delivered, here on the given executor; failures
        // are only logged, as in the sized loadImage.
        dataSource.subscribe((DataSubscriber<CloseableReference<CloseableImage>>) (DataSubscriber) new BaseDataSubscriber<CloseableReference<CloseableBitmap>>() {
            @Override
            public void onNewResultImpl(
                    @Nullable DataSource<CloseableReference<CloseableBitmap>> dataSource) {
                if (!dataSource.isFinished()) {
                    return;
                }
                CloseableReference<CloseableBitmap> imageReference = dataSource.getResult();
                if (imageReference != null) {
                    final CloseableReference<CloseableBitmap> closeableReference = imageReference.clone();
                    try {
                        Object image = closeableReference.get();
                        Bitmap bitmap = image instanceof CloseableBitmap ? ((CloseableBitmap) image).getUnderlyingBitmap() : null;
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap = bitmap.copy(bitmap.getConfig(), false);
                            loadImageResult.onResult(bitmap);
                        }
                    } finally {
                        imageReference.close();
                        closeableReference.close();
                    }
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                Throwable throwable = dataSource.getFailureCause();
                if (throwable != null) {
                    Log.e("ImageLoader", "onFailureImpl = " + throwable.toString());
                }
            }
        }, executor);
    }

}
