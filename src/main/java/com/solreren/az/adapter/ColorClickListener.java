/*
 * Wraps one color square's context so a later click can go back to the product list adapter with
 * everything it needs. The five values are fixed when the listener is built, and the listener has
 * no logic of its own beyond that single call.
 */
package com.solreren.az.adapter;

import android.view.View;

import com.android.widgets.library.ColorSquareLayout;
import com.solreren.az.adapter.holder.GoodsGridHolder;
import com.solreren.az.bean.ColorsBean;
import com.solreren.az.bean.Product;

/**
 * Forwards a click on a color square to the product list adapter.
 */
public final class ColorClickListener implements View.OnClickListener {
    public final ProductListAdapter adapter;
    public final GoodsGridHolder holder;
    public final Product product;
    public final ColorsBean bean;
    public final ColorSquareLayout[] layouts;

    public ColorClickListener(ProductListAdapter adapter,
                              GoodsGridHolder holder,
                              Product product, ColorsBean bean,
                              ColorSquareLayout[] layouts) {
        this.adapter = adapter;
        this.holder = holder;
        this.product = product;
        this.bean = bean;
        this.layouts = layouts;
    }

    @Override
    public final void onClick(View it) {
        // The clicked view goes along with the four captured values, in the order that the adapter
        // method takes them.
        adapter.onColorsClick(holder, product, bean, layouts, it);
    }
}
