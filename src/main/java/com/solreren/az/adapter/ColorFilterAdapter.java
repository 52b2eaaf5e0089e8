/*
 * Grid of colors for a filter with a single selection. Each cell shows the color name and a round
 * swatch with fill, border, image and gray-tick state; the swatch is enabled when its max quantity
 * is positive or missing. A cell is marked selected when its color id equals the selection's. A
 * tap on a different color moves the selection, redraws every cell and then notifies the listener.
 * Spacing and cell sizes scale with screen width over a 375 base.
 */
package com.solreren.az.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.GridItemDecoration;
import com.android.widgets.library.ColorRoundLayout;
import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.ColorsBean;

import java.util.List;

public class ColorFilterAdapter extends BaseAdapter {
	private List<ColorsBean> mData;
	private ColorsBean mSelected;

	/**
	 * List and selection are replaced together; selection is matched by color id, not by object
	 * identity.
	 */
	public void updateData(List<ColorsBean> data, ColorsBean selected) {
		mData = data;
		mSelected = selected;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_color_filter, parent, false);
		return new ColorFilterHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		ColorsBean color = mData.get(position);
		ColorFilterHolder viewHolder = (ColorFilterHolder) holder;

		viewHolder.name.setText(color.getColor());
		viewHolder.view.setColor(color.getHex());
		viewHolder.view.setBorderColor(color.getOuter_hex());
		viewHolder.view.setImageUrl(color.getColor_img_url());
        viewHolder.view.setIsGraySelected(color.isTick());

		String availableStr = color.getMax_quantity();
		// An unparseable quantity leaves i at 0 and disables the swatch, while an empty or null
		// quantity enables it.
		if (!TextUtils.isEmpty(availableStr)) {
			int i = 0;
			try {
				i = Integer.parseInt(availableStr);
			}catch (NumberFormatException e){
				e.printStackTrace();
			}
			viewHolder.view.setColorEnabled(i > 0);
		}else {
			viewHolder.view.setColorEnabled(true);
		}

		// TextUtils.equals treats two null ids as equal, so a color without an id matches a
		// selection without one.
		boolean selected = TextUtils.equals(mSelected.getColor_id(), color.getColor_id());
		viewHolder.view.setSelected(selected);
        viewHolder.itemView.setOnClickListener((view -> {
            // A tap on the current color changes nothing and does not notify; the listener is
            // required too, so without one taps never move the selection.
            if (!TextUtils.equals(mSelected.getColor_id(), color.getColor_id()) &&
                    mOnItemClickListener != null) {
                // Selection is stored before notifyDataSetChanged so the redraw marks the new
                // cell, and the listener runs last.
                mSelected = color;
                notifyDataSetChanged();
                mOnItemClickListener.onItemClick(position);
            }
        }));
	}

	@Override
	public int getItemCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public RecyclerView.ItemDecoration getItemDecoration() {
		// With a 1080px width: 1080*8/375 = 23 and 1080*26/375 = 74 after integer division, over
		// five columns.
		int spaceXPx = Constant.Device.sWidth * 8 / 375;
		int spaceYPx = Constant.Device.sWidth * 26 / 375;
		return new GridItemDecoration(spaceXPx, spaceYPx, 5, true, true);
	}

	class ColorFilterHolder extends BaseViewHolder {
		ColorRoundLayout view = $(R.id.item_color_filter_view);
		TextView name = $(R.id.item_color_filter_name);

		public ColorFilterHolder(@NonNull View itemView) {
			super(itemView);

			// On a 1080px screen the cell is 1080*64/375 = 184px wide, and the swatch is a square
			// of side 1080*40/375 = 115px.
			int roundWidth = Constant.Device.sWidth * 64 / 375;
			int roundHeight = Constant.Device.sWidth * 40 / 375;
			itemView.setLayoutParams(new FrameLayout.LayoutParams(roundWidth, ViewGroup
                .LayoutParams.WRAP_CONTENT));
			// The cast requires the swatch's parent in the item layout to be a LinearLayout.
			LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) view.getLayoutParams();
			params.width = roundHeight;
			params.height = roundHeight;
			view.setLayoutParams(params);
		}
	}
}
