/*
 * Price label that builds styled text from a current price and an optional struck-through original
 * or final-sale price. updatePrice puts both on one line, with an optional bold red final-sale
 * tag, and places each span by string offsets. updatePriceWithDirection styles each price on its
 * own and joins them with two spaces or a newline, in either order. Sizes are in dip: 16 for the
 * big price and 13 for the normal one. A size of 0 falls back to 13.
 */
package com.android.widgets.library.textview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.supportlibrary.FontManager;
import com.android.widgets.library.R;
import com.android.widgets.library.utils.WidgetUtil;

public class GoodsPriceTextView extends TextView {

    /**
     * Used as a dip size, because every AbsoluteSizeSpan here passes true for dip.
     */
    private final int defaultFontSize = 13;
    private int mRedTextColor, mTitleTextColor, mSubtitleTextColor, mGreyTextColor;
    private int mBigSize, mNormalSize;

    public GoodsPriceTextView(Context context) {
        this(context, null);
    }

    public GoodsPriceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsPriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The big size starts 3 dip above the default, at 16; the colors are resolved once here and
     * reused by every update.
     */
    private void init(Context context) {
        mBigSize = defaultFontSize + 3;
        mNormalSize = defaultFontSize;
        mRedTextColor = WidgetUtil.getColor(context, R.color.widgets_commonRed);
        mTitleTextColor = WidgetUtil.getColor(context, R.color.widgets_titleTextColor);
        mSubtitleTextColor = WidgetUtil.getColor(context, R.color.widgets_subtitleTextColor);
        mGreyTextColor = WidgetUtil.getColor(context, R.color.widgets_textGreyColor);
        setTypeface(FontManager.getDefaultFont(context));
    }

    /**
     * Sets fake bold on the view's whole paint, so all of its text is drawn bold or not bold
     * together.
     */
    public void isBold(boolean isBold) {
        getPaint().setFakeBoldText(isBold);
    }

    /**
     * Takes effect on the next update call; passing 0 selects the 13 dip default.
     */
    public void setPriceSize(int bigSize, int normalSize) {
        mBigSize = bigSize;
        mNormalSize = normalSize;
    }

