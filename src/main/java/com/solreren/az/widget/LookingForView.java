/*
 * Shows one entry of a looking-for list: an image, a title and a slogan inflated from a layout
 * into this FrameLayout. Every constructor ends in init, which inflates the layout and looks up
 * the child views, and setData then fills those views from a LookingForListBean.
 */
package com.solreren.az.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.bean.LookingForListBean;

public class LookingForView  extends FrameLayout {

    private GifSimpleDraweeView mImage;
    private TextView mTitle;
    private TextView mSlogan;
    private View gap;

    public LookingForView(@NonNull Context context) {
        this(context,null);
    }

    public LookingForView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LookingForView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Calls the four-argument FrameLayout constructor directly instead of chaining, so it has to
     * call init itself.
     */
    public LookingForView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.item_looking_for,this,true);
        mImage  = findViewById(R.id.item_looking_for_image);
        mTitle = findViewById(R.id.item_looking_for_title);
        mSlogan = findViewById(R.id.item_looking_for_slogan);
        gap = findViewById(R.id.item_looking_for_gap);
        // The gap view is hidden here, and nothing in this class shows it again.
        gap.setVisibility(GONE);
    }


    public void setData(LookingForListBean bean){
        // A null bean is ignored, so the views keep whatever they showed before.
        if (null != bean){
            // The image is loaded from the bean's URL string through setImageURI.
            mImage.setImageURI(bean.getImg_url());
            mTitle.setText(bean.getTitle());
            mSlogan.setText(bean.getSlogan());
        }
    }
}
