/*
 * Holds the views of one shopping cart row as public fields that callers read and write directly;
 * the constructor fills them all through initView. Besides the single views it keeps an array of
 * texts that can be handled together, a nested RecyclerView, a combo container and a list of
 * further cart holders that starts empty.
 */
package com.solreren.az.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.android.widgets.library.GifSimpleDraweeView;
import com.android.widgets.library.textview.GoodsPriceTextView;
import com.solreren.az.R;
import com.solreren.az.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartViewHolder extends BaseViewHolder {

    public GifSimpleDraweeView image;
    public CheckBox check;
    public TextView name;
    public GoodsPriceTextView price;
    public TextView savePrice;
    public TextView shipTo;
    public TextView topTip;
    public TextView quantity;
    public TextView stockNote;
    public TextView shippingTime;
    public TextView productTime;
    public TextView rushProductTime;
    public TextView unavailableNote;
    public TextView remainStockTip;
    public View divider;

    /**
     * Groups five of the row texts so they can be updated together in one loop; initView shows
     * which five.
     */
    public TextView[] textAffectedByAvailability;

    public LinearLayout styleLL;
    public Group llProductionTime;
    public Group llQty;

    public ImageButton removeBtn;

    public ImageButton decreaseBtn;
    public ImageButton increaseBtn;

    public RecyclerView recyclerView;

    public List<ShoppingCartViewHolder> comboHolders;
    public LinearLayout comboLL;

    public ShoppingCartViewHolder(View itemView) {
        super(itemView);
        initView();
    }

    /**
     * Looks up each view by its id through the base class's $ helper and runs once, from the
     * constructor.
     */
    private void initView() {
        image = $(R.id.item_cart_image);
        check = $(R.id.item_cart_check);
        name = $(R.id.item_cart_name);
        price = $(R.id.item_cart_price);
        savePrice = $(R.id.item_cart_flash_sale_save);
        shipTo = $(R.id.item_cart_ship_to);
        topTip = $(R.id.item_cart_top_tip);
        quantity = $(R.id.item_cart_qty);
        stockNote = $(R.id.item_cart_time_note);
        shippingTime = $(R.id.item_cart_shipping_time);
        productTime = $(R.id.item_cart_normal_time);
        rushProductTime = $(R.id.item_cart_rush_time);
        unavailableNote = $(R.id.item_cart_unavailable_note);
        divider = $(R.id.item_cart_divider);

        // Must come after name, quantity, stockNote, shippingTime and shipTo are assigned above.
        // The array copies the references at this moment, so building it earlier would leave null
        // slots.
        textAffectedByAvailability = new TextView[]{name, quantity, stockNote, shippingTime, shipTo};

        styleLL = $(R.id.item_cart_style_ll);
        llProductionTime = $(R.id.item_cart_ll_production_time);
        llQty = $(R.id.item_cart_ll_qty);

        removeBtn = $(R.id.item_cart_remove);

        decreaseBtn = $(R.id.item_cart_qty_decrease);
        increaseBtn = $(R.id.item_cart_qty_increase);

        recyclerView = $(R.id.item_shopping_cart_recycler);
        // Starts empty, and nothing in this class adds to it, so its contents are whatever callers
        // put in.
        comboHolders = new ArrayList<>();
        comboLL = $(R.id.item_cart_combo_ll);
    }
}
