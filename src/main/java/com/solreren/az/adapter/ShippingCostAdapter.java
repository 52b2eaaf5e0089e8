/*
 * Lists shipping cost tiers as rows with alternating background colors, each showing the tier's
 * order value and its US or Canada cost, chosen by the cached country code. When updateData turns
 * show-all mode off, an extra row is added after the data, and a click on it passes that row's
 * position to the item click listener.
 */
package com.solreren.az.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.OnItemClickListener;
import com.solreren.az.R;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.ShippingCost;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.CountryCache;

import java.util.List;

public class ShippingCostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ShippingCost> mData;

    /**
     * View type constants; SHOW_ALL is the type of the extra trailing row, not a tier.
     */
    public static final int SHOW_ALL = 0;
    public static final int SHOW_ITEM = 1;

    private boolean mShowAll;
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ShippingCostAdapter(Context context) {
        mContext = context;
        mShowAll = false;
    }

    public void updateData(List<ShippingCost> data, boolean showAll) {
        mData = data;
        mShowAll = showAll;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // When collapsed, the last position is the extra row: with 3 tiers, positions 0-2 are
        // tiers and 3 is the show-all row.
        if (!mShowAll && position == getItemCount() - 1) {
            return SHOW_ALL;
        } else {
            return SHOW_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == SHOW_ALL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_all, parent, false);
            holder = new ShowAllHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shipping_cost, parent, false);
            holder = new ShippingCostHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Odd positions use the divider color and even positions the primary color, striping the
        // list; the extra row is striped too.
        if (position % 2 == 1) {
            holder.itemView.setBackgroundColor(CommonUtil.getColor(mContext, R.color.category_section_divider));
        } else {
            holder.itemView.setBackgroundColor(CommonUtil.getColor(mContext, R.color.colorPrimary));
        }

        int itemType = getItemViewType(position);
        if (itemType == SHOW_ALL) {
            ShowAllHolder showAllHolder = (ShowAllHolder) holder;
            // A listener should be set before this row is clicked; it receives the row's position,
            // which equals mData.size().
            showAllHolder.itemView.setOnClickListener(v -> listener.onItemClick(position));
        } else if (itemType == SHOW_ITEM) {
            ShippingCost data = mData.get(position);
            ShippingCostHolder costHolder = (ShippingCostHolder) holder;

            costHolder.mTvOrderValue.setText(data.getOrder_value());
            // Only a country code equal to the "us" string shows the US column; every other code
            // shows the Canada value.
            if (TextUtils.equals(CountryCache.getCountryCode(), CommonUtil.getString(R.string.us))) {
                costHolder.mTvShippingCost.setText(data.getUs());
            } else {
                costHolder.mTvShippingCost.setText(data.getCanada());
            }

        }
    }

    @Override
    public int getItemCount() {
        // Null data gives no rows at all, not even the show-all row; in collapsed mode the count
        // is one more than the data size.
        return mData == null ? 0 : (mShowAll ? mData.size() : mData.size() + 1);
    }

    class ShippingCostHolder extends BaseViewHolder {
        TextView mTvOrderValue;
        TextView mTvShippingCost;

        ShippingCostHolder(View itemView) {
            super(itemView);
            mTvOrderValue = (TextView) $(R.id.shipping_cost_order_value);
            mTvShippingCost = (TextView) $(R.id.shipping_cost_fee);
        }
    }

    class ShowAllHolder extends RecyclerView.ViewHolder {
        ShowAllHolder(View itemView) {
            super(itemView);
        }
    }
}
