/*
 * Flattens per-shop order goods into one list of order-goods entries and shows each entry as a
 * RecyclerView row for reviewing an order. An entry with an empty name becomes a single product
 * row, bound from the first OrderGoods in its goods list. An entry with a name becomes a combo
 * row, whose nested product rows are inflated into a LinearLayout and filled by the same
 * per-product binding. That binding builds spans for the name prefix and suffix, the style
 * attributes, the size and the production time, then greys the text of unavailable goods or
 * restores the colors saved when the holder was created. Prices use the currency symbol of the
 * first shop, so updateData must run before any binding.
 */
package com.solreren.az.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.supportlibrary.FontManager;
import com.android.widgets.library.GifSimpleDraweeView;
import com.android.widgets.library.textview.GoodsPriceTextView;
import com.solreren.az.R;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.GoodsSizeBean;
import com.solreren.az.bean.NameValueBean;
import com.solreren.az.bean.OrderGoods;
import com.solreren.az.bean.OrderGoodsListBean;
import com.solreren.az.bean.OrderInformation;
import com.solreren.az.bean.SizeBean;
import com.solreren.az.bean.SizeItemsBean;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.L;

import java.util.ArrayList;
import java.util.List;

public class ReviewOrderGoodsAdapter extends RecyclerView.Adapter<ReviewOrderGoodsAdapter.ReviewOrderGoodsHolder> {
    private Context mContext;
    /**
     * Per-shop data as given to updateData; kept because formatPrice reads the currency symbol of
     * element 0.
     */
    private List<OrderInformation.OrderGoodsBean> mOrderGoodsData;
    /**
     * Flattened entries that define the adapter positions; created once in the constructor and
     * refilled in place, so it is never null.
     */
    private List<OrderGoodsListBean> mOrderGoodsList;

    /**
     * View types, chosen in getItemViewType by whether an entry has a name.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_COMBO = 2;

    public ReviewOrderGoodsAdapter(Context context) {
        mContext = context;
        mOrderGoodsList = new ArrayList<>();
        initTextColor();
    }

    /**
     * Colors resolved once by initTextColor: the title color marks the values of available goods,
     * and grey marks unavailable values and is the base color of the style rows.
     */
    private int mRedTextColor;
    private int mTitleTextColor;
    private int mSubtitleTextColor;
    private int mGreyTextColor;

    private void initTextColor() {
        mRedTextColor = CommonUtil.getColor(R.color.commonRed);
        mTitleTextColor = CommonUtil.getColor(R.color.titleTextColor);
        mSubtitleTextColor = CommonUtil.getColor(R.color.subtitleTextColor);
        mGreyTextColor = CommonUtil.getColor(R.color.textGreyColor);
    }

    /**
     * The flat list is rebuilt before notifyDataSetChanged, because the rebind that notify
     * triggers reads positions from that list.
     */
    public void updateData(List<OrderInformation.OrderGoodsBean> data) {
        mOrderGoodsData = data;
        getOrderGoodsList();
        notifyDataSetChanged();
    }

    /**
     * Concatenates the goods of each shop in shop order; shops with 2 and 3 entries give positions
     * 0-4, with 2-4 from the second shop. Clearing first stops repeated updates from piling up
     * entries.
     */
    private void getOrderGoodsList() {
        mOrderGoodsList.clear();
        for (OrderInformation.OrderGoodsBean shop : mOrderGoodsData) {
            mOrderGoodsList.addAll(shop.getGoods());
        }
    }

