/*
 * Shows filter options as a horizontal list with 1dp dividers, fed by a FilterViewAdapter. setData
 * stores whether the first item is a search entry. It hides the whole view when neither list
 * passes CheckNull.notNull. The click handler turns an adapter position into a type and an index
 * for the caller, reading the stored search flag at click time.
 */
package com.solreren.az.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.LinearItemDecoration;
import com.solreren.az.R;
import com.solreren.az.adapter.FilterViewAdapter;
import com.solreren.az.bean.ChildrenBean;
import com.solreren.az.bean.FiltersBean;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

public class FilterView extends FrameLayout {
    public static final int TYPE_SEARCH = 0;
    public static final int TYPE_NORMAL = 1;
    private FilterViewAdapter mAdapter;
    private boolean mHasSearch;
    private Context mContext;


    public FilterView(Context context) {
        this(context, null, 0);
    }

    public FilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_filter_view, FilterView.this,
                true);
        RecyclerView mRecycler = findViewById(R.id.filter_view_recycler);

        mRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

        LinearItemDecoration itemDecoration = new LinearItemDecoration(0,
                CommonUtil.getDimen(R.dimen.dp_1),
                0,
                CommonUtil.getDimen(R.dimen.dp_1),
                CommonUtil.getColor(R.color.navigationBarLine));
        mRecycler.addItemDecoration(itemDecoration);

        mAdapter = new FilterViewAdapter();
        mRecycler.setAdapter(mAdapter);
    }

    public void setData(boolean hasSearch, List<FiltersBean> filters, List<ChildrenBean> children) {
        mHasSearch = hasSearch;
        // Either list alone is enough to show the view, and both lists are passed to the adapter
        // as given.
        if (CheckNull.notNull(filters) || CheckNull.notNull(children)) {
            setVisibility(VISIBLE);
            mAdapter.updateData(hasSearch, filters, children);
        } else {
            setVisibility(GONE);
        }
    }

    public void setOnItemClickListener(OnFilterItemClickListener listener) {
        // With search on and five items, position 0 gives TYPE_SEARCH and 0, position 2 gives
        // TYPE_NORMAL and 1, and the last position, 4, gives TYPE_NORMAL and 0.
        mAdapter.setOnItemClickListener(position -> {
            int type = TYPE_NORMAL;
            if (mHasSearch) {
                if (position == 0) {
                    type = TYPE_SEARCH;
                    position = 0;
                } else {
                    /*
                        Search is On so, minus one.
                     */
                    if (position == mAdapter.getItemCount() - 1) {
                        position = 0;
                    } else {
                        position -= 1;
                    }
                }
            } else {
                // Without search, the last position also maps to 0, and every other position
                // passes through unchanged.
                if (position == mAdapter.getItemCount() - 1) {
                    position = 0;
                }
            }
            listener.onFilterItemClicked(type, position);
        });
    }

    public interface OnFilterItemClickListener {
        void onFilterItemClicked(int type, int position);
    }
}
