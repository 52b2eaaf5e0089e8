/*
 * Drives a two-column product grid with a header, binding each Product's name, colour swatches,
 * price, sticker, like button and rating, and running a flash-sale countdown. setTimerInfo stores
 * start, end and current times; updateData swaps the list and registers one shared listener with
 * the TimerHelper singleton, which on each tick sends a lightweight payload rebind to flash-sale
 * rows or, once the sale ends, one full refresh. Binding mutates the Product itself, recording the
 * selected colour and, for an expired flash sale, clearing the sticker and restoring the pre-sale
 * price, so later binds see that state. Swatch taps update name, image and like state in place
 * without a rebind.
 */
package com.solreren.az.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.FairSpaceGridItemDecoration;
import com.android.widgets.library.ColorSquareLayout;
import com.android.widgets.library.textview.GoodsPriceTextView;
import com.solreren.az.R;
import com.solreren.az.adapter.holder.GoodsGridHolder;
import com.solreren.az.base.BaseNoMoreAdapter;
import com.solreren.az.bean.ColorsBean;
import com.solreren.az.bean.Product;
import com.solreren.az.bean.TimerInfo;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.TimerHelper;
import com.solreren.az.widget.GoodsImageStickerView;
import com.solreren.az.widget.GoodsNameTextView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ProductListAdapter extends BaseNoMoreAdapter {

    private Context mContext;
    private List<Product> mData;
    /**
     * Payload sent with notifyItemChanged so onBindViewHolder refreshes only the countdown instead
     * of rebinding the whole row.
     */
    private final String TIMER_CHANGE = "timer_change";
    /**
     * mIsShowLike starts true, so like buttons appear unless turned off; the other flags start
     * false.
     */
    private boolean mIsBestSelling, mIsSingleRow, mIsShowLike = true, mIsShowLargeSizeImage;
    private OnLikeClickListener mLikeListener;
    private TimerHelper.TimerLister timerLister;
    /**
     * Epoch milliseconds from setTimerInfo; zero in all three disables the countdown, because
     * updateTimer then finds curTime not below endTime.
     */
    private long startTime = 0L, endTime = 0L, curTime = 0L;
    private OnItemLargeSizeClickListener mOnItemLargeSizeClickListener;

    public ProductListAdapter(Context context) {
        super(context);
        mContext = context;
        // The grid always carries a header, so adapter positions are one ahead of data positions;
        // the payload bind and the timer code shift by this slot.
        setHasHeader(true);
    }

    public List<Product> getData() {
        return mData;
    }

    public void setIsBestSelling(boolean bestSelling) {
        mIsBestSelling = bestSelling;
    }

    public void setIsSingleRow(boolean singleRow) {
        mIsSingleRow = singleRow;
    }

    public void setIsShowLike(boolean show) {
        mIsShowLike = show;
    }
    public void setIsShowLargeSizeImage(boolean show) {
        mIsShowLargeSizeImage = show;
    }

    public void setOnLikeClickListener(OnLikeClickListener listener) {
        mLikeListener = listener;
    }

    public void setOnItemLargeSizeClickListener(OnItemLargeSizeClickListener listener) {
        mOnItemLargeSizeClickListener = listener;
    }

    public void setTimerInfo(TimerInfo info) {
        if (info != null) {
            try {
                // The pattern has no zone field, so all three times are parsed in the device's
                // default time zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                this.startTime = TextUtils.isEmpty(info.getStart_time()) ? 0L : format.parse(info.getStart_time()).getTime();
                this.endTime = TextUtils.isEmpty(info.getEnd_time()) ? 0L : format.parse(info.getEnd_time()).getTime();
                this.curTime = TextUtils.isEmpty(info.getCurrent_time()) ? 0L : format.parse(info.getCurrent_time()).getTime();
            } catch (Exception e) {
                // A malformed string in any field resets all three to zero rather than keeping a
                // partly parsed window, which leaves the countdown off.
                this.curTime = this.startTime = this.endTime = 0L;
                e.printStackTrace();
            }
        } else {
            this.curTime = this.startTime = this.endTime = 0L;
        }
    }

    public void updateData(List<Product> data) {
        // Removing the listener first means updateTimer re-registers it only if the new list and
        // the stored window still call for a countdown.
        cancelTimer();
        mData = data;
        notifyDataSetChanged();
        updateTimer();
    }

    private void updateTimer() {
        // The countdown runs only while startTime <= curTime < endTime and there is at least one
        // item; e.g. start 1000, end 5000 and current 5000 cancels it.
        if (this.curTime < this.startTime || this.curTime >= this.endTime || getCount() <= 0) {
            cancelTimer();
            return;
        }
        // The listener is created once and reused, so cancelTimer and repeated updateData calls
        // add and remove the same instance.
        if (timerLister == null) {
            timerLister = new TimerHelper.TimerLister() {
                @Override
                public void onResult(long currentTime) {
                    curTime = currentTime;
                    // Once the sale has ended one full refresh is enough, since handleTimer then
                    // hides each flash-sale timer and strips the sticker, so the loop stops at the
                    // first flash-sale product.
                    if (curTime > endTime) {
                        cancelTimer();
                        for (int index = 0; index < getCount(); index++) {
                            Product product = getItemData(index);
                            if (product != null && TextUtils.equals("flash_sale", product.getSticker())) {
                                notifyDataSetChanged();
                                break;
                            }
                        }
                    } else if (curTime > startTime) {
                        // While the sale runs only flash-sale rows get a payload update, shifted
                        // by one for the header, so other rows are left alone.
                        for (int index = 0; index < getCount(); index++) {
                            Product product = getItemData(index);
                            if (product != null && TextUtils.equals("flash_sale", product.getSticker())) {
                                notifyItemChanged((hasHeader() ? 1 : 0) + index, TIMER_CHANGE);
                            }
                        }
                    }
                }
            };
        }
        TimerHelper.getInstance().addTimerListener(timerLister);
        TimerHelper.getInstance().startTimer(this.curTime);
    }

    public void cancelTimer() {
        // Only this adapter's listener is removed; nothing here calls a stop method on the shared
        // TimerHelper. The tick listener also calls this once the sale ends.
        TimerHelper.getInstance().removeTimerListener(timerLister);
    }

    /**
     * Formats milliseconds as "[Nd ]HH:mm:ss". For example, 90061000 ms is 90061 s, which is 1 day
     * plus 3661 s, giving "1d 01:01:01". Negative input is clamped to "00:00:00".
     */
    private String getTimerStr(long timer) {
        long time = timer < 0 ? 0 : timer;
        StringBuilder content = new StringBuilder();
        int day;
        int part;
        long diff = time / 1000L;
        content.append((day = (int) (diff / (60 * 60 * 24))) > 0 ? (day + "d ") : "");
        content.append(((part = (int) ((diff % (60 * 60 * 24)) / (60 * 60))) < 10 ? ("0" + part) : part)).append(":");
        content.append(((part = (int) ((diff % (60 * 60)) / 60)) < 10 ? ("0" + part) : part)).append(":");
        content.append(((part = (int) (diff % 60)) < 10 ? ("0" + part) : part));
        return content.toString();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The layout is chosen when a holder is created, so setIsShowLargeSizeImage must be called
        // before the list is first shown; recycled holders keep the layout they were inflated
        // with.
        return new GoodsGridHolder(mIsShowLargeSizeImage ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_list_sod, parent, false): LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // With no payloads this is a full bind through the base adapter; with a payload such as
        // TIMER_CHANGE only the countdown is refreshed, after the header slot is removed to turn
        // the adapter position into a data index.
        if (CheckNull.isNull(payloads)) {
            super.onBindViewHolder(holder, position);
        } else {
            position = hasHeader() ? position - 1 : position;
            Product product = mData.get(position);
            handleTimer((GoodsGridHolder)holder, product);
        }
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // Position is used directly as a data index here, while the payload path above subtracts
        // the header itself.
        Product product = mData.get(position);
        GoodsGridHolder goodsHolder = (GoodsGridHolder) holder;
        // handleTimer runs first because it may clear the sticker and swap the price on the
        // product, and handleSticker reads the timer visibility it sets.
        handleTimer(goodsHolder, product);
        GoodsImageStickerView image = goodsHolder.getImage();
        setType(image);
        String goodsName = product.getGoods_name();
        handleName(goodsHolder, product, goodsName);
        // processColors may call handleName again with a colour's own name, overriding the name
        // set just before.
        processColors(goodsHolder, product);
        handlePrice(goodsHolder, product);
        handleSticker(goodsHolder, product);
        handleLike(goodsHolder, product);
        handleRating(goodsHolder, product);
        // In large-image mode the image view takes two click callbacks, a normal item click and a
        // large-size click, instead of a click on the whole row.
        if (mIsShowLargeSizeImage){
            image.setOnImagesClickListener(v -> onItemClick(position), v -> onItemLargeSizeClick(position));
        }else {
            setOnItemClick(holder.itemView, position);
        }
    }

    private void handleTimer(GoodsGridHolder goodsHolder, Product product) {
        if (TextUtils.equals("flash_sale", product.getSticker())) {
            String timerStr = null;
            // The countdown shows when startTime < curTime <= endTime; e.g. end 10,000,000 and
            // current 6,339,000 leave 3,661,000 ms, shown as "01:01:01".
            if (this.curTime > this.startTime && this.curTime <= this.endTime) {
                timerStr = getTimerStr(this.endTime - this.curTime);
            }
            // Outside the window the row becomes an ordinary product for good: the sticker is
            // cleared and the pre-sale price, if any, becomes the goods price, so later binds skip
            // the flash-sale branch.
            if (TextUtils.isEmpty(timerStr)) {
                // Visibility is set only when it differs, so repeated ticks don't repeat the call.
                if (goodsHolder.getTimerGroup().getVisibility() != View.GONE){
                    goodsHolder.getTimerGroup().setVisibility(View.GONE);
                }
                product.setSticker(null);
                if (!TextUtils.isEmpty(product.getNo_deal_price())) {
                    product.setGoods_price(product.getNo_deal_price());
                    product.setNo_deal_price(null);
                }
            } else {
                goodsHolder.getTimerText().setText(timerStr);
                if (goodsHolder.getTimerGroup().getVisibility() != View.VISIBLE){
                    goodsHolder.getTimerGroup().setVisibility(View.VISIBLE);
                }
            }
        } else if (goodsHolder.getTimerGroup().getVisibility() != View.GONE){
            goodsHolder.getTimerGroup().setVisibility(View.GONE);
        }
    }

    private void setType(GoodsImageStickerView image) {
        // Large images take precedence over single-row mode: 5 for large, 4 for single row,
        // otherwise 3.
        image.setType(mIsShowLargeSizeImage ? 5 : (mIsSingleRow ? 4 : 3));
    }

    private void onItemLargeSizeClick(int position) {
        if (mOnItemLargeSizeClickListener != null){
            mOnItemLargeSizeClickListener.onItemLargeSizeClick(position);
        }
    }

    public interface OnItemLargeSizeClickListener{
        void onItemLargeSizeClick(int position);
    }

    private void handleName(GoodsGridHolder holder, Product product, String goodsName) {
        boolean freeShip = product.isFree_ship();
        String namePre = product.getName_prefix();
        // Falls back to the product's own name when a colour supplies none.
        if (TextUtils.isEmpty(goodsName)) {
            goodsName = product.getGoods_name();
        }
        // Free shipping passes a "free_shipping" top-right label; otherwise no label is passed.
        String topRightLabel = freeShip ? "free_shipping" : null;
        GoodsNameTextView name = holder.getName();
        name.isBold(true);
        name.setGoodsName(goodsName, product.getBrand_name(), namePre, topRightLabel);
    }

    private void processColors(GoodsGridHolder holder, Product product) {
        // Best-selling rows show no swatches or colour count; instead the colour matching
        // default_color_id, if found, becomes the selected colour and supplies the name, while the
        // image is shown with a null colour.
        if (mIsBestSelling) {
            holder.getColorNum().setVisibility(View.GONE);
            setColorSquareVisibility(holder.getColors(), 0);
            String colorId = product.getDefault_color_id();
            List<ColorsBean> colors = product.getColors();
            if (CheckNull.notNull(colors)) {
                for (ColorsBean color : colors) {
                    if (TextUtils.equals(colorId, color.getGoods_thumb_color_id())) {
                        product.setSelected_color(color);
                        handleName(holder, product, color.getGoods_name());
                        break;
                    }
                }
            }
            showImage(holder, product, null);
        } else {
            handleColors(holder, product);
        }
    }

    private void handlePrice(GoodsGridHolder holder, Product product) {
        String price = product.getGoods_price();
        String oldPrice = product.getNo_deal_price();
        String clearancePrice = product.getClearance_price();
        boolean isClearance = product.isIs_clearance();
        GoodsPriceTextView tv = holder.getPrice();
        tv.setPriceSize(16, 13);
        tv.updatePrice(price, oldPrice, clearancePrice, isClearance);
    }

    private void handleSticker(GoodsGridHolder holder, Product product) {
        GoodsImageStickerView image = holder.getImage();
        image.handleSticker(product, product.getSelected_color());
        // Relies on handleTimer having run for this bind: a visible countdown turns off the
        // image's bottom label.
        if (holder.getTimerGroup().getVisibility() == View.VISIBLE) {
            image.setIsShowBottomLabel(false);
        }
    }

    private void handleLike(GoodsGridHolder holder, Product product) {
        boolean collectable = product.isCollectable();
        ImageView like = holder.getLike();
        if (collectable && mIsShowLike) {
            like.setVisibility(View.VISIBLE);
            boolean isFavorites = product.isFavorited();
            List<ColorsBean> colors = product.getColors();
            // A selected colour's own favourite flag overrides the product-level flag, matched by
            // thumbnail colour id.
            if (colors != null && colors.size() > 0 && product.getSelected_color() != null) {
                for (ColorsBean color : colors) {
                    if (TextUtils.equals(product.getSelected_color().getGoods_thumb_color_id(), color.getGoods_thumb_color_id())) {
                        isFavorites = color.isFavorited();
                        break;
                    }
                }
            }
            like.setSelected(isFavorites);
            // The selected colour is read when tapped, not at bind time, so a swatch chosen after
            // binding is what the listener receives.
            like.setOnClickListener(v -> {
                if (mLikeListener != null) {
                    mLikeListener.onLikeClicked(like, product, product.getSelected_color());
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so rows line up
            // whether or not they can be liked.
            like.setVisibility(View.INVISIBLE);
        }
    }

    private void handleRating(GoodsGridHolder holder, Product product) {
        Product.CommentsBean comments = product.getComments();
        View view = holder.getCommentLL();
        if (comments != null && comments.getNum() > 0 && !mIsBestSelling) {
            view.setVisibility(View.VISIBLE);
            float rating = comments.getRating();
            // Any fractional rating becomes floor plus one half: 3.2 and 3.8 both show 3.5, while
            // 4.0 stays 4.
            float floor = (float) Math.floor(rating);
            if (rating - floor != 0) {
                rating = floor + 0.5f;
            }
            holder.getRatingBar().setRating(rating);
            int num = comments.getNum();
            holder.getCommentNum().setText(String.format(CommonUtil.getString(R.string.product_list_item_comment_num_format), num));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void showImage(GoodsGridHolder holder, Product product, ColorsBean color) {
        holder.getImage().showImage(product, color);
    }

    private void handleColors(GoodsGridHolder holder, Product product) {
        List<ColorsBean> colors = product.getColors();
        String defColor = product.getDefault_color();
        ColorsBean selectedColor = product.getSelected_color();
        ColorSquareLayout[] colorLayouts = holder.getColors();
        int colorsNum = product.getColors_num();
        // Shows exactly colours_num squares; the loop below indexes colorLayouts by each colour's
        // list position, so the colours must not outnumber the holder's squares.
        setColorSquareVisibility(colorLayouts, colorsNum);
        if (colorsNum > 0 && !CheckNull.isNull(colors)) {
            holder.getColorNum().setVisibility(View.VISIBLE);
            // One colour uses the singular format string, more than one the plural.
            holder.getColorNum().setText(String.format(CommonUtil.getString(colorsNum > 1 ? R.string.product_list_colors_format : R.string.product_list_color_format), colorsNum));
            for (int index = 0; index < colors.size(); index++) {
                final ColorsBean itemColor = colors.get(index);
                colorLayouts[index].setColor(itemColor.getHex());
                colorLayouts[index].setImageUrl(itemColor.getColor_img_url());
                if (!TextUtils.isEmpty(itemColor.getOuter_hex())) {
                    colorLayouts[index].setBorderColor(itemColor.getOuter_hex());
                }
                // Tapping a swatch updates the name, selection, image and like state directly
                // without a rebind; showImage receives a null product and the tapped colour.
                colorLayouts[index].setOnClickListener(v -> {
                    handleName(holder, product, itemColor.getGoods_name());
                    unSelectColorSquare(colorLayouts);
                    v.setSelected(true);
                    product.setSelected_color(itemColor);
                    showImage(holder, null, itemColor);
                    holder.getLike().setSelected(itemColor.isFavorited());
                });
                // The match uses the colour already saved on the product if there is one, else the
                // default colour, so a user's choice survives rebinds.
                boolean selected = TextUtils.equals(selectedColor != null ? selectedColor.getColor() : defColor, itemColor.getColor());
                colorLayouts[index].setSelected(selected);
                if (selected) {
                    selectedColor = itemColor;
                }
            }
            // If nothing matched, the first colour and first square are selected.
            if (selectedColor == null) {
                selectedColor = colors.get(0);
                colorLayouts[0].setSelected(true);
            }
            product.setSelected_color(selectedColor);
            handleName(holder, product, selectedColor != null ? selectedColor.getGoods_name() : null);
            showImage(holder, product, selectedColor);
        } else {
            // The text is cleared too, so a recycled holder shows no stale count.
            holder.getColorNum().setVisibility(View.GONE);
            holder.getColorNum().setText("");
            showImage(holder, product, null);
        }
    }

    /**
     * Performs the same steps as the swatch click listener in handleColors, for callers that
     * handle swatch taps themselves.
     */
    public void onColorsClick(GoodsGridHolder holder, Product product, ColorsBean itemColor, ColorSquareLayout[] colorLayouts, View v) {
        handleName(holder, product, itemColor.getGoods_name());
        unSelectColorSquare(colorLayouts);
        v.setSelected(true);
        product.setSelected_color(itemColor);
        showImage(holder, null, itemColor);
        holder.getLike().setSelected(itemColor.isFavorited());
    }

    private void setColorSquareVisibility(ColorSquareLayout[] layouts, int count) {
        // Deselects every square and shows the first count of them; e.g. count 2 with four squares
        // leaves squares 0 and 1 visible.
        for (int index = 0; index < layouts.length; index++) {
            layouts[index].setSelected(false);
            layouts[index].setVisibility(index + 1 <= count ? View.VISIBLE : View.GONE);
        }
    }

    private void unSelectColorSquare(ColorSquareLayout[] layouts) {
        for (ColorSquareLayout layout : layouts) {
            layout.setSelected(false);
        }
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public Product getItemData(int position) {
        // Returns null when CheckNull reports the list missing; otherwise position must be a valid
        // data index.
        return CheckNull.isNull(mData) ? null : mData.get(position);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Two columns, matching the span count given to the decoration below.
        return new GridLayoutManager(mContext, 2);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        int vertical = CommonUtil.getDimen(R.dimen.dp_20);
        int dp13 = CommonUtil.getDimen(R.dimen.dp_13);
        // Spacing uses the 13dp and 20dp dimensions, with header and footer flagged so the
        // decoration accounts for both.
        return new FairSpaceGridItemDecoration(dp13, vertical, 2).hasHeader(true).hasFooter(true);
    }

    public boolean isBestSelling() {
        return mIsBestSelling;
    }

    public interface OnLikeClickListener {
        void onLikeClicked(ImageView view, Product product, ColorsBean color);
    }
}
