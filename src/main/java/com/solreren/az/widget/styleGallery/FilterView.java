/*
 * A frame that shows filter entries in a horizontal list and collapses when it is given no data.
 * The constructors all chain to the three-argument one, so init runs once per instance. init
 * builds the RecyclerView with a horizontal LinearLayoutManager, a divider decoration and a
 * GalleryViewFilterAdapter. setData and setOnFilterItemClickListener then pass their input to that
 * adapter.
 */
package com.solreren.az.widget.styleGallery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.LinearItemDecoration;
import com.solreren.az.R;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

public class FilterView extends FrameLayout {
    public final static int TYPE_SEARCH = 0;
    public final static int TYPE_NORMAL = 1;
    private Context mContext;
    private FilterBean mFilterBean;
    private GalleryViewFilterAdapter mAdapter;
    private List<FilterBean.FilterMapBean> mData;

    public FilterView(@NonNull Context context) {
        this(context, null);
    }

    public FilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_filter_view, this, true);
        RecyclerView rvFilter = findViewById(R.id.filter_view_recycler);
        rvFilter.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The decoration takes one-dp sizes from resources along with a transparent color and the
        // navigation bar line color.
        rvFilter.addItemDecoration(new LinearItemDecoration(LinearLayoutManager.HORIZONTAL
                , CommonUtil.getDimen(R.dimen.dp_1)
                , Color.TRANSPARENT
                , CommonUtil.getDimen(R.dimen.dp_1)
                , CommonUtil.getColor(R.color.navigationBarLine)));
        // The adapter is kept in mAdapter so that setData and the click listener setter can reach
        // it. It exists once the constructor returns.
        rvFilter.setAdapter(mAdapter = new GalleryViewFilterAdapter());
    }


    public void setData(List<FilterBean.FilterMapBean> data) {
        // When CheckNull.notNull rejects the list, the view is set to GONE and the adapter keeps
        // whatever list it had before.
        if (CheckNull.notNull(data)) {
            setVisibility(VISIBLE);
            mAdapter.updateData(data);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * The listener lives on the adapter and is read at click time, so it can be set before or
     * after setData.
     */
    public void setOnFilterItemClickListener(GalleryViewFilterAdapter.FilterItemClickListener listener) {
        mAdapter.setOnFilterItemClickListener(listener);
    }
}
