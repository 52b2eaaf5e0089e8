/*
 * Tab label for the showroom list that shows a count with a singular or plural name, colored by
 * selection state. Every constructor inflates the tab layout into this frame and keeps its two
 * text views for setData and setSelected.
 */
package com.solreren.az.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solreren.az.R;
import com.solreren.az.utils.CommonUtil;

/**
 * Showroom_list_tab
 */
public class TabItemView extends FrameLayout {


    private Context mContext;

    private TextView mItemName;
    private TextView mItemNum;

    public TabItemView(Context context) {
        this(context, null);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The four-argument FrameLayout constructor needs API 21 or higher.
     */
    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // inflate包含了addView，所以这里传入this
        inflater.inflate(R.layout.item_showroom_list_tab, this, true);
        mItemName = findViewById(R.id.item_tab_name);
        mItemNum = findViewById(R.id.item_tab_num);
    }

    /**
     * Any num of 1 or less, including 0, takes the singular name. For example, 0 with isFriends
     * true shows "0" and showroom_friend, and 3 with isFriends false shows "3" and
     * showroom_favorites.
     */
    public void setData(int num, boolean isFriends) {
        mItemNum.setText(String.valueOf(num));
        if (isFriends) {
            if (num <= 1) {
                mItemName.setText(R.string.showroom_friend);
            } else {
                mItemName.setText(R.string.showroom_friends);
            }
        } else {
            if (num <= 1) {
                mItemName.setText(R.string.showroom_favorite);
            } else {
                mItemName.setText(R.string.showroom_favorites);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the two text colors change: the title color when selected, grey otherwise.
        if (selected) {
            mItemName.setTextColor(CommonUtil.getColor(R.color.titleTextColor));
            mItemNum.setTextColor(CommonUtil.getColor(R.color.titleTextColor));
        } else {
            mItemName.setTextColor(CommonUtil.getColor(R.color.textGreyColor));
            mItemNum.setTextColor(CommonUtil.getColor(R.color.textGreyColor));
        }

    }
}
