/*
 * Binds one showroom favorite item into a page view that is passed in. It is a plain class rather
 * than a base view holder subclass, so it finds its child views itself, and showData fills them
 * from a ShowroomFavoriteGoodsBean. Construction marks a set of views as selected, and showData
 * clears that state once usable data arrives; the like and dislike groups are toggled with
 * setSelected in the same way. Taps on the image, remove, color, swatch, like and dislike views go
 * to one listener, which forwards them to the ViewPagerEventListener using values from the last
 * bound bean.
 */
package com.solreren.az.adapter.holder;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.widgets.library.ColorRoundLayout;
import com.android.widgets.library.textview.GoodsPriceTextView;
import com.solreren.az.R;
import com.solreren.az.bean.ColorsBean;
import com.solreren.az.bean.ShowroomFavoriteGoodsBean;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.CountryCache;
import com.solreren.az.utils.ViewPagerEventListener;
import com.solreren.az.widget.GoodsImageStickerView;
import com.solreren.az.widget.GoodsNameTextView;
import com.solreren.az.widget.popupwindow.ColorFilterPopupWindow;

import java.util.List;

public class ShowroomDetailViewHolder {

    GoodsImageStickerView image;
    GoodsNameTextView name;
    TextView shipTo;
    GoodsPriceTextView price;
    TextView ownerLetter;
    TextView ownerName;
    TextView remove;
    LinearLayout colorLL;
    TextView colorName;
    ColorRoundLayout colorView;
    TextView stock;
    TextView orderSwatch;
    TextView likedFriends;

    LinearLayout likeLL;
    ImageView likeFace;
    TextView likeBtn;

    LinearLayout dislikeLL;
    ImageView dislikeFace;
    TextView dislikeBtn;

    public ShowroomFavoriteGoodsBean data;

    ViewPagerEventListener eventListener;

    public ImageView arrow;

    public View root;

    /**
     * Like and dislike each group a layout, a face icon and a button, so setLikeStatus can select
     * or clear all three together.
     */
    View[] likeViews;
    View[] dislikeViews;

    /**
     * Holds seven views that stay selected from construction until showData clears them; the
     * constructor fills the slots.
     */
    View[] loadViews;

    /**
     * Returns null instead of throwing when root is null, so any field may be null; setStatus
     * skips null slots for this reason.
     */
    private <T extends View> T $(int id) {
        return root != null ? root.findViewById(id) : null;
    }

    public ShowroomDetailViewHolder(View root) {
        this.root = root;
        loadViews = new View[7];
        likeViews = new View[3];
        dislikeViews = new View[3];

        image = $(R.id.showroom_detail_item_image);
        name = $(R.id.showroom_detail_item_name);
        shipTo = $(R.id.showroom_detail_item_ship_to);
        price = $(R.id.showroom_detail_item_price);
        ownerLetter = $(R.id.showroom_detail_item_owner_letter);
        ownerName = $(R.id.showroom_detail_item_owner_name);
        remove = $(R.id.showroom_detail_item_remove);
        colorLL = $(R.id.showroom_detail_item_color_ll);
        colorName = $(R.id.showroom_detail_item_color_name);
        colorView = $(R.id.showroom_detail_item_color_view);
        arrow = $(R.id.showroom_detail_item_arrow);
        stock = $(R.id.showroom_detail_item_stock);
        orderSwatch = $(R.id.showroom_detail_item_order_swatch);
        likedFriends = $(R.id.showroom_detail_item_like_names);

        loadViews[0] = name;
        loadViews[1] = ownerLetter;
        loadViews[2] = ownerName;
        loadViews[3] = remove;
        loadViews[4] = colorLL;
        loadViews[5] = orderSwatch;
        loadViews[6] = price;

        setStatus(true, loadViews);

        likeLL = $(R.id.showroom_detail_item_like_it_ll);
        likeFace = $(R.id.showroom_detail_item_like_face);
        likeBtn = $(R.id.showroom_detail_item_like_btn);

        likeViews[0] = likeLL;
        likeViews[1] = likeFace;
        likeViews[2] = likeBtn;

        dislikeLL = $(R.id.showroom_detail_item_dislike_ll);
        dislikeFace = $(R.id.showroom_detail_item_dislike_face);
        dislikeBtn = $(R.id.showroom_detail_item_dislike_btn);

        dislikeViews[0] = dislikeLL;
        dislikeViews[1] = dislikeFace;
        dislikeViews[2] = dislikeBtn;
    }

