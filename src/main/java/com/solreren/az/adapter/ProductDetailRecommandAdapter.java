/*
 * Binds a list of recommended goods into RecyclerView rows, each showing a product image loaded
 * from its URL and a price prefixed with "$". The list reference comes from the constructor and is
 * kept as is, so later changes to it appear only once the caller notifies the adapter.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.GoodsListBean;

import java.util.List;

public class ProductDetailRecommandAdapter extends BaseAdapter {

    private List<GoodsListBean> mData;

    public ProductDetailRecommandAdapter(List<GoodsListBean> data){
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        return new ProductRecommandHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_detail_recommand_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsListBean goodsBean = mData.get(position);
        ProductRecommandHolder productHolder = (ProductRecommandHolder) holder;
        // The price is written in two steps, "$" first and then the raw price string appended, so
        // a price of "12.99" shows as "$12.99".
        productHolder.price.setText("$");
        productHolder.price.append(goodsBean.getGoods_price());
        productHolder.img.setImageURI(goodsBean.getGoods_img());
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of a NullPointerException.
        return mData == null ? 0 : mData.size();
    }

    class ProductRecommandHolder extends BaseViewHolder {

        GifSimpleDraweeView img = $(R.id.item_recommand_list_img);
        TextView price = $(R.id.item_recommand_list_price);

        public ProductRecommandHolder(View itemView) {
            super(itemView);

        }
    }
}
