/*
 * Shows a cart quantity badge inflated from a layout resource, capping the displayed number at 99.
 * The text and background views are looked up once in init, so setQuantity and setLayoutBackground
 * rely on the inflated layout containing both ids.
 */
package com.android.widgets.library.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.widgets.library.R;

public class CartView extends FrameLayout {
    /**
     * Upper bound for the shown count; any larger quantity is rendered as this value followed by a
     * plus sign.
     */
    private final int MAX_QTY = 99;
    private TextView mQtyText;
    private RelativeLayout mCartLayout;

    public CartView(Context context) {
        this(context, null);
    }

    public CartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflates with attachToRoot true so the layout becomes a child of this FrameLayout, then
     * caches the two views the setters write to.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widgets_cart_view, this, true);
        mQtyText = (TextView) findViewById(R.id.title_bar_cart_qty_tv);
        mCartLayout = (RelativeLayout) findViewById(R.id.title_bar_cart_rl);
    }

    /**
     * Example: 150 shows "99+", 7 shows "7", and -3 shows "0", so a negative count never reaches
     * the text.
     */
    public void setQuantity(int qty) {
        if(qty > MAX_QTY) {
            mQtyText.setText(MAX_QTY + "+");
        }else if (qty >=0){
            mQtyText.setText(String.valueOf(qty));
        }else {
            mQtyText.setText("0");
        }
    }

    /**
     * Returns this so calls can be chained.
     */
    public CartView setLayoutBackground(Drawable drawable) {
        mCartLayout.setBackground(drawable);
        return this;
    }
}
