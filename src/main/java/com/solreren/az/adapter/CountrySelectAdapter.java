/*
 * Single-choice country list. Each row shows a flag looked up by drawable name, a
 * name-and-currency label from a format string, a check mark on the row whose country code equals
 * the selected code, and a divider on every row but the last. A tap on a different country calls
 * the listener with that position; every tap, including one on the current country, then stores
 * the code as selected and redraws the whole list.
 */
package com.solreren.az.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.Country;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

public class CountrySelectAdapter extends BaseAdapter {
	private Context mContext;
	private String mSelected;
	private List<Country> mData;

	public CountrySelectAdapter(Context context, String selected, List<Country> data) {
		mSelected = selected;
		mContext = context;
		mData = data;
	}

	public Country getItem(int position) {
		// Returns null when no list is set; otherwise List.get decides, including for positions
		// out of range.
		return CheckNull.notNull(mData) ? mData.get(position) : null;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_country_select, parent, false);
		return new CountryHolder(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		CountryHolder vHolder = (CountryHolder) holder;
		Country country = mData.get(position);
		int flagID = CommonUtil.getDrawableIdByName(mContext, country.getFlag());
		vHolder.icon.setImageResource(flagID);
		String nameStrFormat = CommonUtil.getString(R.string.settings_country_format);
		// The format receives the country name first and the currency code second.
		String nameStr = String.format(nameStrFormat, country.getName(), country
					.getCurrency_code());
		vHolder.name.setText(nameStr);

		boolean selected = TextUtils.equals(country.getCountry_code(), mSelected);
		vHolder.check.setVisibility(selected ? View.VISIBLE : View.GONE);

		vHolder.itemView.setOnClickListener(v -> {
			if (!TextUtils.equals(mSelected, country.getCountry_code()) && mOnItemClickListener != null) {
				// The listener runs before mSelected changes, so inside it the previous selection
				// is still stored.
				mOnItemClickListener.onItemClick(position);
			}
			mSelected = country.getCountry_code();
			notifyDataSetChanged();
		});

		// Only the last row hides its divider, and it is recomputed on each bind so a row reused
		// at another position gets the right state.
		boolean isLast = position == getItemCount() - 1;
		vHolder.divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
	}

	@Override
	public int getItemCount() {
		return CheckNull.isNull(mData) ? 0 : mData.size();
	}

	class CountryHolder extends BaseViewHolder {
		ImageView icon = $(R.id.item_country_flag);
		TextView name = $(R.id.item_country_name);
		ImageView check = $(R.id.item_country_select_img);
		View divider = $(R.id.divider);

		public CountryHolder(@NonNull View itemView) {
			super(itemView);
		}
	}
}
