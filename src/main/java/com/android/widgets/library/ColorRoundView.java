/*
 * Paints a filled circle in a hex color string, optionally ringed by a one-dp border in a second
 * color. The setters prefix a missing '#' and call invalidate. onDraw derives the radius from the
 * padded width, shifts the canvas by the padding and calls drawColor. drawColor parses both
 * strings with Color.parseColor at draw time, so both strings must be in a form that method
 * accepts.
 */
package com.android.widgets.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 绘制圆形的颜色
 */

public class ColorRoundView extends View{

    private Context mContext;
    /**
     * Default fill is white; it stays in place when setColor receives an empty value.
     */
    private String mColor = "#FFFFFF";
    private String mBorderColor;

    private Paint mPaint;

    public ColorRoundView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        mContext = context;
        init();
    }

    public ColorRoundView(@NonNull Context context) {
        this(context,null,0);
    }

    public ColorRoundView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    private void init(){
        mPaint = new Paint();
    }

    /**
     * "FF0000" becomes "#FF0000". An empty or null value keeps the previous color but still
     * triggers a redraw.
     */
    public void setColor(String color){
        if(!TextUtils.isEmpty(color)){
            if(color.startsWith("#")){
                mColor = color;
            }else{
                mColor = "#" + color;
            }
        }
        invalidate();
    }

    public void setBorderColor(String color){
        // The raw value is stored first, so null or empty clears the border and drawColor then
        // skips the ring.
        this.mBorderColor = color;
        if(!TextUtils.isEmpty(color)){
            if(color.startsWith("#")){
                mBorderColor = color;
            }else{
                mBorderColor = "#" + color;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the width is used: with width 100 and padding 10 on each side, the radius is 40 and
        // the circle sits in an 80-pixel square at the padded origin, whatever the height.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int radius = width / 2;
        int lineWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.widgets_dp_1);
        // Saving and restoring around the translate keeps the padding offset from affecting
        // anything drawn on the canvas afterwards.
        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        drawColor(canvas,radius,lineWidth);
        canvas.restoreToCount(saveCount);
    }

    private void drawColor(Canvas canvas,int radius,int lineWidth){

        int center = radius;
        int circleRadius = radius;

        mPaint.setAntiAlias(true); //抗锯齿

        if(!TextUtils.isEmpty(mBorderColor)){

            mPaint.setColor(Color.parseColor(mBorderColor));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(lineWidth);

            // The stroke is centred on its path. With radius 40 and line width 3, the ring path is
            // at 37 and the stroke spans 35.5 to 38.5. The fill drawn next uses the same radius of
            // 37 and covers the inner half, so half of the line width shows as border.
            circleRadius = radius - lineWidth;
            canvas.drawCircle(center,center,circleRadius,mPaint);
        }

        mPaint.setColor(Color.parseColor(mColor));
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(center,center,circleRadius,mPaint);
    }
}
