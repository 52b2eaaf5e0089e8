/*
 * A drop-down list panel made of a RecyclerView of selectable items over a translucent scrim,
 * which slides in from above and back out. It starts GONE, and expand and collapse animate
 * translationY between mStart minus the measured list height and mStart, with mIsExpand blocking
 * repeated calls. updateData fills the adapter and measures the list, so it has to run before the
 * first expand or the slide distance is zero. Tapping the scrim or choosing an item collapses the
 * panel first and then calls the caller's listener, while shows and hide drive the same state
 * through XML view animations.
 */
package com.solreren.az.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.ItemSelectAdapter;
import com.solreren.az.utils.AnimationListener;
import com.solreren.az.utils.AnimatorListener;

import java.util.List;

public class ItemSelectView<T> extends FrameLayout {

    private RecyclerView mRecyclerView;
    private ItemSelectAdapter mAdapter;
    private View mTransparentLayout;
    private OnClickListener mListener;

    private Animation mExpandAnimation;
    private Animation mCollapseAnimation;
    private boolean mIsExpand = false;
    /**
     * Cleared by the first expand, the only place this path makes the panel VISIBLE; after that,
     * collapse leaves it visible but shifted up by mHeight.
     */
    private boolean mFirstAnimation = true;

    /**
     * Pixel offsets for translationY: mStart is the resting position and mHeight, the list's
     * measured height, is the slide distance.
     */
    private int mStart = 0;
    private int mHeight = 0;

    public ItemSelectView(Context context) {
        this(context,null);
    }

    public ItemSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        setVisibility(GONE);
        initAnimation();
        // Attaching to this view makes the layout's children its descendants, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.dialog_item_select,this,true);
        setBackground(new BitmapDrawable());

        mTransparentLayout = findViewById(R.id.filter_pop_translucent_layout);
        // Collapses before notifying, so the listener already sees isExpanded() return false.
        mTransparentLayout.setOnClickListener(v -> {
            collapse();
            if (null != mListener){
                mListener.onClick(v);
            }
        });

        mRecyclerView = findViewById(R.id.filter_pop_select_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new ItemSelectAdapter<T>(context);
        mRecyclerView.setAdapter(mAdapter);
    }


    private void initAnimation() {
        mExpandAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_expand);
        // The scrim appears only when the expand animation ends; the collapse animation hides it
        // as soon as it starts and hides the whole view when it ends.
        mExpandAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTransparentLayout.setVisibility(VISIBLE);
            }
        });

        mCollapseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_collapse);
        mCollapseAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mTransparentLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }
        });
    }

    public void setItemType(int type){
        mAdapter.setItemType(type);
    }

    public void setSelection(String name){
        mAdapter.setSelection(name);
    }

    public void setOnItemSelectedListener(ItemSelectAdapter.OnItemSelectedListener listener){
        // Every selection collapses the panel first, even when listener is null, and then forwards
        // the same four arguments unchanged.
        mAdapter.setOnItemSelectedListener((holder, postion, parent, selected) -> {
            collapse();
            if (null != listener){
                listener.onItemSelected(holder, postion, parent, selected);
            }
        });
    }

    public void setOnTransparentLayoutClickListener(OnClickListener listener){
        mListener = listener;
    }

    public void updateData(List<T> data){
        mAdapter.updateData(data);
        // Measures after the adapter holds the new rows, so mHeight reflects them.
        initPosition();
    }

    public void resetSelectedIndex(){
        mAdapter.resetSelectedIndex();
    }

    public boolean isExpanded(){
        return mIsExpand;
    }

    @Deprecated
    public void shows(){
        if (!mIsExpand){
            mIsExpand = true;
            // clearAnimation stops only a running XML view animation, not the ObjectAnimator
            // slides used by expand and collapse.
            clearAnimation();
            startAnimation(mExpandAnimation);
            setVisibility(VISIBLE);
        }
    }

    @Deprecated
    public void hide(){
        if (mIsExpand){
            mIsExpand = false;
            clearAnimation();
            startAnimation(mCollapseAnimation);
        }
    }

    private void initPosition(){
        if (mStart >0 && mHeight > 0){
            return;
        }

        int[] location = new int[2];
        getLocationInWindow(location);
        mStart = 0;

        // Passing 0 for both specs means UNSPECIFIED with size 0, so the list reports its full
        // content height rather than one capped by this view; for example, ten 48 px rows give
        // mHeight 480.
        mRecyclerView.measure(0,0);
        mHeight = mRecyclerView.getMeasuredHeight();
    }

    public void expand(){
        if (!mIsExpand){
            mIsExpand = true;
            clearAnimation();
            if (mFirstAnimation){
                mFirstAnimation = false;
                setVisibility(VISIBLE);
            }
            // Slides from mStart - mHeight to mStart over 200 ms; with mStart 0 and mHeight 480
            // the panel moves from -480 down to 0.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y,
                    new float[]{mStart-mHeight, mStart}).setDuration(200);
            animator.addListener(new AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Checks mIsExpand again because collapse may have run while the slide was
                    // still in progress, and in that case the scrim stays hidden.
                    if (mIsExpand){
                        mTransparentLayout.setVisibility(VISIBLE);
                    }
                }
            });
            animator.start();
        }
    }

    public void collapse(){
        if (mIsExpand){
            mIsExpand = false;
            clearAnimation();
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y,
                    new float[]{mStart, mStart-mHeight}).setDuration(200);
            // Lets this slide be cancelled when another ObjectAnimator on the same property of
            // this view starts, such as an expand issued partway through a collapse.
            animator.setAutoCancel(true);
            animator.addListener(new AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Hides the scrim immediately so it can't be tapped while the panel slides
                    // away.
                    mTransparentLayout.setVisibility(GONE);
                }
            });
            animator.start();
        }
    }
}
