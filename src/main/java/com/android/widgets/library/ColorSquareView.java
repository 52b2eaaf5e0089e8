/*
 * Draws a square filled with a color string plus an optional one-dp outline. Colors are stored
 * unchecked and parsed only in onDraw. A string that fails to parse falls back to fixed defaults:
 * black for the fill and light grey for the border.
 */
package com.android.widgets.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 绘制矩形的颜色
 */

public class ColorSquareView extends View{

    /**
     * Fallback colors used when Color.parseColor throws, for example on null or a malformed
     * string.
     */
    private final String DEFAULT_COLOR = "#000000";
    private final String DEFAULT_BORDER = "#EEEEEE";

    private Context mContext;
    private String mColor = "#FFFFFF";
    private String mBorder = "#EEEEEE";
    private boolean mNeedBorder;

    private Paint mPaint;

    public ColorSquareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        mContext = context;
        init();
    }

    public ColorSquareView(@NonNull Context context) {
        this(context,null,0);
    }

    public ColorSquareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    private void init(){
        mPaint = new Paint();
    }

    public void setColor(String color){
        mColor = color;
        invalidate();
    }

    /**
     * The border color is only used while needBorder is true; a null or bad value falls back to
     * DEFAULT_BORDER at draw time.
     */
    public void setNeedBorder(boolean needBorder, String borderColor){
        mNeedBorder = needBorder;
        mBorder = borderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The side length is the width minus horizontal padding, and the square is drawn from the
        // canvas origin; the view's height does not enter the size.
        int size = getWidth() - getPaddingLeft() - getPaddingRight();
        mPaint.setAntiAlias(true); //抗锯齿
        try{
            mPaint.setColor(Color.parseColor(mColor));
        }catch(Exception e){
            mPaint.setColor(Color.parseColor(DEFAULT_COLOR));
        }
        canvas.drawRect(0, 0, size, size, mPaint);
        if(mNeedBorder){
            try{
                mPaint.setColor(Color.parseColor(mBorder));
            }catch(Exception e){
                mPaint.setColor(Color.parseColor(DEFAULT_BORDER));
            }
            int lineWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.widgets_dp_1);
            mPaint.setStrokeWidth(lineWidth);
            // The four lines trace the edges clockwise. Each line is centred on its edge, so at
            // x=0 and y=0 half of the line width lies outside the view's bounds.
            canvas.drawLine(0,0,size,0,mPaint);
            canvas.drawLine(size,0,size,size,mPaint);
            canvas.drawLine(size,size,0,size,mPaint);
            canvas.drawLine(0,size,0,0,mPaint);
        }
    }
}