    public void updatePrice(String reallyPrice, String originalPrice, String finalSalePrice, boolean isFinalSale) {
        if (TextUtils.isEmpty(reallyPrice)) {
            setText("");
            return;
        }
        Context mContext = getContext();

        int bigSize = mBigSize == 0 ? defaultFontSize : mBigSize;
        int normalSize = mNormalSize == 0 ? defaultFontSize : mNormalSize;
        // Because && binds before ||, the second price shows when an original price exists and
        // differs, or whenever a final-sale price is given. With ("$10", "$10", null) only $10 is
        // shown; with ("$10", "$10", "$8") the text is "$10 $10", because the original price takes
        // precedence in finalStr.
        boolean showOriginalPrice = !TextUtils.isEmpty(originalPrice) && !TextUtils.equals(reallyPrice, originalPrice) ||
                !TextUtils.isEmpty(finalSalePrice);
        String finalStr = TextUtils.isEmpty(originalPrice) ? finalSalePrice : originalPrice;

        String finalSaleString = WidgetUtil.getString(mContext, R.string.widgets_final_sale);
        // The final-sale tag follows two spaces and is always the last segment.
        String wholeString = showOriginalPrice ? reallyPrice.concat(" ").concat(finalStr) : reallyPrice;
        if (isFinalSale) {
            wholeString = wholeString.concat("  ").concat(finalSaleString);
        }
        SpannableString spannableString = new SpannableString(wholeString);
        // Always 0, because wholeString begins with reallyPrice.
        int reallyPriceStart = wholeString.indexOf(reallyPrice);
        int reallyPriceEnd = reallyPriceStart + reallyPrice.length();
        if (showOriginalPrice) {
            //实际价格加粗变大
            spannableString.setSpan(new ForegroundColorSpan(mRedTextColor), reallyPriceStart, reallyPriceEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(bigSize, true), reallyPriceStart, reallyPriceEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            FontManager.setBoldSpan(getContext(), spannableString, reallyPriceStart, reallyPriceEnd);
            //原价或者Final sale的价格
            int originalPriceStart = reallyPriceEnd + 1;
            int originalPriceEnd = originalPriceStart + finalStr.length();
            spannableString.setSpan(new ForegroundColorSpan(mSubtitleTextColor), originalPriceStart, originalPriceEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StrikethroughSpan(), originalPriceStart, originalPriceEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(normalSize, true), originalPriceStart, originalPriceEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (isFinalSale) {
            // With no second price, the current price is still made bold but keeps the view's base
            // color and size.
            if (!showOriginalPrice) {
                FontManager.setBoldSpan(getContext(), spannableString, reallyPriceStart, reallyPriceEnd);
            }
            //清仓
            int finalSaleStart = wholeString.indexOf(finalSaleString);
            int finalSaleEnd = finalSaleStart + finalSaleString.length();
            FontManager.setBoldSpan(getContext(), spannableString, finalSaleStart, finalSaleEnd);
            spannableString.setSpan(new ForegroundColorSpan(mRedTextColor), finalSaleStart, finalSaleEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(normalSize, true), finalSaleStart, finalSaleEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        setText(spannableString);
    }

    /**
     * Same single-line layout with no final-sale price and no tag.
     */
    public void updatePrice(String reallyPrice, String originalPrice) {
        updatePrice(reallyPrice, originalPrice, null, false);
    }

    /**
     * Current price first, two spaces, then the original price, in red or grey.
     */
    public void updateHorizontalPrice(String reallyPrice, String originalPrice, boolean isRed) {
        updatePriceWithDirection(reallyPrice, originalPrice, isRed, false, false);
    }

    /**
     * Current price in red with the original price on the next line.
     */
    public void updateVerticalPrice(String reallyPrice, String originalPrice) {
        updatePriceWithDirection(reallyPrice, originalPrice, true, true, false);
    }

    /**
     * 现价和原价横向或纵向排列
     *
     * @param reallyPrice   现价
     * @param originalPrice 原价
     * @param isRed         true的时候显示红色，false的时候显示灰色
     */
    public void updatePriceWithDirection(String reallyPrice, String originalPrice, boolean isRed, boolean isVertical,
                                         boolean isOriginalPriceFirst) {
        if (TextUtils.isEmpty(reallyPrice)) {
            setText("");
            return;
        }

        int bigSize = mBigSize == 0 ? defaultFontSize : mBigSize;
        int normalSize = mNormalSize == 0 ? defaultFontSize : mNormalSize;
        // The two-part layout is used only when an original price exists and differs from the
        // current one; otherwise plain text is shown.
        if (!TextUtils.isEmpty(originalPrice) && !TextUtils.equals(originalPrice, reallyPrice)) {
            String actuallyPrice = reallyPrice;
            String oldPrice = originalPrice;

            int length = actuallyPrice.length();
            SpannableString spannablePrice = new SpannableString(actuallyPrice);
            // Red uses the red and subtitle colors; otherwise both prices are grey.
            int textColor = isRed ? mRedTextColor : mGreyTextColor;
            spannablePrice.setSpan(new ForegroundColorSpan(textColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannablePrice.setSpan(new AbsoluteSizeSpan(bigSize, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            FontManager.setBoldSpan(getContext(), spannablePrice, 0, length);

            length = oldPrice.length();
            SpannableString oldSpannablePrice = new SpannableString(oldPrice);
            int oldColor = isRed ? mSubtitleTextColor : mGreyTextColor;
            oldSpannablePrice.setSpan(new ForegroundColorSpan(oldColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            oldSpannablePrice.setSpan(new StrikethroughSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            oldSpannablePrice.setSpan(new AbsoluteSizeSpan(normalSize, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (isOriginalPriceFirst) {
                // setText replaces the old content and each append adds to it; TextView makes the
                // buffer editable, so the spans are kept.
                setText(oldSpannablePrice);
                if (isVertical) {
                    append("\n");
                } else {
                    append("  ");
                }
                append(spannablePrice);
            } else {
                setText(spannablePrice);
                if (isVertical) {
                    append("\n");
                } else {
                    append("  ");
                }
                append(oldSpannablePrice);
            }
        } else {
            // Changes the view's base color, which stays in effect for later calls; in the other
            // branch, spans color the price text over it.
            setTextColor(isRed ? mTitleTextColor : mGreyTextColor);
            setText(reallyPrice);
        }
    }
}
