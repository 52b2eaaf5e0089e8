/*
 * Loads typefaces from app assets and caches each one by its asset path in a static map, so each
 * font file is read at most once per process. setBold and setBoldSpan build on getFont to apply
 * the regular or semi-bold default face, either to a whole TextView or to a range of text.
 */
package com.android.supportlibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 字体管理，加载自定义字体
 */

public class FontManager {
    public static final String DEFAULT_FONT = "fonts/OpenSans.ttf";
    public static final String DEFAULT_FONT_SEMI_BOLD= "fonts/OpenSans-SemiBold.ttf";
    private static HashMap<String, Typeface> mFontMap = new HashMap<>();

    public static Typeface getDefaultFont(Context context) {
        return getFont(context, DEFAULT_FONT);
    }

    public static Typeface getDefaultBoldFont(Context context) {
        return getFont(context, DEFAULT_FONT_SEMI_BOLD);
    }

    /**
     * Returns null for a null or empty path. The first call for a path creates the typeface from
     * assets and stores it, and later calls return the stored instance.
     */
    public static Typeface getFont(Context context, String fontFile) {
        if (TextUtils.isEmpty(fontFile)) {
            return null;
        }
        if (mFontMap.get(fontFile) == null) {
            Typeface font = Typeface.createFromAsset(context.getAssets(),
                    fontFile);
            mFontMap.put(fontFile, font);
            return font;
        } else {
            return mFontMap.get(fontFile);
        }
    }

    /**
     * 是否加粗字体
     * @param textView
     * @param isBold
     */
    public static void setBold(TextView textView,boolean isBold) {
        Context context = textView.getContext();
        Typeface tf = getFont(context,isBold ? DEFAULT_FONT_SEMI_BOLD : DEFAULT_FONT);
        textView.setTypeface(tf);
    }

    /**
     * From API 28, where TypefaceSpan accepts a Typeface, the range gets the semi-bold asset font;
     * on earlier versions it falls back to a bold style on the current font. Exclusive-exclusive
     * spans do not grow over text inserted at either edge; start 2 and end 5 style characters 2 to
     * 4.
     */
    public static void setBoldSpan(Context context, SpannableString spannableString, int start, int end){
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            spannableString.setSpan(new TypefaceSpan(getDefaultBoldFont(context)),start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),start,end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
