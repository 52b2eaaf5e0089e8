/*
 * Renders a TextBean as styled text in the default font from FontManager, and can make the whole
 * view a link. getText turns the bean's text into a SpannableString: each style entry adds bold,
 * underline, colour or an inline image over its character range. The two-argument setTextBean also
 * attaches a click listener that logs an analytics event and then routes the bean's uri. A
 * flash-sale image at position 0 prefixes two spaces, and that offset is carried into the ranges
 * of all later style entries.
 */
package com.solreren.az.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.supportlibrary.FontManager;
import com.solreren.az.R;
import com.solreren.az.base.Router;
import com.solreren.az.bean.TextBean;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.DataAnalyticsUtil;

public class AZTextView extends AppCompatTextView {
    public AZTextView(Context context) {
        this(context, null);
    }

    public AZTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AZTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setTypeface(FontManager.getDefaultFont(context));
    }

    /**
     * A null bean sets null text, because getText returns null for it.
     */
    public void setTextBean(TextBean bean) {
        setText(getText(bean));
    }

    /**
     * The listener is attached only when the bean and its uri are non-null. On click, the
     * analytics event, if present, is tracked before Router.parseUri runs.
     */
    public void setTextBean(TextBean bean, Activity context) {
        setTextBean(bean);
        if(bean == null || bean.getUri() == null) {
            return;
        }

        setOnClickListener(v -> {
            if(bean.getAppsflyer_click() != null) {
                DataAnalyticsUtil.trackEvent(context, bean.getAppsflyer_click().getEvent_name(), bean.getAppsflyer_click().getEvent_value());
            }
            Router.parseUri(context, bean.getUri());
        });
    }

    /**
     * Ranges that fall outside the text are skipped, not clipped. For example, with a start of 6
     * and a length of 5 on a 9-character text, end becomes 11, so the entry adds nothing.
     */
    private SpannableString getText(TextBean textBean) {
        if(textBean == null) {
            return null;
        }
        String text = textBean.getText();
        SpannableString ss = new SpannableString(text);
        // Added to each later entry's start once a leading image has pushed the text two
        // characters to the right.
        int shift = 0;
        if(CheckNull.notNull(textBean.getStyles())) {
            for(TextBean.StylesBean s : textBean.getStyles()) {
                int start = s.getStart() + shift;
                int end = start + s.getLength();
                if(start < 0 || end > text.length()) {
                    continue;
                }
                if(s.isBold()) {
                    ss.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if(s.isUnderline()) {
                    ss.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!TextUtils.isEmpty(s.getColor())) {
                    try {
                        int color = Color.parseColor(s.getColor());
                        ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(s.getImg_key())) {
                    int resourceId = 0;
                    // Only the "flash_sale" key maps to a drawable; other keys leave resourceId at
                    // 0 and add no image.
                    if (TextUtils.equals(s.getImg_key(), "flash_sale")) {
                        resourceId = R.drawable.icon_flash_sale_tip;
                    }
                    if (resourceId != 0){
                        CustomImageSpan imageSpan = new CustomImageSpan(getContext(), resourceId, 2);
                        // Example: for "SALE now" with bold and the image at 0 to 4, bold lands on
                        // "SALE". The concat then yields "  SALE now" with the bold moved to 2 to
                        // 6. The image covers 0 to 4, and a later entry at 5 now starts at 7.
                        if (start == 0) {
                            // leading spaces reserve room for the image
                            ss = new SpannableString(TextUtils.concat("  ", ss));
                            text = "  " + text;
                            shift = 2;
                        }
                        ss.setSpan(imageSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        return ss;
    }
}
