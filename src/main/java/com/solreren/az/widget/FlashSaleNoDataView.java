/*
 * Renders a vertical stack of recommendation sections inside a nested scroll view. Each setData
 * call keeps the first child of the inflated layout and replaces everything after it. The first
 * section is added at once. The rest wait for the next global layout pass and are dropped if a
 * newer setData call has bumped the version counter in the meantime. Item and shop-all listeners
 * are read when a click happens, but the like listener is handed to each section when it is built,
 * so it must be set before setData to reach those sections.
 */
package com.solreren.az.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.solreren.az.R;
import com.solreren.az.adapter.ProductListAdapter;
import com.solreren.az.bean.Product;
import com.solreren.az.bean.RecommendProductBean;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

public class FlashSaleNoDataView extends LinearLayout {

    private NestedScrollView scrollView;
    private LinearLayout linearLayout;
    /**
     * Incremented by every setData call. A deferred layout callback compares it with the value it
     * captured and does nothing if they differ, so sections from an older list are not appended
     * after newer data.
     */
    private int dataVersion;

    public FlashSaleNoDataView(Context context) {
        this(context, null);
    }

    public FlashSaleNoDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlashSaleNoDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FlashSaleNoDataView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.status_flash_sale_no_data_layout, this, true);
        scrollView = findViewById(R.id.scroll_view);
        linearLayout = findViewById(R.id.flash_sale_layout);
    }

    private OnItemClickListener onItemClickListener;
    private OnShopAllClickListener onShopAllClickListener;
    private ProductListAdapter.OnLikeClickListener onLikeClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnShopAllClickListener(OnShopAllClickListener onShopAllClickListener) {
        this.onShopAllClickListener = onShopAllClickListener;
    }

    public void setOnLikeClickListener(ProductListAdapter.OnLikeClickListener onLikeClickListener) {
        this.onLikeClickListener = onLikeClickListener;
    }

    public void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    public void setData(List<RecommendProductBean> list) {
        final int version = ++dataVersion;
        // Keeps child 0 of the layout and removes every section and divider added by an earlier
        // call.
        linearLayout.removeViews(1, linearLayout.getChildCount() - 1);
        // When CheckNull.isNull flags the list, only child 0 remains and nested scrolling is
        // switched off; otherwise it is switched back on for the new content.
        if (CheckNull.isNull(list)) {
            scrollView.setNestedScrollingEnabled(false);
            return;
        } else {
            scrollView.setNestedScrollingEnabled(true);
        }
        final int count = list.size();
        final LinearLayout.LayoutParams viewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(1));
        // The first section is added at once. createRecommendView returns null for a bean without
        // products, and then nothing is added for index 0.
        RecommendProductView view = createRecommendView(list.get(0));
        if (view != null) {
            linearLayout.addView(view, viewLP);
        }
        if (count > 1) {
            // Remaining sections wait for the next global layout. The listener removes itself
            // first, so it runs only once per setData call.
            linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    linearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (version != dataVersion) {
                        return;
                    }
                    // Starts at 1 because index 0 was added above. Each later section is preceded
                    // by a 1dp divider, so three beans give section0, line, section1, line,
                    // section2.
                    for (int i = 1; i < count; i++) {
                        if (i > 0) {
                            linearLayout.addView(createLineView(), lineLP);
                        }
                        RecommendProductView view = createRecommendView(list.get(i));
                        if (view != null) {
                            linearLayout.addView(view, viewLP);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns null when the bean or its product list is missing. A click position equal to the
     * product count is the trailing shop-all item and goes to the shop-all listener; any other
     * position indexes the product list. For example, with 4 products, position 4 means shop-all
     * and positions 0 to 3 are products.
     */
    private RecommendProductView createRecommendView(RecommendProductBean bean) {
        if (bean == null || CheckNull.isNull(bean.getList())) {
            return null;
        }
        RecommendProductView view = new RecommendProductView(getContext());
        view.setPadding(0, 0, 0, CommonUtil.dp2px(10));
        view.setShowShopAll(true);
        view.setShowLike(false);
        view.setBackgroundColor(CommonUtil.getColor(R.color.colorWhite));
        view.setData(bean);
        view.setOnItemClickListener(position -> {
            if (position == bean.getList().size()) {
                if (onShopAllClickListener != null) {
                    onShopAllClickListener.onShopAllClick(bean);
                }
                return;
            }
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, bean.getList().get(position), bean);
            }
        });
        view.setOnLikeClickListener(onLikeClickListener);
        return view;
    }

    /**
     * Plain view coloured as a divider; its 1dp height comes from the layout params passed in
     * setData.
     */
    private View createLineView() {
        View view = new View(getContext());
        view.setBackgroundColor(CommonUtil.getColor(R.color.dividerLineColor1));
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Product product, RecommendProductBean bean);
    }

    public interface OnShopAllClickListener {
        void onShopAllClick(RecommendProductBean bean);
    }
}
