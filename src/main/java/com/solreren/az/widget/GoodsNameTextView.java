/*
 * Builds a product name as styled text: an optional sale line on top, an optional inline icon, and
 * an optional size prefix shown in red before the name. The text is capped at two lines with an
 * end ellipsis, or three when a sale line is present. The cap is reset on every setGoodsName call.
 */
package com.solreren.az.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.supportlibrary.FontManager;
import com.android.widgets.library.textview.CenterAlignImageSpan;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.R;

public class GoodsNameTextView extends TextView {

    /**
     * Icon drawables are looked up by this prefix plus the image suffix, such as name_prefix_new
     * for suffix "new".
     */
    private final String NAME_IMAGE_PREFIX = "name_prefix_";
    /**
     * The '*' is the character the icon span covers; the space separates the icon from the
     * following text.
     */
    private final String IMAGE_HOLDER = "* ";

    public GoodsNameTextView(Context context) {
        this(context, null);
    }

    public GoodsNameTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsNameTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(2);
    }

    public void isBold(boolean isBold) {
        FontManager.setBold(this, isBold);
    }

    public void setGoodsName(String name, String sizePrefix, String imageSuffix) {
        setGoodsName(name, null, sizePrefix, imageSuffix);
    }

    public void setGoodsName(String name, String sale, String sizePrefix, String imageSuffix) {
        Context context = getContext();
        boolean sale_price = !TextUtils.isEmpty(sale);
        boolean showImage = !TextUtils.isEmpty(imageSuffix);
        boolean showPrefix = !TextUtils.isEmpty(sizePrefix);
        // The text is built inside out. Name "Dress", prefix "Plus", suffix "new" and sale "$9"
        // give "$9\n* Plus Dress".
        String str = name;
        if (showPrefix) {
            str = sizePrefix.concat(" ").concat(str);
        }
        if (showImage) {
            str = IMAGE_HOLDER.concat(str);
        }
        if (sale_price) {
            str = sale.concat("\n").concat(str);
        }
        SpannableString spannableString = new SpannableString(str);

        if (showImage) {
            // The span covers only the '*', so the icon takes the place of one character. If no
            // drawable matches, the '*' stays as plain text.
            int start = str.indexOf(IMAGE_HOLDER);
            int end = start + 1;
            String tag = NAME_IMAGE_PREFIX.concat(imageSuffix);
            int resId = CommonUtil.getDrawableIdByName(context, tag);
            if (resId != 0) {
                Drawable drawable = CommonUtil.getDrawable(resId);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
                spannableString.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (showPrefix) {
            // The red colour covers the prefix plus its trailing space, found at their first
            // occurrence in the built text.
            String tag_error = sizePrefix.concat(" ");
            int start = str.indexOf(tag_error);
            int end = start + tag_error.length();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(CommonUtil.getColor(R.color.commonRed));
            spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int maxLines = sale_price ? 3 : 2;
        setMaxLines(maxLines);
        setEllipsize(TextUtils.TruncateAt.END);
        setText(spannableString);
    }
}
