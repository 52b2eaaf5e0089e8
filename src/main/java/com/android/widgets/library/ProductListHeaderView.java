/*
 * Builds a list header as one compound view by inflating a fixed layout into this FrameLayout,
 * then exposes setters for a title row, a result-count line, a sort-by control and a header
 * container that callers fill with their own views. Every constructor path ends in init, which
 * caches the child views in fields that all public methods then use. The title starts as a string
 * resource. The count text is rebuilt from a format resource on each updateCount call.
 */
package com.android.widgets.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.widgets.library.utils.WidgetUtil;

public class ProductListHeaderView extends FrameLayout{

    private Context mContext;

    private LinearLayout mListTitleLayout;

    private LinearLayout mSortByLayout;

    private RelativeLayout mSortRl;

    private TextView mCountText;

    private ImageView mSortImage;

    private TextView mSortText;

    private TextView mListTitle;

    private LinearLayout mHeader;

    public ProductListHeaderView(Context context) {
        this(context, null);
    }

    public ProductListHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProductListHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The cast is unchecked: the target type comes from the assigned field, so a layout id that
     * names a different view kind fails with a ClassCastException at the assignment, not here.
     */
    private <T extends View> T findView(int viewId) {
        return (T) findViewById(viewId);
    }

    private void init(Context context) {
        mContext = context;
        // attachToRoot is true, so the layout's views become children of this view; the
        // findViewById lookups that follow depend on that.
        LayoutInflater.from(context).inflate(R.layout.widgets_layout_product_list_header, this, true);
        mSortRl = findView(R.id.sort_by_rl_count);
        mCountText = findView(R.id.sort_by_result_count);
        mSortImage = findView(R.id.sort_by_image);
        mSortText = findView(R.id.sort_by_text);
        mListTitle = (TextView) findView(R.id.header_list_title_tv);
        mHeader = (LinearLayout) findView(R.id.sort_by_ll_header);
        mSortByLayout = findView(R.id.sort_by_ll_layout);
        mListTitleLayout = findView(R.id.header_list_title_ll);
        // Gives a default title at construction; callers can replace it later with setListTitle.
        setListTitle(WidgetUtil.getString(context, R.string.widgets_filter_no_result_best_seller));
    }

    public void setListTitle(String title) {
        // A null or empty title is ignored, so the previous text stays instead of being cleared.
        if (!TextUtils.isEmpty(title)) {
            mListTitle.setText(title);
        }
    }

    public void showListTitle(boolean isShow) {
        mListTitleLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void updateCount(int count) {
        String format = WidgetUtil.getString(mContext, R.string.widgets_filter_result_format);
        // The second format argument is a plural suffix: a count of 3 gives "s", while 0 or 1 give
        // a single space.
        String s = (count == 1 || count == 0) ? " " : "s";
        String countFormatString = String.format(format, count, s);
        mCountText.setText(countFormatString);
    }

    public void setSortLayoutVisibility(boolean isVisibility) {
        mSortRl.setVisibility(isVisibility ? VISIBLE : GONE);
    }

    public void showSortBy(boolean isVisibility) {
        mSortByLayout.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    public void setSortBySelected(boolean selected) {
        mSortImage.setSelected(selected);
        mSortText.setSelected(selected);
    }

    public void setSortByClickListener(View.OnClickListener listener){
        mSortByLayout.setOnClickListener(listener);
    }

    public void removeHeaderAll() {
        // Clears every child of the header container, after which addViewToRoot will accept views
        // of any class again.
        mHeader.removeAllViews();
    }

    // Adds the view at the top of the header unless a child of the same class is already there.
    public void addViewToRoot(View view) {
        if (view == null) {
            return;
        }
        // With an empty container the duplicate scan is skipped and the view goes straight in at
        // index 0.
        int count = mHeader.getChildCount();
        if (count > 0) {
            boolean needToAdd = true;
            for (int i = 0; i < count; i++) {
                View childAt = mHeader.getChildAt(i);
                // Matches on the simple class name only, so a second instance of the same class is
                // dropped, and so is a class from another package that has the same simple name.
                if (childAt.getClass().getSimpleName().equals(view.getClass().getSimpleName())) {
                    needToAdd = false;
                    break;
                }
            }
            if (needToAdd) {
                // Index 0 puts the newest accepted view above the ones added earlier.
                mHeader.addView(view, 0);
            }
        } else {
            mHeader.addView(view, 0);
        }
    }
}
