/*
 * Binds a shopping cart snapshot to a RecyclerView. Each cart group becomes a single-item row, or
 * a combo row whose child rows are inflated into a nested layout. Outside edit mode, a garment bag
 * note row and a recommended products row can follow the groups. updateData must run first, since
 * row counts, types and price formatting read the cart it stores. onBindViewHolder sends each view
 * type to a handle method, and most of them share handleStylesInformation. Quantity steppers and
 * the delete dialog change the cart beans in place, set the modified flag and report to
 * OnItemEditListener.
 */
package com.solreren.az.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.supportlibrary.FontManager;
import com.android.widgets.library.ProductListHeaderView;
import com.android.widgets.library.textview.CenterAlignImageSpan;
import com.solreren.az.R;
import com.solreren.az.adapter.holder.ShoppingCartViewHolder;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.GoodsInCartBean;
import com.solreren.az.bean.GoodsSizeBean;
import com.solreren.az.bean.NameValueBean;
import com.solreren.az.bean.Product;
import com.solreren.az.bean.ShoppingCart;
import com.solreren.az.bean.ShoppingCartGoodsBean;
import com.solreren.az.bean.SizeBean;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.L;
import com.solreren.az.widget.dialog.CustomAlertDialog;
import com.solreren.az.widget.dialog.CustomSizeDialog;