    /**
     * Sets the listener after the one-argument constructor has run. Until eventListener is set,
     * mClickListener ignores every tap.
     */
    public ShowroomDetailViewHolder(View root, ShowroomFavoriteGoodsBean data, ViewPagerEventListener eventListener) {
        this(root);
        this.data = data;
        this.eventListener = eventListener;
    }

    private void setStatus(boolean selected, View[] views) {
        for (int i = 0; i < views.length; ++i) {
            if (views[i] != null) views[i].setSelected(selected);
        }
    }

    /**
     * Clears both groups first so switching sides never leaves both selected. Then -1 selects
     * dislike, 1 selects like, and any other value, such as 0, leaves both clear.
     */
    private void setLikeStatus(int status) {
        setStatus(false, likeViews);
        setStatus(false, dislikeViews);
        if (status == -1) setStatus(true, dislikeViews);
        else if (status == 1) setStatus(true, likeViews);
    }

    /**
     * The selected color overrides both prices only when its own goods price is non-empty, and its
     * no-deal price is then taken as is, even if empty. For example, a bean at 20 with a color at
     * 18 shows 18, while a color with an empty price keeps 20.
     */
    private void handlePrice(ShowroomFavoriteGoodsBean data, ColorsBean selectedColor) {
        String _price = data.getGoods_price();
        String _flash = data.getNo_deal_price();
        if (selectedColor != null && !TextUtils.isEmpty(selectedColor.getGoods_price())) {
            _price = selectedColor.getGoods_price();
            _flash = selectedColor.getNo_deal_price();
        }
        this.price.updatePrice(_price, _flash);
    }

    private void handleShippingLimitNote(ShowroomFavoriteGoodsBean data) {
        String shipTo = data.getShip_to();
        if (!TextUtils.isEmpty(shipTo)) {
            this.shipTo.setVisibility(View.VISIBLE);
            // A ship_to equal to the localized US string is shown as US; any other non-empty value
            // is shown with the Canada string.
            String shipToText = TextUtils.equals(shipTo, CommonUtil.getString(R.string.us)) ? CommonUtil.getString(R.string.us) : CommonUtil.getString(R.string.canada);
            this.shipTo.setText(String.format(CommonUtil.getString(R.string.cart_shipping_to_note), shipToText));
        } else {
            this.shipTo.setVisibility(View.GONE);
        }
    }

    /**
     * An empty ship_to leaves the image clickable. Otherwise it is clickable only when the cached
     * country code equals ship_to exactly.
     */
    private boolean enableClickToProductDetail(ShowroomFavoriteGoodsBean data) {
        String shipTo = data.getShip_to();
        if (!TextUtils.isEmpty(shipTo)) {
            return TextUtils.equals(CountryCache.getCountryCode(), shipTo);
        }
        return true;
    }

    public void showData(ShowroomFavoriteGoodsBean data) {
        // A null bean, or one without a name, is ignored, which leaves the previous content and
        // the selected load state untouched.
        if (data == null || TextUtils.isEmpty(data.getGoods_name())) return;

        this.data = data;

        setStatus(false, loadViews);

        // Passing null removes any listener set by an earlier bind, so an item restricted to
        // another country stops opening details.
        image.setOnClickListener(enableClickToProductDetail(data) ? mClickListener : null);

        // 系列商品名称
        handleName(data);

        // 商品限制发货地区
        handleShippingLimitNote(data);

        String ownerNameStr = data.getAdded_by();
        // If added_by is empty, both owner texts keep whatever they showed before.
        if (!TextUtils.isEmpty(ownerNameStr)) {
            // 头像采用名字首字母
            String logo = String.valueOf(ownerNameStr.charAt(0)).toUpperCase();
            ownerLetter.setText(logo);
            // 所属客户名称
            String userName = String.format(CommonUtil.getString(R.string.showroom_detail_item_add_by), ownerNameStr);
            ownerName.setText(userName);
        }

        // 是否显示“REMOVE"
        remove.setText(R.string.showroom_detail_item_remove);
        // setFlags replaces the whole flag set, so the paint ends up with only underline and
        // anti-alias.
        remove.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        remove.setVisibility(data.isCan_del() ? View.VISIBLE : View.GONE);
        remove.setOnClickListener(mClickListener);

        ColorsBean selectedColor = data.getSelected_color();
        image.updateView(data, selectedColor, 6);

        // 价格
        handlePrice(data, selectedColor);

        // 颜色
        if (CheckNull.notNull(data.getColors()) && selectedColor != null) {
            // The color row needs both a non-empty color list and a selected color. Without
            // either, the row and the swatch link are hidden, and their click listeners stay as an
            // earlier bind left them.
            colorLL.setOnClickListener(mClickListener);
            colorLL.setVisibility(View.VISIBLE);
            colorName.setText(selectedColor.getColor());
            colorName.setMinWidth(0);
            colorView.setColor(selectedColor.getHex());
            colorView.setBorderColor(selectedColor.getOuter_hex());
            colorView.setImageUrl(selectedColor.getColor_img_url());
            colorView.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.VISIBLE);

            // 订购色块
            orderSwatch.setText(R.string.showroom_detail_item_order_swatch);
            orderSwatch.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // The swatch link shows only when the selected color has a swatch URL, which the click
            // handler later reads from that same color.
            orderSwatch.setVisibility(TextUtils.isEmpty(selectedColor.getSwatch_url()) ? View.GONE : View.VISIBLE);
            orderSwatch.setOnClickListener(mClickListener);
        } else {
            colorLL.setVisibility(View.GONE);
            orderSwatch.setVisibility(View.GONE);
        }

