/*
 * Shows categories in a four-column grid: updateData swaps the list and redraws, each cell binds
 * the category image URL and name, and a tap passes the bound position to the base class's click
 * listener when one is set. The span count set in the constructor also feeds the zero-spacing grid
 * decoration, so the column count is defined in one place.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.FairSpaceGridItemDecoration;
import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.TabSearchBean;
import com.solreren.az.utils.CheckNull;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	private List<TabSearchBean.CategoriesBean> mData;

	public CategoryAdapter() {
		// getItemDecoration reads this same value, keeping the decoration's column count in step
		// with the grid.
		mSpanCount = 4;
	}

	public void updateData(List<TabSearchBean.CategoriesBean> data) {
		// The list is kept by reference, so later changes by the caller show up on the next
		// redraw.
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View rootView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_category, parent, false);
		return new CategoryViewHolder(rootView);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
		TabSearchBean.CategoriesBean category = mData.get(position);

		viewHolder.image.setImageURI(category.getImg_url());
		viewHolder.name.setText(category.getName());
		// The lambda captures the position at bind time and reports that to the listener.
		viewHolder.itemView.setOnClickListener((view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        }));
	}

	@Override
	public int getItemCount() {
		// A null list yields zero rows.
		return CheckNull.isNull(mData) ? 0 : mData.size();
	}

	public TabSearchBean.CategoriesBean getItem(int position) {
		// Returns null only when no list is set; an out-of-range position still throws from
		// List.get.
		return CheckNull.isNull(mData) ? null : mData.get(position);
	}

	@Override
	public RecyclerView.ItemDecoration getItemDecoration() {
		return new FairSpaceGridItemDecoration(0, 0, mSpanCount);
	}

	class CategoryViewHolder extends BaseViewHolder {
		private GifSimpleDraweeView image = $(R.id.item_category_image);
		private TextView name = $(R.id.item_category_name);

		public CategoryViewHolder(@NonNull View itemView) {
			super(itemView);
		}
	}
}
