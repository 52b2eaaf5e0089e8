/*
 * Shows local media files in a four-column grid of square cells, optionally led by a camera cell
 * at position 0, and tracks which items the user has checked. MediaLoadParams drives the layout:
 * whether the camera cell appears, whether checkboxes show and how many items can be checked.
 * Selection state lives in selectedMediaInfoList, which the checkboxes change directly and
 * updateSelectedMediaInfoList replaces. Camera taps, selection changes and item taps each go to
 * their own listener.
 */
package com.solreren.az.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.FairSpaceGridItemDecoration;
import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.rn.MediaInfo;
import com.solreren.az.bean.rn.MediaLoadParams;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.L;
import com.solreren.az.utils.SystemUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumAdapter extends BaseAdapter {

    public static final int spanCount = 4; // 列表列数
    public static final int TYPE_CAMERA = 1;

    private final Context context;
    private List<MediaInfo> mediaInfoList; // 媒体资源列表
    /**
     * contains and remove match entries through MediaInfo.equals; the list object is final and is
     * handed out as is by getSelectedMediaInfoList.
     */
    private final List<MediaInfo> selectedMediaInfoList = new ArrayList<>(); // 已选中的媒体资源列表
    private final int itemWidth; // 列表中Item的宽度
    private MediaLoadParams params; // 媒体加载参数
    private OnCameraClickListener onCameraClickListener; // 点击拍照
    private OnSelectListener onSelectListener; // 选中照片监听

    public PhotoAlbumAdapter(Context context) {
        this.context = context;
        int spacing = CommonUtil.dp2px(25f); // 边距与间距之和
        // Screen width minus 25dp of total spacing, split into four columns. At 1080 px width and
        // 3x density that is (1080 - 75) / 4 = 251 px after integer division.
        itemWidth = (SystemUtil.getScreenWidth(context) - spacing) / spanCount;
    }

    public void setMediaLoadParams(MediaLoadParams params) {
        // params starts null and getItemCount reads it, so this must be called before the adapter
        // is attached; a null argument is replaced by default params.
        this.params = (params != null) ? params : new MediaLoadParams();
    }

    public void setOnCameraClickListener(OnCameraClickListener onCameraClickListener) {
        this.onCameraClickListener = onCameraClickListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public List<MediaInfo> getSelectedMediaInfoList() {
        return selectedMediaInfoList;
    }

    /**
     * 更新已选中的媒体资源列表
     */
    public void updateSelectedMediaInfoList(final List<MediaInfo> selectedList) {
        // The entries are copied into the adapter's own list, so later changes to the selectedList
        // object itself do not affect it.
        selectedMediaInfoList.clear();
        if (selectedList != null) {
            selectedMediaInfoList.addAll(selectedList);
        }
        notifyDataSetChanged();
    }

    /**
     * 更新媒体资源列表
     */
    public void updateData(List<MediaInfo> mediaInfoList) {
        this.mediaInfoList = mediaInfoList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(context, spanCount);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new FairSpaceGridItemDecoration(CommonUtil.dp2px(2.5f), CommonUtil.dp2px(5f), spanCount)
                .verticalBorderOffset(CommonUtil.dp2px(5f))
                .verticalOffset(CommonUtil.dp2px(5f));
    }

    public MediaInfo getItem(int position) {
        if (mediaInfoList == null) {
            return null;
        }
        // Out-of-range positions, including -1, give null rather than throwing.
        if (position < 0 || position >= mediaInfoList.size()) {
            return null;
        }
        return mediaInfoList.get(position);
    }

    @Override
    public int getItemCount() {
        // One extra slot is counted for the camera cell when it is shown.
        return (mediaInfoList == null ? 0 : mediaInfoList.size()) +
                (params.isShowCamera() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (params.isShowCamera() && position == 0) {
            return TYPE_CAMERA;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Camera cells and image cells use separate layouts and holders, picked by
        // getItemViewType.
        if (viewType == TYPE_CAMERA) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_album_camera_item, parent, false);
            return new CameraViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_album_item, parent, false);
            return new ImageViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        (holder).itemView.getLayoutParams().height = itemWidth;
        if (holder instanceof CameraViewHolder) {
            holder.itemView.setOnClickListener(v -> {
                if (onCameraClickListener != null) {
                    onCameraClickListener.onClick();
                }
            });
        } else {
            ImageViewHolder myViewHolder = (ImageViewHolder) holder;
            // With the camera cell shown, adapter positions are one ahead of media indexes:
            // position 5 binds mediaInfoList item 4.
            int position = i;
            if (params.isShowCamera()) {
                position = i - 1;
            }
            MediaInfo mediaInfo = getItem(position);
            // An empty path clears the controller, so a recycled view shows no other item's image.
            if (!TextUtils.isEmpty(mediaInfo.getPath())) {
                File file = new File(mediaInfo.getPath());
                // Decoding is resized to the cell width, so full-size photos are not loaded into
                // small cells.
                ImageRequest imageRequest = ImageRequestBuilder.
                        newBuilderWithSource(Uri.fromFile(file))
                        .setResizeOptions(new ResizeOptions(itemWidth, itemWidth))
                        .build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .build();
                myViewHolder.imageView.setController(controller);
            } else {
                myViewHolder.imageView.setController(null);
            }

            // Single-select mode hides the checkbox, leaving only item taps.
            myViewHolder.checkbox.setVisibility(params.isSelectSingle() ? View.GONE : View.VISIBLE);
            myViewHolder.checkbox.setSelected(selectedMediaInfoList.contains(mediaInfo));
            myViewHolder.checkbox.setOnClickListener(v -> {
                if (selectedMediaInfoList.contains(mediaInfo)) {
                    selectedMediaInfoList.remove(mediaInfo);
                    myViewHolder.checkbox.setSelected(false);
                } else {
                    // Once the count has reached getMaxNum, a new check is logged and ignored and
                    // onSelectListener is not told; unchecking is always allowed.
                    if (selectedMediaInfoList.size() >= params.getMaxNum()) {
                        L.v("PhotoAlbum=====>select max");
                        return;
                    } else {
                        selectedMediaInfoList.add(mediaInfo);
                        myViewHolder.checkbox.setSelected(true);
                    }
                }
                // Fires after every accepted check or uncheck. onResult carries no data; the
                // current selection is available from getSelectedMediaInfoList.
                if (onSelectListener != null){
                    onSelectListener.onResult();
                }
            });

            // Item taps report the media index, not the adapter position, so the camera cell's
            // offset is already removed.
            int clickPosition = position;
            holder.itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(clickPosition);
                }
            });
        }
    }

    class ImageViewHolder extends BaseViewHolder {

        GifSimpleDraweeView imageView;
        ImageView checkbox;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.album_image);
            checkbox = itemView.findViewById(R.id.album_checkbox);
        }
    }

    class CameraViewHolder extends BaseViewHolder {
        CameraViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnCameraClickListener {
        void onClick();
    }

    public interface OnSelectListener {
        void onResult();
    }
}
