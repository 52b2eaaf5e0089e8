/*
 * Shows one round swatch as either a painted color circle or a loaded image, with a border image
 * on top that reflects the selected and enabled state. setColor and setImageUrl each show their
 * own child and hide the other, so the last call with a non-empty value wins. An empty value only
 * hides that call's own child. setSelected rebuilds the border from the two state flags.
 */
package com.android.widgets.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.widgets.library.utils.WidgetUtil;

/**
 * 圆形颜色view
 */

public class ColorRoundLayout extends FrameLayout{

    private Context mContext;

    private GifSimpleDraweeView mColorImage;
    private ColorRoundView mColorView;
    private ImageView mImageBorder;

    /**
     * Both flags are read only by setSelectImage, so a change made through setColorEnabled appears
     * only after the next setSelected call.
     */
    private boolean mSelected = false;
    private boolean mEnabled = true;

    public ColorRoundLayout(@NonNull Context context,@Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    @TargetApi(21)
    public ColorRoundLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context,attrs);
    }

    public ColorRoundLayout(@NonNull Context context) {
        this(context,null);
    }

    public ColorRoundLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    private void init(Context context,AttributeSet attrs){

        mContext = context;
        // attachToRoot is true, so the layout's children become children of this view and
        // findViewById on this view finds them.
        LayoutInflater.from(mContext).inflate(R.layout.widgets_layout_color_round,this,true);
        mColorImage = findViewById(R.id.image_color_round);
        mColorView = findViewById(R.id.view_color_round);
        mImageBorder = findViewById(R.id.image_selected_border);

    }

    /**
     * 设置颜色
     * @param color
     */
    public void setColor(String color){
        // A non-empty color switches to the painted circle and hides the image. An empty color
        // hides the circle but leaves the image's visibility as it was.
        if(!TextUtils.isEmpty(color)){
            mColorView.setVisibility(VISIBLE);
            mColorImage.setVisibility(GONE);
            mColorView.setColor(color);
        }else{
            mColorView.setVisibility(GONE);
        }
    }

    public void setColorEnabled(boolean enabled){
        this.mEnabled = enabled;
    }

    public void setBorderColor(String color){
        mColorView.setBorderColor(color);
    }

    public void setImageUrl(String url){
        // A non-empty url switches to the image and hides the circle. An empty url hides the image
        // but leaves the circle's visibility as it was.
        if(!TextUtils.isEmpty(url)){
            mColorView.setVisibility(GONE);
            mColorImage.setVisibility(VISIBLE);
            mColorImage.setImageURI(url);
        }else{
            mColorImage.setVisibility(GONE);
        }
    }

    /**
     * 设置选中状态
     */
    private void setSelectImage(){
        // Border choice: selected and enabled uses color_selected, selected and disabled uses
        // color_disabled_selected, unselected and disabled uses color_disabled. Unselected and
        // enabled leaves resId at 0, which hides the border.
        int resId = 0;
        if(mSelected){
            if(mEnabled){
                resId = R.drawable.color_selected;
            }else{
                resId = R.drawable.color_disabled_selected;
            }
        }else if(!mEnabled){
            resId = R.drawable.color_disabled;
        }

        if(resId != 0){
            mImageBorder.setVisibility(VISIBLE);
            mImageBorder.setImageDrawable(WidgetUtil.getDrawable(mContext,resId));
        }else{
            mImageBorder.setVisibility(GONE);
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Stores the flag, then rebuilds the border from it and the current enabled flag.
        this.mSelected = isSelected;
        setSelectImage();
    }

    public void setIsGraySelected(boolean isSelected) {
    }
}