import java.util.List;

    /**
     * Positions below mData.size() are cart groups. The optional extra rows always sit after them,
     * so every mData.get call uses a position inside the group range.
     */
    public class ShoppingCartAdapter extends BaseAdapter<ShoppingCartViewHolder> {

        /**
         * Stock tip thresholds read only by setRemainingStockTip. With virtual stock they split
         * the real count into the bands up to 3, 4 to 7, and 8 to 15.
         */
        private final int MAX_STOCK_TIP_QUANTITY = 3;
        private final int MAX_STOCK_TIP_QUANTITY8 = 8;
        private final int MAX_STOCK_TIP_QUANTITY15 = 15;
        /**
         * Upper bound checked by the increase click handlers, and the fallback limit
         * getMaxQuantity returns when an item gives no limit.
         */
        private final int MAX_QUANTITY = 200;
        /**
         * Lower bound for the decrease button: a quantity can never step below 1 through this
         * adapter.
         */
        private final int MIN_QUANTITY = 1;

        /**
         * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
         * onBindViewHolder. The three switches must stay in step.
         */
        private final int TYPE_NORMAL = 1;
        private final int TYPE_GARMENT_BAG_NOTE = 2;
        private final int TYPE_EDIT = 3;
        private final int TYPE_RECOMMEND = 4;
        private final int TYPE_NORMAL_COMBO = 5;
        private final int TYPE_EDIT_COMBO = 6;
        private Activity mContext;
        private boolean mIsEditMode = false;
        /**
         * Owned by the cart passed to updateData. The delete dialog removes groups from this list
         * directly, so the cart object sees the change too.
         */
        private List<ShoppingCartGoodsBean> mData;
        private List<Product> mRecommendData;
        private ShoppingCart.GarmentBagsBean mGarmentBagsBean;
        /**
         * Set to true by any quantity step or confirmed delete. Only setModified turns it back
         * off, so callers read it through hasModified.
         */
        private boolean mHasModified = false;
        private OnItemEditListener mItemEditListener;
        private OnGoodsClickListener mGoodsClickListener;
        private ShoppingCart mCart;
        private SpannableString mUnavailableString;
        /**
         * Created on the first recommend bind and reused afterwards, so its shared header view and
         * click listener are built only once.
         */
        private ProductListAdapter mRecommendAdapter;

        public ShoppingCartAdapter(Activity context) {
            mContext = context;
            // The unavailable note and the cached colors are built once here, so resources must
            // already be reachable through CommonUtil when the adapter is constructed.
            initUnavailableText();
            initTextColor();
        }

        /**
         * Cached once, so availability coloring on each bind avoids repeated resource lookups.
         */
        private int mRedTextColor;
        private int mTitleTextColor;
        private int mGreyTextColor;

        private void initUnavailableText() {
            // The leading "*" is only a placeholder character. The image span below covers index 0
            // to 1, so the red mark is drawn in its place, followed by a space and the note text.
            String sequence = "* " + CommonUtil.getString(mContext, R.string.cart_unavailable_note);
            Drawable drawable = CommonUtil.getDrawable(R.drawable.red_exclamatory_mark);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
            mUnavailableString = new SpannableString(sequence);
            mUnavailableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        private void initTextColor() {
            mRedTextColor = CommonUtil.getColor(R.color.commonRed);
            mTitleTextColor = CommonUtil.getColor(R.color.titleTextColor);
            mGreyTextColor = CommonUtil.getColor(R.color.textGreyColor);
        }

        /**
         * The left bound is dp_4 instead of 0, which leaves a small gap before the triangle.
         * getSizeSpannable places this span over the trailing space of the custom size text.
         */
        private ImageSpan getCustomSizeImageSpan(boolean available) {
            final int spaceWidth = CommonUtil.getDimen(R.dimen.dp_4);
            Drawable drawable = CommonUtil.getDrawable(available ? R.drawable.right_triangle : R.drawable.right_triangle_disabled);
            drawable.setBounds(spaceWidth, 0, spaceWidth + drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ImageSpan imageSpan = new CenterAlignImageSpan(drawable);
            return imageSpan;
        }

        /**
         * Replaces all bound state at once and redraws every row with a full notifyDataSetChanged.
         * cart must not be null, because its getters are called directly.
         */
        public void updateData(ShoppingCart cart, boolean isEdit) {
            mIsEditMode = isEdit;
            mCart = cart;
            mGarmentBagsBean = cart.getGarment_bags();
            mData = cart.getGoods_in_cart();
            mRecommendData = cart.getCart_recommend_goods();
            notifyDataSetChanged();
        }


        public boolean hasModified() {
            return mHasModified;
        }

        public void setModified(boolean modified) {
            mHasModified = modified;
        }

        public void setOnItemEditListener(OnItemEditListener listener) {
            mItemEditListener = listener;
        }

        public void setOnGoodsClickListener(OnGoodsClickListener listener) {
            mGoodsClickListener = listener;
        }

        /**
         * The layout chosen here must match what the bind methods expect. For example, the combo
         * layouts are given a child list through comboLL, and the recommend layout is given a
         * RecyclerView.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case TYPE_NORMAL:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_cart_normal, parent, false);
                    break;
                case TYPE_GARMENT_BAG_NOTE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_cart_garment_bag_note, parent, false);
                    break;
                case TYPE_EDIT:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_cart_edit, parent, false);
                    break;
                case TYPE_RECOMMEND:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_cart_recommend, parent, false);
                    break;
                case TYPE_NORMAL_COMBO:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_cart_normal_combo, parent, false);
                    break;
                case TYPE_EDIT_COMBO:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_cart_edit_combo, parent, false);
                    break;
                default:
                    // An unknown type is only logged, and the holder is then built with a null
                    // view.
                    L.v("onCreateViewHolder wrong viewType");
                    break;
            }
            ShoppingCartViewHolder holder = new ShoppingCartViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ShoppingCartViewHolder cartHolder = (ShoppingCartViewHolder) holder;
            int viewType = getItemViewType(position);
            // The divider is hidden only under the last cart group. Extra rows sit at positions
            // beyond lastIndex, so divide is always false for them.
            final int lastIndex = mData.size() - 1;
            final boolean divide = position == lastIndex;
            switch (viewType) {
                case TYPE_NORMAL:
                    // Non-combo rows bind only the first entry of the group. An empty or null
                    // goods list leaves the recycled holder as it was.
                    List<GoodsInCartBean> beans = mData.get(position).getGoods_list();
                    if (CheckNull.notNull(beans)) {
                        handleNormalList(divide, cartHolder, beans.get(0), position);
                    }
                    break;
                case TYPE_GARMENT_BAG_NOTE:
                    handleGarmentBagNote(cartHolder);
                    break;
                case TYPE_EDIT:
                    ShoppingCartGoodsBean bean = mData.get(position);
                    List<GoodsInCartBean> goodsList = bean.getGoods_list();
                    if (CheckNull.notNull(goodsList)) {
                        handleEditList(divide, cartHolder,bean,
                                goodsList.get(0), position);
                    }
                    break;
                case TYPE_RECOMMEND:
                    handleRecommend(cartHolder);
                    break;
                case TYPE_NORMAL_COMBO:
                    handleNormalCombo(divide, cartHolder, mData.get(position), position);
                    break;
                case TYPE_EDIT_COMBO:
                    // No position is passed here. handleEditCombo gives its children position 0,
                    // which only the checkbox callback would use.
                    handleEditCombo(divide, cartHolder, mData.get(position));
                    break;
                default:
                    L.v("onBindViewHolder wrong itemViewType");
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // In edit mode there are no extra rows, so every position is a cart group. A non-empty
            // group name marks a combo.
            if (mIsEditMode) {
                String name = mData.get(position).getName();
                if (!TextUtils.isEmpty(name)) {
                    return TYPE_EDIT_COMBO;
                }
                return TYPE_EDIT;
            }
            boolean hasGB = hasGarmentBags();
            final boolean hasRecommended = hasRecommendProducts();
            // Extra rows are taken from the tail. Example: 3 groups with both extras gives a count
            // of 5, so position 4 is the recommend row, position 3 is the bag note, and positions
            // 0 to 2 are groups. With only bag info, the count is 4 and position 3 is the note.
            if (hasRecommended && hasGB) {
                if (position == getItemCount() - 1) {
                    return TYPE_RECOMMEND;
                } else if (position == getItemCount() - 2) {
                    return TYPE_GARMENT_BAG_NOTE;
                }
            } else if (position == getItemCount() - 1) {
                if (hasRecommended) {
                    return TYPE_RECOMMEND;
                } else if (hasGB) {
                    return TYPE_GARMENT_BAG_NOTE;
                }
            }
            String name = mData.get(position).getName();
            if (!TextUtils.isEmpty(name)) {
                return TYPE_NORMAL_COMBO;
            } else {
                return TYPE_NORMAL;
            }
        }

        @Override
        public int getItemCount() {
            // A null list, as before the first updateData, yields no rows at all, so no bind
            // method runs without data.
            if(CheckNull.isNull(mData)){
                return 0;
            }
            int shoppingCartSize = mData.size();
            // Extras are counted only outside edit mode. This matches getItemViewType, which never
            // returns the extra types in edit mode. Example: 2 groups plus a bag note and
            // recommendations gives 4.
            if (!mIsEditMode) {
                boolean hasGB = hasGarmentBags();
                if (hasGB) {
                    shoppingCartSize++;
                }
                boolean hasRecommend = hasRecommendProducts();
                if (hasRecommend) {
                    shoppingCartSize++;
                }
            }
            return shoppingCartSize;
        }

        /**
         * A combo header in normal mode is always drawn as available. It shows the group name, its
         * own prices and its qty, then rebuilds the child rows beneath it.
         */
        private void handleNormalCombo(boolean divide, ShoppingCartViewHolder holder, ShoppingCartGoodsBean bean, int position) {
            holder.name.setText(bean.getName());
            // The group's no-deal price becomes the strike price. No save text is passed, so the
            // save line is hidden.
            setPrice(holder, true, bean.getNo_deal_price(),bean.getPrice(), null);
            holder.quantity.setText(getQtySpannable(bean.getQty(), true));
            holder.divider.setVisibility(divide ? View.GONE : View.VISIBLE);
            generateComboList(false,holder,bean, position);
        }

        /**
         * Recycled headers keep old child views, so the container and the holder list are cleared
         * first. Each child gets its own new holder, kept in comboHolders, so that header quantity
         * clicks can later rewrite every child's quantity line.
         */
        private void generateComboList(boolean isEditMode, ShoppingCartViewHolder cartHolder, ShoppingCartGoodsBean bean, int position){
            cartHolder.comboLL.removeAllViews();
            cartHolder.comboHolders.clear();
            List<GoodsInCartBean> goodsInCartBeans = bean.getGoods_list();
            if (CheckNull.isNull(goodsInCartBeans)) {
                return;
            }
            // Children reuse the single-item layouts and bind methods. Only the background color
            // and the divider of the last child differ from a normal row.
            int layoutId = isEditMode ? R.layout.item_shopping_cart_edit : R.layout.item_shopping_cart_normal;
            for (int i = 0; i < goodsInCartBeans.size(); i++) {
                GoodsInCartBean goodsInCartBean = goodsInCartBeans.get(i);
                View view = LayoutInflater.from(mContext).inflate(layoutId, cartHolder.comboLL, false);
                int goodComboColor = CommonUtil.getColor(R.color.goods_combo_bg_color);
                view.setBackgroundColor(goodComboColor);
                ShoppingCartViewHolder holder = new ShoppingCartViewHolder(view);
                cartHolder.comboLL.addView(view);
                cartHolder.comboHolders.add(holder);
                // Example: with 3 children, only i == 2 is last, so that child's divider is
                // hidden.
                boolean isLastChild = i == goodsInCartBeans.size() - 1 ? true : false;
                if (isEditMode) {
                    // The group position is passed down, so child checkbox callbacks report the
                    // position of the header row.
                    handleEditList( isLastChild, holder, bean,goodsInCartBean,position);
                } else {
                    handleNormalList( isLastChild, holder, goodsInCartBean, position);
                }
            }
        }

        /**
         * The combo quantity is a String on the group. Integer.parseInt needs it to be numeric, or
         * binding throws.
         */
        private void handleEditCombo(boolean divide, ShoppingCartViewHolder holder, ShoppingCartGoodsBean bean) {
            holder.name.setText(bean.getName());
            setPrice(holder, true, bean.getNo_deal_price(), bean.getPrice(),null);
            holder.quantity.setText(bean.getQty());
            holder.divider.setVisibility(divide ? View.GONE : View.VISIBLE);
            // Steppers start enabled. The limit is always MAX_QUANTITY, because a combo has no
            // single item whose limits could apply.
            setQuantityBtn(holder,true,Integer.parseInt(bean.getQty()),MAX_QUANTITY);
            // With edit type "all" and a null bean, the click handlers take the combo path: they
            // step the group qty and copy it to every child.
            updateQuantityBtnStatus(holder, "all", null, bean);
            generateComboList(true,holder,bean,0);
        }

        /**
         * The inner RecyclerView is set up whenever it does not yet hold the inner adapter. Later
         * binds only push new data into it.
         */
        private void handleRecommend(ShoppingCartViewHolder holder) {
            // Without recommendations the row keeps whatever the recycled view held. getItemCount
            // normally leaves this row out in that case.
            if (hasRecommendProducts()) {
                if (mRecommendAdapter == null) {
                    mRecommendAdapter = new ProductListAdapter(mContext);
                    ProductListHeaderView listHeaderView = mRecommendAdapter.getProductListHeaderView();
                    listHeaderView.setListTitle(CommonUtil.getString(R.string.cart_recommend_title));
                    listHeaderView.showListTitle(true);
                    listHeaderView.setSortLayoutVisibility(false);

                    // The click looks up getData() at click time, so the position maps onto the
                    // list set by the latest updateData.
                    mRecommendAdapter.setOnItemClickListener(position -> {
                        String url = mRecommendAdapter.getData().get(position).getGoods_url();
                        ActivityUtil.toWebActivity(mContext, url, 1003, false, true);
                    });
                }
                RecyclerView rv = holder.recyclerView;
                // Setup runs only when this view is not already showing the shared adapter. This
                // keeps repeated binds of the same view from stacking item decorations.
                if (rv.getAdapter() != mRecommendAdapter) {
                    // The header view is shared, so the list that held it first lets it go.
                    if (mRecommendAdapter.getProductListHeaderView().getParent() instanceof RecyclerView) {
                        ((RecyclerView) mRecommendAdapter.getProductListHeaderView().getParent()).setAdapter(null);
                    }
                    rv.setLayoutManager(mRecommendAdapter.getLayoutManager());
                    rv.addItemDecoration(mRecommendAdapter.getItemDecoration());
                    rv.setAdapter(mRecommendAdapter);
                }
                // New data is pushed on every bind, including binds that just attached the adapter
                // above.
                mRecommendAdapter.updateData(mRecommendData);
            }
        }

        /**
         * The same check drives both the extra row count and its type, so the two stay consistent.
         */
        private boolean hasRecommendProducts() {
            return CheckNull.notNull(mRecommendData);
        }

        /**
         * Passing false sets both listeners to null. Recycled rows need this, so that a row that
         * should not respond does not keep an old item's listeners.
         */
        private void setClickListener(View view, GoodsInCartBean bean, boolean clickable) {
            setItemClickListener(view, bean, clickable);
            setItemLongClickListener(view, bean, clickable);
        }

        private void setItemClickListener(View view, GoodsInCartBean bean, boolean clickable) {
            if (view != null) {
                view.setOnClickListener(clickable ? v -> {
                    onGoodsClick(false, bean);
                } : null);
            }
        }

        private void setItemLongClickListener(View view, GoodsInCartBean bean, boolean clickable) {
            if (view != null) {
                view.setOnLongClickListener(clickable ? v -> {
                    onGoodsClick(true, bean);
                    return true;
                } : null);
            }
        }

        /**
         * Reports nothing without a listener or a bean, so clicks can only reach the caller for
         * real goods rows.
         */
        private void onGoodsClick(boolean longClick, GoodsInCartBean bean) {
            if (mGoodsClickListener != null && bean != null) {
                if (longClick) {
                    mGoodsClickListener.onGoodsLongClicked(bean);
                } else {
                    mGoodsClickListener.onGoodsClicked(bean);
                }
            }
        }

        /**
         * Null entries are skipped, because some layouts lack some of the views in the holder's
         * availability array.
         */
        private void drawTextColor(TextView[] textViews, boolean available) {
            int availableColor = available ? mTitleTextColor : mGreyTextColor;
            for (TextView tv : textViews) {
                if (tv != null) {
                    tv.setTextColor(availableColor);
                }
            }
        }

        /**
         * Reads the currency symbol from the cart set in updateData, so every price formatted on
         * bind depends on that call.
         */
        private String formatPrice(String price) {
            return CommonUtil.getFormatPrice(mCart.getCurrency_symbol(), price);
        }

        /**
         * Example: prefix "New", name "Dress" and suffix "Sale" build "New Dress Sale". The prefix
         * span covers 0 to 3 and the suffix span covers 10 to 14. lastIndexOf is used so that a
         * suffix which also appears inside the name still marks its final copy.
         */
        private void processName(ShoppingCartViewHolder holder, GoodsInCartBean bean) {
            String name = bean.getName();
            String prefix = bean.getPrefix();
            String suffix = bean.getSuffix();
            // An empty name returns before any setText call, and the TextView keeps its previous
            // text.
            if (TextUtils.isEmpty(name)) return;
            boolean hasPrefix = !TextUtils.isEmpty(prefix);
            boolean hasSuffix = !TextUtils.isEmpty(suffix);
            SpannableStringBuilder spannedName = new SpannableStringBuilder();
            if (hasPrefix) {
                spannedName.append(prefix).append(" ");
            }
            spannedName.append(name);
            if (hasSuffix) {
                spannedName.append(" ").append(suffix);
            }
            String spannedStr = spannedName.toString();
            if (hasPrefix) {
                int prefixStart = spannedStr.indexOf(prefix);
                spannedName.setSpan(getNameForeColor(),
                        prefixStart, prefixStart + prefix.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            if (hasSuffix) {
                int suffixStart = spannedStr.lastIndexOf(suffix);
                spannedName.setSpan(getNameForeColor(),
                        suffixStart, suffixStart + suffix.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.name.setText(spannedName);
        }

        /**
         * A fresh span on every call: setting one span object twice on the same Spannable moves it
         * instead of adding a second span, so the prefix and suffix would not both be colored.
         */
        private ForegroundColorSpan getNameForeColor() {
            return new ForegroundColorSpan(CommonUtil.getColor(R.color.commonRed));
        }

        private void processPrice(ShoppingCartViewHolder holder, GoodsInCartBean bean,boolean available) {
            // A no-deal price of zero or less means no strike price. Example: 59.0 and 39.0 give
            // strike "59.0" and target "39.0", and setPrice then formats both with the currency.
            float noDealPrice = bean.getNo_deal_price();
            String strikePrice = noDealPrice>0 ? String.valueOf(noDealPrice) : null;
            String savePriceDiff = null;
            // The saved difference is shown only during a flash sale. Otherwise the save line is
            // hidden.
            if (bean.is_on_flash_sale()) {
                savePriceDiff = bean.getDiff_value();
            }
            setPrice(holder, available, strikePrice, String.valueOf(bean.getPrice()), savePriceDiff);
        }

        private void setPrice(ShoppingCartViewHolder holder, boolean available, String strikePrice, String targetPrice, String savePriceDiff) {
            // Both price sizes are reset on every bind, because recycled holders may have shown
            // other rows.
            holder.price.setPriceSize(14, 14);
            // An empty strike price becomes null, which tells the price view there is nothing to
            // strike through.
            strikePrice = TextUtils.isEmpty(strikePrice) ? null : formatPrice(strikePrice);
            if (!TextUtils.isEmpty(savePriceDiff)) {
                String discount = String.format(CommonUtil.getString(R.string.cart_save_format), savePriceDiff);
                holder.savePrice.setText(discount);
                holder.savePrice.setVisibility(View.VISIBLE);
            } else {
                holder.savePrice.setVisibility(View.GONE);
            }
            holder.price.updatePriceWithDirection(formatPrice(targetPrice), strikePrice, available, true, true);
        }

        /**
         * A small 10sp single-line label, ellipsized at the end. Its color is used for the label
         * part, while the value part gets its own span.
         */
        private TextView getStyleText(int color) {
            TextView tv = new TextView(mContext);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setTypeface(FontManager.getDefaultFont(mContext));
            tv.setTextColor(color);
            return tv;
        }

        /**
         * Builds "Name: value" with only the value span colored. Example: "Color: Red" has a title
         * length of 7, so the span covers 7 to 10. An empty name returns null, and addStyle still
         * adds a TextView with no text.
         */
        private SpannableString getSpannedStringForStyle(NameValueBean bean, boolean available) {
            if (TextUtils.isEmpty(bean.getName())) {
                return null;
            }
            String title = bean.getName() + ": ";
            String str = title + bean.getValue();
            SpannableString spannedStr = new SpannableString(str);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(available ? mTitleTextColor : mGreyTextColor);
            spannedStr.setSpan(colorSpan, title.length(), str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannedStr;
        }

        /**
         * A custom size wins when both sizes exist. The custom text ends in a space, and that last
         * character is covered by the triangle image.
         */
        private SpannableString getSizeSpannable(SizeBean item, boolean available) {
            GoodsSizeBean customSize = item.getCustom_size();
            GoodsSizeBean standardSize = item.getStandard_size();
            if (customSize == null && standardSize == null) {
                return null;
            }
            boolean hasCustomSize = customSize != null;
            String customText = CommonUtil.getString(R.string.cart_item_size) + " ";
            if (hasCustomSize) {
                customText += CommonUtil.getString(R.string.cart_item_custom_size) + " ";
            } else {
                customText += standardSize.getName();
            }
            int customTextLength = customText.length();
            SpannableString spannedString = new SpannableString(customText);
            // Example: a 5-character size label gives endOfTitle 6 (label plus one space). The
            // color span then runs from index 6 to the end of the text.
            int endOfTitle = CommonUtil.getString(R.string.cart_item_size).length() + 1;
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(available ? mTitleTextColor : mGreyTextColor);
            spannedString.setSpan(colorSpan, endOfTitle, customTextLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (hasCustomSize) {
                ImageSpan imageSpan = getCustomSizeImageSpan(available);
                spannedString.setSpan(imageSpan, customTextLength - 1, customTextLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannedString;
        }

        /**
         * Builds "<qty label> value" with only the value colored. The combo header and the child
         * quantity lines share this format.
         */
        private SpannableString getQtySpannable(String qty, boolean available) {
            String title = CommonUtil.getString(R.string.cart_item_qty) + " ";
            String str = title + qty;
            SpannableString spannedStr = new SpannableString(str);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(available ? mTitleTextColor : mGreyTextColor);
            spannedStr.setSpan(colorSpan, title.length(), str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannedStr;
        }

        /**
         * A null style is skipped, so only the styles an item has add lines. Each line gets a 7dp
         * top margin.
         */
        private void addStyle(NameValueBean bean, LinearLayout container, boolean available, int availableColor) {
            if (bean != null) {
                SpannableString spannedStr = getSpannedStringForStyle(bean, available);
                TextView tv = getStyleText(availableColor);
                tv.setText(spannedStr);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = CommonUtil.dp2px(7);
                container.addView(tv, lp);
            }
        }

        private void addStyle(NameValueBean bean, LinearLayout container, boolean available) {
            addStyle(bean, container, available, mGreyTextColor);
        }

        /**
         * Shared core for normal and edit rows. It binds the image, name, notes and price, then
         * rebuilds the style column in a fixed order: styles, size, qty line, stock tip. notCombo
         * picks how the quantity is shown.
         */
        private void handleStylesInformation(boolean notCombo, boolean divide, ShoppingCartViewHolder holder, GoodsInCartBean singleItem) {
            holder.divider.setVisibility(divide ? View.GONE : View.VISIBLE);

            holder.image.setImageURI(singleItem.getImg_url());
            boolean available = isGoodsAvailable(singleItem);
            processName(holder, singleItem);
            handleNote(holder, singleItem);

            processPrice(holder, singleItem,available);

            // Cleared first because holders are recycled. Every line below is appended again on
            // each bind.
            holder.styleLL.removeAllViews();
            final GoodsInCartBean.StylesBean stylesBean = singleItem.getStyles();
            if (stylesBean != null) {
                addStyle(stylesBean.getColor(), holder.styleLL, available);
                addStyle(stylesBean.getSash_color(), holder.styleLL, available);
                addStyle(stylesBean.getWrap(), holder.styleLL, available);
                addStyle(stylesBean.getFont(), holder.styleLL, available);
                addStyle(stylesBean.getThread_color(), holder.styleLL, available);
                addStyle(stylesBean.getGlitter_tint(), holder.styleLL, available);
                addStyle(stylesBean.getEmbroidery_text(), holder.styleLL, available);

                final SizeBean size = stylesBean.getSize();
                if (size != null) {
                    SpannableString spannedStr = getSizeSpannable(size, available);
                    TextView tv = getStyleText(mGreyTextColor);
                    tv.setText(spannedStr);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = CommonUtil.dp2px(5);
                    holder.styleLL.addView(tv, lp);
                    // The size line opens the custom size dialog only when the custom size has
                    // items. Otherwise the listener is cleared, so a reused view does not open
                    // another item's sizes.
                    if (size.getCustom_size() != null && CheckNull.notNull(size.getCustom_size().getItems())) {
                        tv.setOnClickListener(v -> new CustomSizeDialog(mContext, size.getCustom_size().getItems()).show());
                    } else {
                        tv.setOnClickListener(null);
                    }
                }
            }

            int qty = singleItem.getQty();
            // A negative quantity is shown as "0".
            String strQty = qty >= 0 ? qty + "" : "0";
            if (notCombo) {
                // Single edit rows with edit type "delete" show quantity as read-only text and
                // hide the steppers. Other edit types show the steppers.
                if ("delete".equals(singleItem.getEdit_type())) {
                    addQtyText(holder, strQty, available);
                    holder.llQty.setVisibility(View.GONE);
                } else {
                    holder.quantity.setText(strQty);
                    holder.llQty.setVisibility(View.VISIBLE);
                }
            } else {
                // holder.quantity is repointed to the appended line. Later setText calls through
                // this holder, such as the combo header updating its children, then change that
                // line.
                holder.quantity = addQtyText(holder, strQty, available);
                holder.quantity.setVisibility(singleItem.isStock_available()?View.VISIBLE:View.GONE);
            }

            // Runs after the qty line, so the tip always ends up last in the style column.
            setRemainingStockTip(holder, singleItem);
            drawTextColor(holder.textAffectedByAvailability, available);
            if (available) {
                holder.unavailableNote.setVisibility(View.GONE);
            } else {
                holder.unavailableNote.setVisibility(View.VISIBLE);
                holder.unavailableNote.setText(mUnavailableString);
            }
        }

        /**
         * Removes any earlier tip before deciding, so rebinding or stepping quantity never stacks
         * tips. Max quantity must be numeric, or parseInt throws.
         */
        private void setRemainingStockTip(ShoppingCartViewHolder holder, GoodsInCartBean singleItem) {
            int qty = singleItem.getQty();
            String strMaxQty = singleItem.getMax_quantity();
            if (!TextUtils.isEmpty(strMaxQty)) {
                if(holder.remainStockTip!=null) {
                    holder.styleLL.removeView(holder.remainStockTip);
                    holder.remainStockTip = null;
                }
                boolean show_virtual_stock = singleItem.isShow_virtual_stock();
                int maxQty = Integer.parseInt(strMaxQty);
                // A max of zero or less shows no tip. isGoodsAvailable treats exactly zero as
                // unavailable.
                if(maxQty<=0){
                    return;
                }
                boolean showRemain = true;
                int remainingStock = maxQty;
                // Virtual stock shows a band value instead of the real count: a max of 3 or less
                // shows 1, 4 to 7 shows 2, 8 to 15 shows 3, and more than 15 shows nothing.
                // Example: a max of 10 shows 3.
                if (show_virtual_stock) {
                    if (maxQty <= MAX_STOCK_TIP_QUANTITY) {
                        remainingStock = 1;
                    } else {
                        showRemain = false;
                        if (maxQty < MAX_STOCK_TIP_QUANTITY8) {
                            remainingStock = 2;
                            showRemain = true;
                        } else if (maxQty <= MAX_STOCK_TIP_QUANTITY15) {
                            remainingStock = 3;
                            showRemain = true;
                        }
                    }
                } else {
                    // Real stock shows the true max only when it is 3 or less, or when the chosen
                    // qty equals it. Example: a max of 10 with qty 10 shows 10, and a max of 10
                    // with qty 4 shows no tip.
                    if (maxQty > MAX_STOCK_TIP_QUANTITY && maxQty != qty) {
                        showRemain = false;
                        remainingStock = maxQty;
                    }
                }
                if (showRemain) {
                    TextView tv = getStyleText(mRedTextColor);
                    holder.remainStockTip = tv;
                    tv.setText(String.format(CommonUtil.getString(R.string.cart_stock_format), remainingStock));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = CommonUtil.dp2px(5);
                    holder.styleLL.addView(tv, lp);
                }
            } else {
                if(holder.remainStockTip!=null) {
                    holder.styleLL.removeView(holder.remainStockTip);
                    holder.remainStockTip = null;
                }
            }
        }

        /**
         * Only an exact max quantity of 0 counts as out of stock. An empty value means no limit,
         * and it passes.
         */
        private boolean isStockUnavailable(GoodsInCartBean singleItem) {
            String maxQty = singleItem.getMax_quantity();
            return !TextUtils.isEmpty(maxQty) && Integer.parseInt(maxQty) == 0;
        }

        /**
         * Appends a read-only qty line to the style column and returns it, so callers can keep a
         * reference for later updates.
         */
        private TextView addQtyText(ShoppingCartViewHolder holder, String strQty, boolean available) {
            SpannableString spannedString = getQtySpannable(strQty, available);
            TextView tv = getStyleText(mGreyTextColor);
            tv.setText(spannedString);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = CommonUtil.dp2px(5);
            holder.styleLL.addView(tv, lp);
            return tv;
        }
        private void handleNormalList(boolean divide, ShoppingCartViewHolder holder, GoodsInCartBean singleItem, int position) {
            // notCombo is false here, so even standalone normal rows show quantity as an appended
            // line instead of through the steppers.
            handleStylesInformation(false, divide, holder, singleItem);
            boolean available = isGoodsAvailable(singleItem);
            GoodsInCartBean.EstimatedTimeBean estimatedTime = singleItem.getEstimated_time();
            GoodsInCartBean.RushBean rush = singleItem.getRush();
            boolean hasETA = rush!=null;
            // The stock note is shown by default. It is hidden further down only when there is
            // neither a rush option nor an estimated time.
            holder.stockNote.setVisibility(View.VISIBLE);
            if (singleItem.isHas_stock()) {
                holder.stockNote.setText(R.string.cart_item_shipping_time_note);
            } else {
                holder.stockNote.setText(R.string.cart_item_production_time_note);
            }

            // A rush option switches to a two-choice production time picker. Selection mirrors
            // rush.isRushed(), and the taps go to the edit listener instead of changing local
            // state.
            if (hasETA) {
                holder.shippingTime.setVisibility(View.GONE);
                holder.llProductionTime.setVisibility(View.VISIBLE);
                GoodsInCartBean.RushBean.RushTimeBean rushTime = rush.getRush_time();
                if (rushTime != null) {
                    holder.productTime.setText(estimatedTime != null ? estimatedTime.getDescription() : null);
                    holder.rushProductTime.setText(rushTime.getDescription());
                    if (available) {
                        boolean rushed = rush.isRushed();
                        holder.rushProductTime.setSelected(rushed);
                        holder.productTime.setSelected(!rushed);
                        holder.productTime.setOnClickListener(v -> setRushed(singleItem, false));
                        holder.rushProductTime.setOnClickListener(v -> setRushed(singleItem, true));
                    } else {
                        holder.rushProductTime.setOnClickListener(null);
                        holder.productTime.setOnClickListener(null);
                    }
                }
            } else {
                if (estimatedTime != null) {
                    holder.llProductionTime.setVisibility(View.GONE);
                    holder.shippingTime.setVisibility(View.VISIBLE);
                    holder.shippingTime.setText(estimatedTime.getDescription());
                } else {
                    holder.llProductionTime.setVisibility(View.GONE);
                    holder.shippingTime.setVisibility(View.GONE);
                    holder.stockNote.setVisibility(View.GONE);
                }
            }
            // The edit type and click wiring come after all texts are set. The min-height pass is
            // posted last, so it measures the final content.
            handleEditType(holder, singleItem, position);
            setStyleLLMinHeight(holder);
        }

        private void handleNote(ShoppingCartViewHolder holder, GoodsInCartBean singleItem) {
            final String shipTo = singleItem.getShip_to();
            final String topTip = singleItem.getTip();
            // shipTo and topTip are absent from some layouts, so each is touched only when
            // present.
            if (holder.shipTo != null) {
                if (!TextUtils.isEmpty(shipTo)) {
                    holder.shipTo.setVisibility(View.VISIBLE);
                    // Only an exact match with the localized "us" string shows that label. Any
                    // other non-empty value is shown with the Canada string.
                    String country = TextUtils.equals(shipTo, CommonUtil.getString(R.string.us))
                            ? CommonUtil.getString(R.string.us)
                            : CommonUtil.getString(R.string.canada);
                    holder.shipTo.setText(String.format(CommonUtil.getString(R.string.cart_shipping_to_note), country));
                } else {
                    holder.shipTo.setVisibility(View.GONE);
                }
            }
            if (holder.topTip != null) {
                if (!TextUtils.isEmpty(topTip)) {
                    holder.topTip.setVisibility(View.VISIBLE);
                    holder.topTip.setText(topTip);
                } else {
                    holder.topTip.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Defaults come first: clickable only outside edit mode, quantity buttons off, and
         * checkbox hidden. The edit type then turns features on: "all" and "qty" the quantity
         * buttons. Unknown types keep the defaults here.
         */
        private void handleEditType(ShoppingCartViewHolder holder, GoodsInCartBean singleItem, int position) {
            String editType = singleItem.getEdit_type();
            boolean clickable = !mIsEditMode;
            // These defaults reset whatever a recycled holder kept from its last item before the
            // edit type adds anything back.
            setClickListener(holder.itemView, singleItem, clickable);
            setQuantityBtn(holder, false, singleItem.getQty(), getMaxQuantity(singleItem));
            handleCheck(holder, singleItem, false, position);

            if (canEditQty(editType)) {
                setQuantityBtn(holder, true, singleItem.getQty(), getMaxQuantity(singleItem));
            } else if ("none".equals(editType)) {
                setClickListener(holder.itemView, singleItem, false);
            } else if ("delete".equals(editType)) {
                // delete-only items keep the defaults set above
            } else if ("check".equals(editType)) {
                // "check" shows the checkbox. handleCheck then also removes the long click, so a
                // long press cannot compete with selecting.
                handleCheck(holder, singleItem, true, position);
            }
        }

        private void handleCheck(ShoppingCartViewHolder holder, GoodsInCartBean bean, boolean checkable, int position) {
            boolean available = isGoodsAvailable(bean);
            CheckBox check = holder.check;
            if (check != null) {
                check.setVisibility(checkable ? View.VISIBLE : View.GONE);
                // The checked state comes from the data: an item counts as checked when it has a
                // rec_id.
                check.setChecked(!TextUtils.isEmpty(bean.getRec_id()));
                check.setOnClickListener(checkable ? v -> {
                    // CheckBox toggles itself before the click listener runs, so isChecked()
                    // already holds the new state that is reported with the row position.
                    boolean select = check.isChecked();
                    check.setChecked(select);
                    if (mItemEditListener != null) {
                        mItemEditListener.onCheckChanged(select, bean, position);
                    }
                } : null);
                // Unavailable items show the checkbox disabled, so it cannot be toggled.
                check.setEnabled(available);
            }
            if (checkable) {
                setItemLongClickListener(holder.itemView, bean, false);
            }
        }

        /**
         * Only forwards the choice. The picker's selected state changes when the caller rebinds
         * with updated data.
         */
        private void setRushed(GoodsInCartBean bean, boolean rush) {
            if (mItemEditListener != null) {
                mItemEditListener.onRushSelected(rush, bean);
            }
        }

        private void handleGarmentBagNote(ShoppingCartViewHolder holder) {
            // Falls back to 0 free bags when there is no bag info. The note is still formatted
            // with the cart currency.
            int freeNum = hasGarmentBags() ? mGarmentBagsBean.getFree_num() : 0;
            TextView textView = holder.name;
            String note = String.format(CommonUtil.getString(R.string.cart_garment_bags_note_format),
                    freeNum, mCart.getCurrency_symbol());
            String redNoteStr = CommonUtil.getString(R.string.cart_garment_bags_note_red_format);
            // The red and underlined parts are found by searching the formatted note for two other
            // resource strings, so the note format must contain both of them word for word.
            int redStart = note.indexOf(redNoteStr);
            String linkStr = CommonUtil.getString(R.string.cart_garment_bags_note_underline_format);
            int linkStart = note.indexOf(linkStr);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "cart_note_garmentbag_click", null));
                    String url = mGarmentBagsBean.getUrl();
                    ActivityUtil.toWebActivity(mContext, url, 1003,false,true);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                }
            };
            SpannableString spannableString = new SpannableString(note);
            spannableString.setSpan(clickableSpan, linkStart, linkStart + linkStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(CommonUtil.getColor(mContext, R.color.commonRed)),
                    redStart, redStart + redNoteStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            // LinkMovementMethod is what lets the ClickableSpan receive taps inside the TextView.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // The row itself is made unclickable, so only the linked text reacts.
            setClickListener(holder.itemView, null, false);
        }

        /**
         * Bag info with zero free bags counts as none, so no note row is added.
         */
        private boolean hasGarmentBags() {
            return mGarmentBagsBean != null && mGarmentBagsBean.getFree_num() > 0;
        }

        /**
         * "all" and "qty" are the edit types that allow quantity stepping.
         */
        private boolean canEditQty(String editType) {
            return "all".equals(editType) || "qty".equals(editType);
        }

        /**
         * Available means flagged available and not at a max quantity of zero. This controls text
         * colors, the unavailable note and whether the checkbox is enabled.
         */
        private boolean isGoodsAvailable(GoodsInCartBean bean) {
            return bean.isAvailable() && !isStockUnavailable(bean);
        }

        /**
         * Two modes. A non-null bean steps one item. A null bean steps the combo's string qty and
         * copies the new value to every child. enable is fixed when the listeners are set, and
         * each click re-applies it to the button states.
         */
        private void updateQuantityBtnStatus(ShoppingCartViewHolder holder, String editType,GoodsInCartBean bean,ShoppingCartGoodsBean comboBean) {
            final boolean enable = canEditQty(editType);
            final ImageButton decreaseBtn = holder.decreaseBtn;
            decreaseBtn.setOnClickListener(v -> {
                // The analytics event is logged on every tap, even when the quantity is already at
                // the limit and nothing changes.
                DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "cart_changequantity_click", null));
                boolean available = bean==null?true: isGoodsAvailable(bean);
                int qty = bean==null?Integer.valueOf(comboBean.getQty()) :bean.getQty();
                if (qty > MIN_QUANTITY) {
                    qty--;
                    String strQty = qty + "";
                    holder.quantity.setText(strQty);
                    if(bean==null) {
                        comboBean.setQty(strQty);
                        List<GoodsInCartBean> goodsInCartBeans = comboBean.getGoods_list();
                        if(CheckNull.notNull(goodsInCartBeans)) {
                            for (GoodsInCartBean singleBean : goodsInCartBeans) {
                                singleBean.setQty(qty);
                            }
                        }
                    }else{
                        bean.setQty(qty);
                    }
                    mHasModified = true;
                    if (mItemEditListener != null) {
                        // The listener gets the number of items affected: 1 for a single item, or
                        // the child count for a combo. Example: a combo with 3 children reports 3.
                        int size = bean==null?CheckNull.notNull(comboBean.getGoods_list())?comboBean.getGoods_list().size():0:1;
                        mItemEditListener.onItemQuantityDecreased(size);
                    }
                    // For combos, getMaxQuantity(null) returns MAX_QUANTITY, so only that bound
                    // limits the increase button.
                    setQuantityBtn(holder, enable, qty, getMaxQuantity(bean));
                    // Only combo headers have child holders. Their quantity fields point at the
                    // appended qty lines, which are drawn as available.
                    if(holder.comboHolders.size()>0){
                        SpannableString spannableString = getQtySpannable(strQty, available);
                        for(ShoppingCartViewHolder singleViewHolder : holder.comboHolders){
                            singleViewHolder.quantity.setText(spannableString);
                        }
                    }
                }
                // combos have no single item to show a stock tip for
                if (bean != null) {
                    setRemainingStockTip(holder, bean);
                }
            });
            holder.increaseBtn.setOnClickListener(v -> {
                DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "cart_changequantity_click", null));
                boolean available = bean==null?true: isGoodsAvailable(bean);
                int qty = bean==null?Integer.valueOf(comboBean.getQty()) :bean.getQty();
                // The click checks only MAX_QUANTITY. Lower per-item limits take effect by
                // disabling this button through setQuantityBtn.
                if (qty < MAX_QUANTITY ) {
                    qty++;
                    String strQty = qty + "";
                    holder.quantity.setText(strQty);
                    if(bean==null) {
                        comboBean.setQty(strQty);
                        List<GoodsInCartBean> goodsInCartBeans = comboBean.getGoods_list();
                        if(CheckNull.notNull(goodsInCartBeans)) {
                            for (GoodsInCartBean singleBean : goodsInCartBeans) {
                                singleBean.setQty(qty);
                            }
                        }
                    }else{
                        bean.setQty(qty);
                    }
                    mHasModified = true;
                    if (mItemEditListener != null) {
                        int size = bean==null?CheckNull.notNull(comboBean.getGoods_list())?comboBean.getGoods_list().size():0:1;
                        mItemEditListener.onItemQuantityIncreased(size);
                    }
                    setQuantityBtn(holder, enable, qty, getMaxQuantity(bean));
                    if(holder.comboHolders.size()>0){
                        SpannableString spannableString = getQtySpannable(strQty, available);
                        for(ShoppingCartViewHolder singleViewHolder : holder.comboHolders){
                            singleViewHolder.quantity.setText(spannableString);
                        }
                    }
                }
                if (bean != null) {
                    setRemainingStockTip(holder,bean);
                }
            });
        }

        /**
         * Uses the smaller of max quantity and max select quantity when both are set, or whichever
         * one is set. Example: "5" and "3" give 3. A null bean or no limits gives MAX_QUANTITY,
         * and a returned limit is not capped at that value.
         */
        private int getMaxQuantity(GoodsInCartBean bean) {
            if (bean != null) {
                String sMaxQuantity = bean.getMax_quantity();
                String sMaxSelectQuantity = bean.getMax_select_quantity();
                if (!TextUtils.isEmpty(sMaxQuantity)) {
                    int maxQuantity = Integer.parseInt(sMaxQuantity);
                    if (!TextUtils.isEmpty(sMaxSelectQuantity)) {
                        maxQuantity = Math.min(maxQuantity, Integer.parseInt(sMaxSelectQuantity));
                    }
                    return maxQuantity;
                } else if (!TextUtils.isEmpty(sMaxSelectQuantity)) {
                    return Integer.parseInt(sMaxSelectQuantity);
                }
            }
            return MAX_QUANTITY;
        }

        /**
         * Has effect only in edit mode. In normal mode the buttons keep their state. Enabled and
         * selected always change together.
         */
        private void setQuantityBtn(ShoppingCartViewHolder holder, boolean enable, int qty, int maxQty) {
            if (mIsEditMode) {
                // A negative limit becomes 0, so qty < maxQty fails and increase stays off.
                if (maxQty < MIN_QUANTITY) {
                    maxQty = 0;
                }
                // Despite its name, isMinQuantity is true when decreasing is allowed. Example: qty
                // 1 with max 5 turns decrease off and increase on.
                boolean isMinQuantity = qty > MIN_QUANTITY && enable;
                holder.decreaseBtn.setSelected(isMinQuantity);
                holder.decreaseBtn.setEnabled(isMinQuantity);
                boolean isMaxQuantity = qty < maxQty && enable;
                holder.increaseBtn.setSelected(isMaxQuantity);
                holder.increaseBtn.setEnabled(isMaxQuantity);
            }
        }

        private void showDeleteWarningDialog(ShoppingCartGoodsBean comboBean, GoodsInCartBean bean) {
            new CustomAlertDialog(mContext)
                    .message(R.string.cart_custom_dialog_delete_warning)
                    .positiveBtn(R.string.common_yes)
                    .negativeBtn(R.string.common_no)
                    .clickListener(result -> {
                        // Canceling does nothing. On confirm, the listener gets the removed item's
                        // quantity, not a count of 1.
                        if (result) {
                            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "cart_delete_click_done", null));
                            if (mItemEditListener != null) {
                                mItemEditListener.onItemQuantityDecreased(bean.getQty());
                            }
                            List<GoodsInCartBean> goodsInCartBeans = comboBean.getGoods_list();
                            // The item is removed from its group's list in place. A group left
                            // empty is dropped from mData, so a combo disappears with its last
                            // child.
                            goodsInCartBeans.remove(bean);
                            if(goodsInCartBeans.size()==0){
                                mData.remove(comboBean);
                            }
                            mHasModified = true;
                            // A full refresh is needed, because removing a group shifts positions
                            // and the combo header must rebuild its children.
                            notifyDataSetChanged();
                        }
                    }).show();
        }

        private void handleEditList(boolean divide, ShoppingCartViewHolder holder, ShoppingCartGoodsBean comboBean, GoodsInCartBean singleBean,int position) {
            // An empty group name marks a standalone item. Combo children skip the steppers, since
            // the combo header edits their shared quantity.
            boolean notComboEdit = TextUtils.isEmpty(comboBean.getName());
            handleStylesInformation(notComboEdit, divide, holder, singleBean);
            if(notComboEdit) {
                // The listeners are wired first. handleEditType then sets the button states
                // through setQuantityBtn.
                updateQuantityBtnStatus(holder, singleBean.getEdit_type(), singleBean, null);
                handleEditType(holder, singleBean, position);
                setStyleLLMinHeight(holder);
                holder.removeBtn.setBackgroundResource(R.drawable.selector_click_effect);
            }else{
                holder.llQty.setVisibility(View.GONE);
                holder.removeBtn.setBackgroundResource(R.drawable.selector_combo_remove_click_effect);
                setClickListener(holder.itemView, singleBean, false);
            }
            // Every edit row, combo child or not, deletes through the confirm dialog with its
            // group, so the group can be dropped when emptied.
            holder.removeBtn.setOnClickListener(v -> showDeleteWarningDialog(comboBean, singleBean));
        }

        private boolean isViewVisible(View view) {
            return view != null && view.getVisibility() == View.VISIBLE;
        }

        // Pads the style list so the text column is at least as tall as the product image.
        private void setStyleLLMinHeight(ShoppingCartViewHolder holder) {
            // Posted so that it runs after layout, when the measured heights below are known.
            holder.itemView.post(() -> {
                final int defaultSpacing = CommonUtil.dp2px(5);
                final int noteSpacing = CommonUtil.dp2px(3);
                int nameHeight = holder.name.getMeasuredHeight() + noteSpacing;
                int shipToHeight = isViewVisible(holder.shipTo) ? holder.shipTo.getMeasuredHeight() + defaultSpacing : 0;
                int topTipHeight = isViewVisible(holder.topTip) ? holder.topTip.getMeasuredHeight() + defaultSpacing : 0;
                int bottomStockHeight = 0;
                // The bottom area is measured differently in each mode. Edit mode counts the
                // stepper row when shown. Normal mode counts the stock note plus whichever time
                // views are visible.
                if (mIsEditMode) {
                    if (isViewVisible(holder.llQty)) {
                        bottomStockHeight += holder.increaseBtn.getMeasuredHeight() + defaultSpacing;
                    }
                } else {
                    bottomStockHeight += holder.stockNote.getMeasuredHeight() + defaultSpacing;
                    if (isViewVisible(holder.llProductionTime)) {
                        bottomStockHeight += holder.rushProductTime.getMeasuredHeight() + defaultSpacing;
                    }
                    if (isViewVisible(holder.shippingTime)) {
                        bottomStockHeight += holder.shippingTime.getMeasuredHeight() + defaultSpacing;
                    }
                }
                if (isViewVisible(holder.unavailableNote)) {
                    bottomStockHeight += holder.unavailableNote.getMeasuredHeight() + defaultSpacing;
                }
                // A negative difference means the text column is shorter than the image, and the
                // style list takes up the gap. Example: image 300 and total 220 give a minimum
                // height of 80. A total of 320 gives 0.
                int height = nameHeight + shipToHeight + topTipHeight + bottomStockHeight - holder.image.getMeasuredHeight();
                height = height < 0 ? -height : 0;
                holder.styleLL.setMinimumHeight(height);
            });
        }

        /**
         * Quantity callbacks receive a count of affected items: 1, the combo's child count, or the
         * deleted item's quantity. Rush and check callbacks carry the chosen state.
         */
        public interface OnItemEditListener {
            void onCheckChanged(boolean check, GoodsInCartBean bean, int position);

            void onRushSelected(boolean rush, GoodsInCartBean bean);

            void onItemQuantityDecreased(int qty);

            void onItemQuantityIncreased(int qty);
        }

        /**
         * Fired only for rows whose clicks are enabled, and never for the garment bag note.
         */
        public interface OnGoodsClickListener {
            void onGoodsClicked(GoodsInCartBean bean);

            void onGoodsLongClicked(GoodsInCartBean bean);
        }
    }