        // Stock comes from the selected color when there is one and from the bean otherwise; an
        // empty tip hides the stock line.
        String stockNumber = selectedColor != null ? selectedColor.getMax_quantity() : data.getMax_quantity();
        String stockTip = ColorFilterPopupWindow.getStockTip(stockNumber, false);
        stock.setText(stockTip);
        stock.setVisibility(TextUtils.isEmpty(stockTip) ? View.GONE : View.VISIBLE);

        // 点赞
        likeLL.setOnClickListener(mClickListener);
        dislikeLL.setOnClickListener(mClickListener);
        setLikeStatus(data.getLiked_status());
        int likeNum = data.getLike_num();
        String likeStr = CommonUtil.getString(R.string.showroom_detail_item_like);
        // A zero or negative count leaves the plain label, while 3 likes gives the label followed
        // by " (3)".
        if (likeNum > 0) likeStr = likeStr + " (" + likeNum + ")";
        likeBtn.setText(likeStr);

        // 哪些好友点过赞
        List<String> friends = data.getLiked_friends();
        if (CheckNull.notNull(friends)) {
            int size = friends.size();
            likedFriends.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            // Joins the names with ", " and no trailing separator, so two names A and B give "A,
            // B".
            for (int i = 0; i < size; ++i) {
                builder.append(friends.get(i));
                if (i < size - 1) builder.append(", ");
            }
            // 设置部分字体颜色
            int colorStart = builder.toString().length();
            String _likeStr = builder.append(" ").append(CommonUtil.getString(R.string.showroom_detail_item_like_suffix)).toString();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(CommonUtil.getColor(R.color.textGreyColor));
            Spannable spannable = new SpannableStringBuilder(_likeStr);
            spannable.setSpan(colorSpan, colorStart, _likeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            likedFriends.setText(spannable);
        } else {
            likedFriends.setVisibility(View.GONE);
        }
    }

    /**
     * Created as a field initializer, so it exists before the constructors run. It reads data at
     * tap time and so acts on the most recently bound bean.
     */
    private View.OnClickListener mClickListener = v -> {
        if (eventListener == null) return;
        String favoriteId = data.getFavorite_id();
        switch (v.getId()) {
            case R.id.showroom_detail_item_image: // 图片
                eventListener.onItemClicked(data.getGoods_url());
                break;
            case R.id.showroom_detail_item_order_swatch: // 订购色块
                eventListener.onOrderSwatchClicked(data.getSelected_color().getSwatch_url());
                break;
            case R.id.showroom_detail_item_color_ll: // 颜色选择
                eventListener.onColorClicked();
                break;
            case R.id.showroom_detail_item_remove: // Remove
                eventListener.onRemoveClicked(favoriteId);
                break;
            case R.id.showroom_detail_item_like_it_ll: // 点赞
                // Tapping the side already chosen sends nothing. The bean's status is not changed
                // here, so the shown state updates only on a later showData.
                if (data.getLiked_status() != 1) {
                    eventListener.onLikeClicked(favoriteId, 1);
                }
                break;
            case R.id.showroom_detail_item_dislike_ll:// 点踩
                if (data.getLiked_status() != -1) {
                    eventListener.onLikeClicked(favoriteId, -1);
                }
                break;
        }
    };

    private void handleName(ShowroomFavoriteGoodsBean goodsBean) {
        String _name = goodsBean.getGoods_name();
        // Free-shipping items pass the "free_shipping" tag to the name view and others pass null;
        // the middle argument is always null here.
        String tag = goodsBean.isFree_ship() ? "free_shipping" : null;

        name.setGoodsName(_name, null, tag);
    }
}
