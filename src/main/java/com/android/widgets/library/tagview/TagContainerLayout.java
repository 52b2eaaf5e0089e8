/*
 * Lays tags out like text, left to right, starting a new line when the next tag would pass the
 * right edge. setTags copies the items and makes one TagView for each, whose click and long-click
 * listeners report the tag's index and item to the listener. onMeasure runs the line-breaking once
 * to find the widest line and the total height, and onLayout repeats the same breaking to place
 * the children. Both skip GONE children. setTagTypeface casts every child to TagView, so only
 * views made by createTagView may be added.
 */
package com.android.widgets.library.tagview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.widgets.library.utils.WidgetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签云：标签从左到右排列，一行放不下就换行。每个标签显示其对象的 toString()。
 */
public class TagContainerLayout<T> extends ViewGroup {

    /**
     * The copy given to setTags; each TagView keeps its own index and item from the moment it was
     * made.
     */
    private final List<T> mTags = new ArrayList<>();
    private TagView.OnTagClickListener<T> mOnTagClickListener;
    private Typeface mTagTypeface;
    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHorizontalSpacing = WidgetUtil.dp2px(context, 8);
        mVerticalSpacing = WidgetUtil.dp2px(context, 8);
    }

    /**
     * Replaces all tags. The list is copied, so later changes to it are not shown.
     */
    public void setTags(List<T> tags) {
        mTags.clear();
        if (tags != null) {
            mTags.addAll(tags);
        }
        // The old TagViews are dropped and rebuilt, so the indexes their listeners report always
        // match the current list.
        removeAllViews();
        for (int i = 0; i < mTags.size(); i++) {
            addView(createTagView(i, mTags.get(i)));
        }
    }

    public void setOnTagClickListener(TagView.OnTagClickListener<T> listener) {
        mOnTagClickListener = listener;
    }

    /**
     * Applies to the tags already shown and to those made by later setTags calls.
     */
    public void setTagTypeface(Typeface typeface) {
        mTagTypeface = typeface;
        for (int i = 0; i < getChildCount(); i++) {
            ((TagView) getChildAt(i)).setTypeface(typeface);
        }
    }

    private TagView createTagView(final int position, final T tag) {
        TagView tagView = new TagView(getContext());
        tagView.setText(String.valueOf(tag));
        // Without a typeface set, each tag keeps the TextView default.
        if (mTagTypeface != null) {
            tagView.setTypeface(mTagTypeface);
        }
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setting it after setTags still reaches
                // the existing tags.
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(position, tag);
                }
            }
        });
        tagView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagLongClick(position, tag);
                    // Returning true consumes the long press so it is not also taken as a click;
                    // without a listener it returns false and the press is handled as usual.
                    return true;
                }
                return false;
            }
        });
        return tagView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every tag goes on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // A tag never gets more than one line's width; a longer text is cut by the TextView.
            child.measure(MeasureSpec.makeMeasureSpec(maxLineWidth == Integer.MAX_VALUE ? 0 : maxLineWidth,
                    maxLineWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A new line starts only when the current line already holds a tag, so a tag wider
            // than the limit still sits alone on its own line. For example, with a 200 px limit, 8
            // px spacing and tags 120 and 90 px wide, 120 + 8 + 90 = 218 > 200, so the second tag
            // wraps and the first line's 120 becomes widest.
            if (lineWidth > 0 && lineWidth + mHorizontalSpacing + childWidth > maxLineWidth) {
                widest = Math.max(widest, lineWidth);
                totalHeight += lineHeight + mVerticalSpacing;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += (lineWidth > 0 ? mHorizontalSpacing : 0) + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // The last line ends with the loop, so its width and height are added here; with no
        // visible children both stay 0.
        widest = Math.max(widest, lineWidth);
        totalHeight += lineHeight;

        // An EXACTLY width is kept as given; otherwise the widest line plus padding is asked for,
        // capped by an AT_MOST spec.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // x already includes the gap after the previous tag, so this test matches the one in
            // onMeasure, and the lines break at the same tags whenever the laid-out width equals
            // the measured width.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + mHorizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
