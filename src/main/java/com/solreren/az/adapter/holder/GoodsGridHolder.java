/*
 * Holds the views of one goods grid cell. The constructor looks each view up once by id through
 * the base class's $ helper, and callers read the views back through getters to bind data. The
 * three color squares are also kept together in a fixed-order array so they can be filled in a
 * loop. Only the color-count text can be replaced afterwards; every other view stays as found at
 * construction.
 */
package com.solreren.az.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.widgets.library.ColorSquareLayout;
import com.android.widgets.library.ratingBar.BaseRatingBar;
import com.android.widgets.library.textview.GoodsPriceTextView;
import com.solreren.az.R;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.widget.GoodsImageStickerView;
import com.solreren.az.widget.GoodsNameTextView;

public class GoodsGridHolder extends BaseViewHolder {

    private GoodsImageStickerView image;
    private ColorSquareLayout color1;
    private ColorSquareLayout color2;
    private ColorSquareLayout color3;
    private GoodsNameTextView name;
    private TextView colorNum;
    private ColorSquareLayout[] colors;

    private ImageView like;
    private TextView commentNum;

    private BaseRatingBar ratingBar;

    private View commentLL;

    private GoodsPriceTextView price;

    private TextView timerText;
    private View timerGroup;

    public GoodsGridHolder(View itemView) {
        super(itemView);
        image = $(R.id.item_goods_list_image);
        colorNum = $(R.id.item_goods_grid_colors);
        color1 = $(R.id.item_goods_grid_color1);
        color2 = $(R.id.item_goods_grid_color2);
        color3 = $(R.id.item_goods_grid_color3);
        // Built after color1 to color3 are assigned, so it holds those same three references in
        // order: index 0 is color1 and index 2 is color3. Built any earlier, its slots would be
        // null.
        colors = new ColorSquareLayout[]{color1, color2, color3};
        name = $(R.id.item_goods_grid_name);
        price = $(R.id.item_goods_grid_price);

        commentLL = $(R.id.item_goods_grid_comment_ll);
        commentNum = $(R.id.item_goods_grid_comment_num);
        like = $(R.id.item_goods_grid_like);
        ratingBar = $(R.id.item_goods_grid_rating);

        timerGroup = $(R.id.item_goods_timer_group);
        timerText = $(R.id.item_goods_timer_text);
    }

    public TextView getColorNum() {
        return colorNum;
    }

    /**
     * Replaces only the stored reference that getColorNum returns; the view found by id in the
     * layout is left as it is.
     */
    public void setColorNum(TextView colorNum) {
        this.colorNum = colorNum;
    }

    public GoodsImageStickerView getImage() {
        return image;
    }

    public ColorSquareLayout getColor1() {
        return color1;
    }

    public ColorSquareLayout getColor2() {
        return color2;
    }

    public ColorSquareLayout getColor3() {
        return color3;
    }

    public GoodsNameTextView getName() {
        return name;
    }

    /**
     * Returns the array itself, so a caller that writes to its slots changes what every later
     * caller sees.
     */
    public ColorSquareLayout[] getColors() {
        return colors;
    }

    public ImageView getLike() {
        return like;
    }

    public TextView getCommentNum() {
        return commentNum;
    }

    public BaseRatingBar getRatingBar() {
        return ratingBar;
    }

    public View getCommentLL() {
        return commentLL;
    }

    public GoodsPriceTextView getPrice() {
        return price;
    }

    public TextView getTimerText() {
        return timerText;
    }

    public View getTimerGroup() {
        return timerGroup;
    }
}
