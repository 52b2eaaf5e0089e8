/*
 * Builds a square swatch from nested views: an inner color view or image, a middle frame whose
 * background is the border color, and an outer frame whose background marks selection, black when
 * selected and white when not. setColor and setImageUrl switch between the color child and the
 * image child, so the last call with a non-empty value wins.
 */
package com.android.widgets.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.widgets.library.utils.WidgetUtil;

/**
 * 绘制矩形的颜色
 */

public class ColorSquareLayout extends FrameLayout{

    private Context mContext;

    private View mColorSquareLayout;
    private View mColorMiddleLayout;
    private View mColorView;
    private GifSimpleDraweeView mImageView;

    /**
     * Both fields only record the last values that were applied and are not read back here.
     */
    private String mBorderColor;
    private String mResUri;

    public ColorSquareLayout(@NonNull Context context) {
        this(context,null);
    }

    public ColorSquareLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ColorSquareLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(21)
    public ColorSquareLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.widgets_layout_color_square,this,true);
        mColorSquareLayout = findViewById(R.id.ll_color_square);
        mColorMiddleLayout = findViewById(R.id.rl_middle_color);
        mImageView = findViewById(R.id.image_square);
        mColorView = findViewById(R.id.color_square);

    }

    /**
     * 设置颜色
     * @param color
     */
    public void setColor(String color){
        if(!TextUtils.isEmpty(color)){
            // INVISIBLE rather than GONE keeps the hidden child's space, so switching between
            // color and image does not change the layout's size.
            mImageView.setVisibility(INVISIBLE);
            mColorView.setVisibility(VISIBLE);
            mColorView.setBackgroundColor(WidgetUtil.processColor(color));
        }else{
            mColorView.setVisibility(INVISIBLE);
        }
    }

    public void setBorderColor(String color){
        this.mBorderColor = color;
        if(!TextUtils.isEmpty(mBorderColor)){
            mColorMiddleLayout.setBackgroundColor(WidgetUtil.processColor(mBorderColor));
        }else{
            // An empty or null border color resets the middle frame to white, which is how a
            // border is cleared.
            mColorMiddleLayout.setBackgroundColor(WidgetUtil.getColor(mContext,R.color.widgets_colorWhite));
        }
    }

    public void setImageUrl(String url){
        if(!TextUtils.isEmpty(url)){
            // mResUri changes only for a non-empty url. An empty url hides the image but keeps the
            // old stored value.
            this.mResUri = url;
            mColorView.setVisibility(INVISIBLE);
            mImageView.setVisibility(VISIBLE);
            mImageView.setImageURI(mResUri);
        }else{
            mImageView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        // The selection mark is the outer frame's background color, not a drawable state.
        if(isSelected){
            mColorSquareLayout.setBackgroundColor(WidgetUtil.getColor(mContext,R.color.widgets_colorBlack));
        }else{
            mColorSquareLayout.setBackgroundColor(WidgetUtil.getColor(mContext,R.color.widgets_colorWhite));
        }
    }
}