    @Override
    public ReviewOrderGoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_NORMAL ? R.layout.item_review_order_goods : R.layout.item_review_order_combo;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ReviewOrderGoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(ReviewOrderGoodsHolder holder, int position) {
        // The type is taken from the same rule used in onCreateViewHolder, so the holder's layout
        // matches the binding branch.
        int itemType = getItemViewType(position);

        OrderGoodsListBean goods = mOrderGoodsList.get(position);

        switch (itemType) {
            case TYPE_NORMAL:
                // Only the first OrderGoods of a normal entry is shown; when CheckNull.notNull
                // rejects the list, nothing is bound.
                if (CheckNull.notNull(goods.getGoods_list())) {
                    handleNormal(holder, goods.getGoods_list().get(0));
                }
                break;
            case TYPE_COMBO:
                handleCombo(holder, goods);
                break;
            default:
                L.e("ReviewOrderGoodsAdapter wrong view type");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // TextUtils.isEmpty is true for null as well as "", so an entry with a missing name is a
        // normal row.
        return TextUtils.isEmpty(mOrderGoodsList.get(position).getName()) ? TYPE_NORMAL : TYPE_COMBO;
    }

    @Override
    public int getItemCount() {
        return CheckNull.isNull(mOrderGoodsList) ? 0 : mOrderGoodsList.size();
    }

    /**
     * The combo price is always drawn as available, and the quantity is the combo's own string
     * value, not a sum over its goods.
     */
    private void handleCombo(ReviewOrderGoodsHolder holder, OrderGoodsListBean goods) {
        holder.name.setText(goods.getName());
        setPrice(holder, true, goods.getNo_deal_price(), goods.getPrice());
        SpannableString qtyBuilder = getStyleSpannable(CommonUtil.getString(R.string.goods_quantity), goods.getQty(), true);
        holder.qty.setText(qtyBuilder);
        generateComboList(holder, goods);
    }

    /**
     * Old children are removed first because holders are recycled. Each nested product gets a
     * fresh holder over the combo-goods layout and is bound by handleNormal. With 3 goods, the
     * dividers of items 0 and 1 are visible and item 2's is INVISIBLE, which keeps its space.
     */
    private void generateComboList(ReviewOrderGoodsHolder rootHolder, OrderGoodsListBean goods) {
        rootHolder.comboLL.removeAllViews();

        List<OrderGoods> data = goods.getGoods_list();
        if (CheckNull.isNull(data)) {
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            OrderGoods item = data.get(i);

            View view = LayoutInflater.from(mContext).inflate(R.layout.item_review_order_combo_goods, rootHolder.comboLL, false);
            ReviewOrderGoodsHolder holder = new ReviewOrderGoodsHolder(view);

            rootHolder.comboLL.addView(view);

            handleNormal(holder, item);

            holder.divider.setVisibility(i == data.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Colors only the value part, starting at key.length(), so the separating space is included;
     * key "Qty:" and value "2" give "Qty: 2" with the span covering indices 4-6.
     */
    private SpannableString getStyleSpannable(final String key, final String value, final boolean available) {
        String str = key + " " + value;

        SpannableString span = new SpannableString(str);
        int color = available ? mTitleTextColor : mGreyTextColor;
        span.setSpan(new ForegroundColorSpan(color), key.length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Every text is set first, and the availability color pass runs last. setTextColor changes
     * only the base color, so the ranges already carrying ForegroundColorSpans keep their span
     * colors.
     */
    private void handleNormal(ReviewOrderGoodsHolder holder, OrderGoods goods) {
        boolean available = goods.isAvailable();

        holder.image.setImageURI(goods.getImg_url());

        handleName(holder, goods);

        handleShipTip(holder, goods);

        handlePrice(holder, goods);

        holder.deliverTime.setText(goods.getGet_time());

        processStyles(holder, goods);

        int qty = goods.getQty();

        SpannableString qtyBuilder = getStyleSpannable(CommonUtil.getString(R.string.goods_quantity), String.valueOf(qty), available);
        holder.qty.setText(qtyBuilder);

        OrderGoods.StylesBean styleBean = goods.getStyles();
        // The production time row appears only when the styles hold a rush entry; a non-empty rush
        // fee is formatted with the currency and merged into the value through the format string.
        if (styleBean != null && styleBean.getRush() != null) {
            NameValueBean rush = styleBean.getRush();
            holder.productTime.setVisibility(View.VISIBLE);

            String value = rush.getValue();
            if (!TextUtils.isEmpty(goods.getRush_fee())) {
                String formattedPrice = formatPrice(goods.getRush_fee());
                value = String.format(CommonUtil.getString(R.string.production_rush_fee_format), value, formattedPrice);
            }

            SpannableString spannable = getStyleSpannable(CommonUtil.getString(R.string.production_time), value, available);

            holder.productTime.setText(spannable);
        } else {
            holder.productTime.setVisibility(View.GONE);
        }

        // Unavailable goods show the out-of-stock label and turn the base text grey. Available
        // goods get back the ColorStateLists captured at holder creation; without this, a recycled
        // holder would keep the grey from an earlier bind.
        if (!goods.isAvailable()) {
            holder.outOfStock.setVisibility(View.VISIBLE);
            //设置字体颜色为灰色
            for (TextView t : holder.textAffectedByAvailability) {
                if (t != null) {
                    t.setTextColor(mGreyTextColor);
                }
            }
        } else {
            holder.outOfStock.setVisibility(View.GONE);
            for (int i = 0; i < holder.textAffectedByAvailability.length; i++) {
                TextView t = holder.textAffectedByAvailability[i];
                if (t != null) {
                    t.setTextColor(holder.defaultTextColors[i]);
                }
            }
        }
    }

    private ForegroundColorSpan getForeColor() {
        return new ForegroundColorSpan(CommonUtil.getColor(R.color.commonRed));
    }

    /**
     * Builds "prefix name suffix" with the prefix and suffix in red. The prefix always starts at
     * 0, and lastIndexOf finds the suffix at the end even if the name contains the same text.
     * Prefix "New", name "Dress" and suffix "Sale" give "New Dress Sale", with spans 0-3 and
     * 10-14.
     */
    private void handleName(ReviewOrderGoodsHolder holder, OrderGoods goods) {
        String name = goods.getName();
        String prefix = goods.getPrefix();
        String suffix = goods.getSuffix();

        boolean hasPrefix = !TextUtils.isEmpty(prefix);
        boolean hasSuffix = !TextUtils.isEmpty(suffix);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (hasPrefix) {
            builder.append(prefix).append(" ");
        }

        builder.append(name);

        if (hasSuffix) {
            builder.append(" ").append(suffix);
        }

        String builderString = builder.toString();

        if (hasPrefix) {
            int start = builderString.indexOf(prefix);
            builder.setSpan(getForeColor(), start, start + prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        if (hasSuffix) {
            int start = builderString.lastIndexOf(suffix);
            builder.setSpan(getForeColor(), start, start + suffix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        holder.name.setText(builder);
    }

    private void handleShipTip(ReviewOrderGoodsHolder holder, OrderGoods goods) {
        // Some layouts have no ship tip view, so the lookup leaves it null.
        if (holder.shipTip != null) {
            if (!TextUtils.isEmpty(goods.getShip_to())) {
                holder.shipTip.setVisibility(View.VISIBLE);

                String country;
                // Only a ship_to equal to the "us" string shows the US name; any other non-empty
                // value shows Canada.
                if (TextUtils.equals(goods.getShip_to(), CommonUtil.getString(R.string.us))) {
                    country = CommonUtil.getString(R.string.us);
                } else {
                    country = CommonUtil.getString(R.string.canada);
                }

                holder.shipTip.setText(String.format(CommonUtil.getString(R.string.cart_shipping_to_note), country));
            } else {
                holder.shipTip.setVisibility(View.GONE);
            }
        }
    }

    private void handlePrice(ReviewOrderGoodsHolder holder, OrderGoods goods) {
        setPrice(holder, goods.isAvailable(), goods.getNo_deal_price(), goods.getPrice());
    }

    /**
     * Every price, across all shops, is formatted with the first shop's currency symbol.
     */
    private String formatPrice(String price) {
        String currency_symbol = mOrderGoodsData.get(0).getCurrency_symbol();
        return CommonUtil.getFormatPrice(currency_symbol, price + "");
    }

    /**
     * The original price is formatted only when it is non-empty; otherwise null is passed on to
     * the price view together with the formatted deal price.
     */
    private void setPrice(ReviewOrderGoodsHolder holder, boolean available, String noDeal, String deal) {
        holder.price.setPriceSize(14, 12);

        String noDealPrice = null;

        if (!TextUtils.isEmpty(noDeal)) {
            noDealPrice = formatPrice(noDeal);
        }

        holder.price.updateHorizontalPrice(formatPrice(deal), noDealPrice, available);

    }

    /**
     * Returns null for a nameless attribute, and addStyle then sets null text on its row.
     * Otherwise the text is "Name: value", with only the value colored.
     */
    private SpannableString getSpannedStringForStyle(NameValueBean nameValueBean, boolean available) {
        if (TextUtils.isEmpty(nameValueBean.getName())) {
            return null;
        }
        String key = nameValueBean.getName() + ":";
        String value = nameValueBean.getValue();

        return getStyleSpannable(key, value, available);
    }

    /**
     * Size rows are multi-line with 1.5x spacing because the size text has line breaks; the other
     * style rows stay on one line with an end ellipsis. The grey base color is what the uncolored
     * keys show.
     */
    private TextView getStyleText(boolean isSize) {
        TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(FontManager.getDefaultFont(mContext));
        if (isSize) {
            textView.setLineSpacing(0, 1.5f);
        } else {
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        textView.setTextColor(mGreyTextColor);

        return textView;
    }

    /**
     * A custom size is preferred and gets a bare header; otherwise the standard size gives a
     * header holding its name, and its items are used. Each item line is "name: valueunit"; with
     * items Bust 34 in and Waist 28 in and no bust judgement, the body is "Bust: 34in\nWaist:
     * 28in". The color span covers everything after the header.
     */
    private SpannableString getSizeSpannable(SizeBean sizeBean, boolean available) {
        GoodsSizeBean customSize = sizeBean.getCustom_size();
        GoodsSizeBean size = sizeBean.getStandard_size();

        if (customSize == null && size == null) {
            return null;
        }

        String customSizeText;

        if (customSize != null) {
            customSizeText = CommonUtil.getString(R.string.custom_size) + " \n";
        } else {
            customSizeText = CommonUtil.getString(R.string.normal_size_key) + " " + size.getName() + ": \n";
            customSize = size;
        }

        String sizeText = customSizeText;

        if (CheckNull.notNull(customSize.getItems())) {
            StringBuilder builder = new StringBuilder();

            for (SizeItemsBean item : customSize.getItems()) {
                builder.append(item.getName()).append(": ").append(item.getValue()).append(item.getUnit()).append("\n");
            }

            // A bust judgement, when present, follows the last item's newline in parentheses;
            // otherwise that final newline is dropped so the text does not end in an empty line.
            if (!TextUtils.isEmpty(customSize.getBust_value_judge())) {
                builder.append("(").append(customSize.getBust_value_judge()).append(")");
            } else {
                builder.deleteCharAt(builder.length() - 1);
            }

            sizeText += builder.toString();
        }

        SpannableString span = new SpannableString(sizeText);
        int color = available ? mTitleTextColor : mGreyTextColor;
        span.setSpan(new ForegroundColorSpan(color), customSizeText.length(), sizeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }

    /**
     * Style rows are cleared first because the holder may be recycled. Attributes are added in a
     * fixed order, each skipped when null, and the size row comes last with a 5dp top margin
     * instead of 7dp.
     */
    private void processStyles(ReviewOrderGoodsHolder holder, OrderGoods goods) {
        holder.styleLL.removeAllViews();

        OrderGoods.StylesBean style = goods.getStyles();

        boolean available = goods.isAvailable();

        if (style != null) {
            addStyle(style.getColor(), holder.styleLL, available);
            addStyle(style.getSash_color(), holder.styleLL, available);
            addStyle(style.getWrap(), holder.styleLL, available);
            addStyle(style.getFont(), holder.styleLL, available);
            addStyle(style.getThread_color(), holder.styleLL, available);
            addStyle(style.getGlitter_tint(), holder.styleLL, available);
            addStyle(style.getEmbroidery_text(), holder.styleLL, available);

            SizeBean sizeBean = style.getSize();

            if (sizeBean != null) {
                SpannableString span = getSizeSpannable(sizeBean, available);
                TextView textView = getStyleText(true);
                textView.setText(span);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = CommonUtil.dp2px(5);

                holder.styleLL.addView(textView, params);
            }
        }
    }

    private void addStyle(NameValueBean nameValueBean, LinearLayout ll, boolean available) {
        if (nameValueBean == null) {
            return;
        }

        SpannableString spanString = getSpannedStringForStyle(nameValueBean, available);
        TextView textView = getStyleText(false);
        textView.setText(spanString);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = CommonUtil.dp2px(7);

        ll.addView(textView, params);
    }

    /**
     * Shared by normal rows, combo rows and nested combo goods; views whose ids are missing from
     * the inflated layout stay null, which is why the binding code checks for null.
     */
    class ReviewOrderGoodsHolder extends BaseViewHolder {
        GifSimpleDraweeView image;
        TextView name;
        TextView shipTip;
        LinearLayout styleLL;
        TextView productTime;
        TextView outOfStock;
        TextView qty;
        GoodsPriceTextView price;
        TextView deliverTime;

        LinearLayout comboLL;
        View divider;

        TextView[] textAffectedByAvailability;
        ColorStateList[] defaultTextColors;

        ReviewOrderGoodsHolder(View itemView) {
            super(itemView);

            initView(itemView);
        }

        public void initView(View itemView) {
            image = (GifSimpleDraweeView) itemView.findViewById(R.id.item_goods_image);
            name = (TextView) itemView.findViewById(R.id.item_goods_name);
            shipTip = (TextView) itemView.findViewById(R.id.item_goods_ship_tip);
            styleLL = (LinearLayout) itemView.findViewById(R.id.item_cart_style_ll);
            productTime = (TextView) itemView.findViewById(R.id.item_goods_product_time);
            outOfStock = (TextView) itemView.findViewById(R.id.item_goods_out_of_stock);
            qty = (TextView) itemView.findViewById(R.id.item_goods_qty);
            price = (GoodsPriceTextView) itemView.findViewById(R.id.item_goods_price);
            deliverTime = (TextView) itemView.findViewById(R.id.item_goods_delivery_time);

            // Indices pair each view with its entry in defaultTextColors; the colors are read
            // here, before any bind greys them out. The price view fits the array because
            // GoodsPriceTextView is a TextView.
            textAffectedByAvailability = new TextView[]{name, productTime, qty, price, deliverTime, shipTip};
            defaultTextColors = new ColorStateList[textAffectedByAvailability.length];
            for (int i = 0; i < textAffectedByAvailability.length; i++) {
                if (textAffectedByAvailability[i] != null) {
                    defaultTextColors[i] = textAffectedByAvailability[i].getTextColors();
                }
            }

            comboLL = (LinearLayout) $(R.id.item_goods_combo_ll);
            divider = $(R.id.item_goods_divider);
        }
    }
}
