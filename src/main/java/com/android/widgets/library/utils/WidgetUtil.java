/*
 * Static helpers for Android views and resources: dp, px and sp conversion, soft keyboard control,
 * single-key JSON lookups, keyword bolding with SearchStyleSpan, asset reading, WebView cookie
 * syncing, system bar heights, URL query parsing and color string normalization. The methods keep
 * no state of their own; each takes the Context or strings it works on. The JSON and asset helpers
 * catch their checked exceptions, print the stack trace and return null, false or an empty string,
 * so callers must check the result instead of expecting an exception. setContentBold calls the
 * String overload of getBoldSpannable once for each keyword match.
 */
package com.android.widgets.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class WidgetUtil {
    public WidgetUtil() {
    }

    /**
     * Context.getDrawable is used from API 21 and the older Resources call below that; a null
     * result becomes IllegalArgumentException rather than being returned.
     */
    public static Drawable getMaskDrawable(Context context, int maskId) {
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= 21) {
            drawable = context.getDrawable(maskId);
        }else {
            drawable = context.getResources().getDrawable(maskId);
        }
        if (drawable == null) {
            throw new IllegalArgumentException("maskId is invalid");
        }else {
            return drawable;
        }
    }

    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 10dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int)(dpValue * density + 0.5F);
    }

    public static int px2dp(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Same half-up rounding in reverse: 28px at density 2.75 gives 10.18 + 0.5, cast to 10.
        return (int)(pxValue / density + 0.5F);
    }

    /**
     * scaledDensity includes the user's font scale, and the product is returned unrounded as a
     * float.
     */
    public static float sp2px(Context context, float spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return spValue * scaledDensity;
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService("input_method");
        // toggleSoftInput flips the current state, so calling this while the keyboard is already
        // shown can hide it.
        imm.toggleSoftInput(1000, 2);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService("input_method");
        // The token comes from the given view's window, so the view must be attached for the hide
        // request to reach the right window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isKeyboardShowing(Activity activity) {
        // Compares the whole softInputMode value, including any adjust bits combined into it, for
        // equality with 4; it reads a window attribute, not a measurement of the screen.
        return activity.getWindow().getAttributes().softInputMode == 4;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    public static boolean isRtl(Context context) {
        // Direction is taken from the configuration locale, not from any view's resolved layout
        // direction.
        int direction =
          TextUtilsCompat.getLayoutDirectionFromLocale(context.getResources().getConfiguration().locale);
        return direction == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Parses the whole string on every call; bad JSON and a missing key both throw JSONException,
     * which is caught, leaving null.
     */
    public static Object getValueFromJson(String key, String json) {
        Object value = null;

        try {
            JSONObject e = new JSONObject(json);
            value = e.get(key);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * getString coerces numbers and booleans to text, so {"a":5} gives "5"; bad JSON or a missing
     * key gives null.
     */
    public static String getStringValueFromJson(String key, String json) {
        String value = null;

        try {
            JSONObject e = new JSONObject(json);
            value = e.getString(key);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Returns a boxed Integer so null can mean failure; getInt also accepts numeric strings, so
     * "12" yields 12 while "abc" yields null.
     */
    public static Integer getIntValueFromJson(String key, String json) {
        int value;

        try {
            JSONObject e = new JSONObject(json);
            value = e.getInt(key);
        }catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return value;
    }

    /**
     * Invalid JSON and a missing key both give false, so the two cases cannot be told apart.
     */
    public static boolean hasKey(String key, String json) {
        try {
            JSONObject e = new JSONObject(json);
            return e.has(key);
        }catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Walks content one match at a time: each pass cuts the text up to and including the next
     * match, bolds that match, appends it and continues after it; the tail after the last match is
     * appended plain. Example with content "abcab" and keyword "ab": pass one appends bold "ab"
     * and leaves "cab", pass two appends "c" plus bold "ab" and leaves "", which is appended last.
     */
    public static SpannableStringBuilder setContentBold(String content, String keyword) {
        String temp;
        int index;
        SpannableStringBuilder spannable;

        for(spannable = new SpannableStringBuilder(); content.contains(keyword); content =
          content.substring(index + keyword.length())) {
            index = content.indexOf(keyword);
            temp = content.substring(0, index + keyword.length());
            SpannableStringBuilder span = getBoldSpannable(temp, keyword);
            spannable.append(span);
        }

        spannable.append(content);
        return spannable;
    }

    /**
     * Styles only the first occurrence of keyword; setContentBold passes slices ending in the
     * match it found, and since that match is the first one in the slice, it is the one styled.
     */
    public static SpannableStringBuilder getBoldSpannable(String content, String keyword) {
        int start = content.indexOf(keyword);
        SpannableStringBuilder span = new SpannableStringBuilder(content);
        span.setSpan(new SearchStyleSpan(Typeface.NORMAL), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * The builder copies any spans already on spString, so earlier styling is kept and the bold
     * range is added over it.
     */
    public static SpannableStringBuilder getBoldSpannable(SpannableString spString, String tag) {
        String content = spString.toString();
        int start = content.indexOf(tag);
        SpannableStringBuilder span = new SpannableStringBuilder(spString);
        span.setSpan(new SearchStyleSpan(Typeface.NORMAL), start, start + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static int getDimen(Context context, int dimenId) {
        // getDimensionPixelOffset truncates the pixel value (10.7px becomes 10), unlike
        // getDimensionPixelSize used for the bar heights, which rounds.
        return context.getResources().getDimensionPixelOffset(dimenId);
    }

    public static String getString(Context context, int stringId) {
        return context.getResources().getString(stringId);
    }

    public static String[] getStringArray(Context context, int arrayId) {
        return context.getResources().getStringArray(arrayId);
    }

    public static String getCurrentYear() {
        Calendar time = Calendar.getInstance();
        String year = String.valueOf(time.get(Calendar.YEAR));
        // Keeps only the last two characters of the year number.
        return year.substring(year.length() - 2);
    }

    public static String getCurrentMonth() {
        Calendar time = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; single digits get a leading zero, so index 2
        // becomes "03".
        int month = time.get(Calendar.MONTH) + 1;
        String mon = String.valueOf(month);
        if (month < 10) {
            mon = "0" + mon;
        }

        return mon;
    }

    /**
     * Detection goes through the launch intent, so an installed package with no launcher activity
     * reports false.
     */
    public static boolean isPackageInstalled(Context context, String packageName){
        PackageManager pm = context.getPackageManager();
        final Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent == null){
            return false;
        }

        List<ResolveInfo> list = pm.queryIntentActivities(intent,
            PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static String getJsContentFromAssets(Context context, String path) {
        // Returns "" when opening or reading the asset fails; try-with-resources closes the stream
        // in both cases.
        String result = "";

        try (InputStream e = context.getAssets().open(path)) {
          byte[] buffer = new byte[e.available()];
            e.read(buffer);
            // Bytes are decoded as UTF-8.
            result = new String(buffer, "utf8");
        }catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static byte[] getBytesFromAssets(Context context, String path){
        // Returns null, not an empty array, when the asset cannot be opened or read.
        byte[] result = null;

        try (InputStream e = context.getAssets().open(path)) {
            result = new byte[e.available()];
            e.read(result);
        }catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean isEffectiveHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static void syncCookie(Context context, String url, Map<String, String> cookies) {
        // A null or empty map does nothing. Session cookies are cleared once, then each entry is
        // set as its own "key=value" cookie.
        if (cookies != null && cookies.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = cookies.entrySet().iterator();
            // createInstance must run before CookieSyncManager.getInstance below, which throws
            // IllegalStateException when no instance exists.
            CookieSyncManager.createInstance(context);
            CookieManager mCookieManager = CookieManager.getInstance();
            mCookieManager.setAcceptCookie(true);
            mCookieManager.removeSessionCookie();

            while(iterator.hasNext()) {
                Map.Entry<String, String> cookie = iterator.next();
                // Key and value are joined as-is with no encoding, so a value holding ';' or '='
                // reaches the cookie store unchanged.
                mCookieManager.setCookie(url, cookie.getKey() + "=" + cookie.getValue());
            }
            // sync pushes the cookies just set out to persistent storage.
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * The cookie string is passed whole, so it may carry attributes such as a path after the
     * name=value pair.
     */
    public static void syncCookie(Context context, String url, String cookie) {
        CookieSyncManager.createInstance(context);
        CookieManager mCookieManager = CookieManager.getInstance();
        mCookieManager.setAcceptCookie(true);
        // Session cookies are cleared on every call before the new cookie is set.
        mCookieManager.removeSessionCookie();
        mCookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Reads the platform dimen by name and returns 0 when the device does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen",
          "android");
        if (resId > 0) {
            result = resources.getDimensionPixelSize(resId);
        }

        return result;
    }

    /**
     * Returns 0 both when hasNavigationBar says no bar and when the dimen is missing.
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        if (hasNavigationBar(context)) {
            int resourceId = resources.getIdentifier("navigation_bar_height",
              "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        }

        return result;
    }

    /**
     * Decides whether a navigation bar is shown: the system property read by reflection can
     * override the platform flag, and without that flag the answer falls back to the absence of a
     * permanent menu key.
     */
    private static boolean hasNavigationBar(Context context) {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= 19) {
            // Any failure in the reflective property read is ignored and leaves the override null,
            // so only the resource flag decides.
            try {
                Class<?> e = Class.forName("android.os.SystemProperties");
                Method m = e.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String)m.invoke(null, "qemu.hw.mainkeys");
            }catch (Throwable e) {
                ;
            }
        }

        Resources resources = context.getResources();
        int resourceId =
          resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = resources.getBoolean(resourceId);
            // "1" forces no bar and "0" forces a bar; any other value keeps the resource setting.
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            }else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }

            return hasNav;
        }else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Returns the raw value of the first pair whose name matches, or null. Without "?" the whole
     * url is treated as the query. split("=", 2) keeps later '=' in the value, so "p?x=1&y=a=b"
     * with name "y" gives "a=b", and "x=" gives "". Pairs without '=' are skipped; values are not
     * URL-decoded.
     */
    public static String getQueryParameterFromUrl(String url, String name) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
            int startIndex = url.indexOf("?");
            String subString = startIndex != -1 ? url.substring(startIndex + 1) : url;
            String[] queries = subString.split("&");

            for(int i = 0; i < queries.length; ++i) {
                String[] parameter = queries[i].split("=", 2);
                if (parameter.length == 2 && name.equals(parameter[0])) {
                    return parameter[1];
                }
            }
        }

        return null;
    }

    /**
     * The pattern keeps at most two decimals and drops trailing zeros (3.10 gives "3.1", 2.0 gives
     * "2"); DecimalFormat rounds half-even and uses the default locale's decimal separator.
     */
    public static String getValidNumber(float f) {
        DecimalFormat df = new DecimalFormat("##.##");
        return df.format((double)f);
    }

    public static long getCurrentTimeInMillis(String timeZone) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        return c.getTimeInMillis();
    }

    /**
     * Falls back to white when the given string does not normalize to a 6-digit color.
     */
    public static int processColor(String colorStr) {
        return processColor(colorStr, "#FFFFFF");
    }

    /**
     * Normalizes to "#RRGGBB" before parsing: a missing '#' is added, three-digit shorthand is
     * doubled ("fff" becomes "#ffffff"), and any other length, such as 8-digit ARGB, is replaced
     * by defaultColor. A 7-character string with non-hex digits makes Color.parseColor throw
     * IllegalArgumentException.
     */
    public static int processColor(String colorStr, String defaultColor) {
        if (!colorStr.startsWith("#")) {
            colorStr = "#" + colorStr;
        }

        if (colorStr.length() == 4) {
            char[] chars = colorStr.toCharArray();
            colorStr = "" + chars[0] + chars[1] + chars[1] + chars[2] + chars[2] + chars[3] +
              chars[3];
        }

        if (colorStr.length() != 7) {
            colorStr = defaultColor;
        }

        return Color.parseColor(colorStr);
    }

    /**
     * Expands only "#RGB" (35 is '#') to "#RRGGBB", so "#abc" becomes "#aabbcc"; every other
     * input, including one without '#', is returned unchanged.
     */
    public static String getValidColorStr(String color) {
        if (!TextUtils.isEmpty(color) && color.charAt(0) == 35 && color.length() == 4) {
            StringBuilder builder = new StringBuilder("#");
          char[] cs = color.toCharArray();

            for(int i = 1; i < cs.length; ++i) {
                builder.append(cs[i]);
                builder.append(cs[i]);
            }

            color = builder.toString();
        }

        return color;
    }
}
