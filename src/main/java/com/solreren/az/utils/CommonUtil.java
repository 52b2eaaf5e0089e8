package com.solreren.az.utils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Base64;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.supportlibrary.FontManager;
import com.appsflyer.AppsFlyerLib;
import com.solreren.az.R;
import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.base.Constant;
import com.solreren.az.widget.dialog.CustomAlertDialog;
import com.solreren.az.widget.dialog.ToastDialog;
import com.urbanairship.UAirship;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

    public static Drawable getMaskDrawable(Context context, int maskId) {
        Drawable mDrawable;
        if (Build.VERSION.SDK_INT >= 21) {
            mDrawable = context.getDrawable(maskId);
        } else {
            mDrawable = context.getResources().getDrawable(maskId);
        }
        if(mDrawable == null){
            throw new IllegalArgumentException("maskId is invalid");
        }
        return mDrawable;
    }

    /**
     * 获取程序版本名
     *
     * @return 当前应用的版本名
     */
    public static String getVersionName() {
        Application application = SolrerenApplication.getApplication();
        String version = null;
        try {
            PackageManager packageManager = application.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    application.getPackageName(), PackageManager.GET_ACTIVITIES);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static int getVersionCode() {
        int version = -1;
        try {
            PackageInfo pi = SolrerenApplication.getApplication().getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取API User-Agent信息
     *
     */
    public static String getApiUserAgent() {
        StringBuilder ua = new StringBuilder();
        ua.append(System.getProperty("http.agent"));
        ua.append(" ");
        ua.append("az-android");
        ua.append("/");
        ua.append(getVersionName());
        L.v("userAgent", "Api:" + ua.toString());
        return ua.toString();
    }


    /**
     * Url编码数据（采用utf-8编码）
     *
     * @param src 源数据
     * @return 编码后的数据
     */
    public static String urlEncode(String src) {
        try {
            String utf8 = "UTF-8";
            src = URLEncoder.encode(src, utf8);
        } catch (UnsupportedEncodingException e) {
            src = "";
        }
        return src;
    }

    /**
     * Url解码（采用utf-8解码）
     *
     * @param src decode 源数据
     * @return 解码后的数据
     */
    public static String urlDecode(String src) {
        String decode;
        try {
            String utf8 = "UTF-8";
            decode = URLDecoder.decode(src, utf8);
        } catch (UnsupportedEncodingException e) {
            decode = "";
        }
        return decode;
    }

    public static int getGridItemSpace(int itemWidth, int col){
        return (int)(((Constant.Device.sWidth - (itemWidth * col)) / (col + 1)) + 0.5f);
    }

    public static int dp2px(Context ctx, final float dpValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(final float dpValue) {
        final float scale = SolrerenApplication.getApplication().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(Context ctx,final float pxValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2dp(final float pxValue) {
        final float scale = SolrerenApplication.getApplication().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(final float spValue) {
        final float fontScale = SolrerenApplication.getApplication().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static void showKeyboard(Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        if (focus != null && focus.hasWindowFocus()) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideKeyboard(Context context, View view){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isKeyboardShowing(Activity activity){
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }

    /**
     * 跳转到GooglePlay
     *
     */
    public static void gotoGooglePlay(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id="
                            + packageName)));
        }
    }

    /**
     * 获取AndroidId
     *
     */
    public static String getAndroidId(Context context) {
        return PhoneUtil.getAndroidId(context);
    }

    public static String getImei(Context context){
        String imei="";
        try {
            imei = PhoneUtil.getFingerPrint();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }


    public static boolean isRtl(Context context){
        return (TextUtilsCompat.getLayoutDirectionFromLocale(context.getResources().getConfiguration().locale) == ViewCompat.LAYOUT_DIRECTION_RTL);
    }

    public static String keyHash(Context context) {
        @SuppressLint("PackageManagerGetSignatures")
        PackageInfo info = null;
        String keyHash = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if(info.signatures.length > 0){
                Signature signature = info.signatures[0];
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = new String(Base64.encode(md.digest(), 0));
                L.v("keyhash:" + keyHash);
                return keyHash;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isMatched(String content, String regex){
        if(TextUtils.isEmpty(content) || TextUtils.isEmpty(regex)){
            return false;
        }
        Pattern pa = Pattern.compile(regex);
        Matcher ma = pa.matcher(content);
        L.v("Regex :" + regex + ", content: " + content);
        return ma.matches();
    }


    public static void toastS(Context context, String content){
        toastS(context, content, null);
    }

    public static void toastS(Context context, String content, ToastDialog.OnDialogButtonClickListener listener){
        toastS(context, content, null, listener);
    }

    public static void toastS(Context context, String content, String btnString, ToastDialog.OnDialogButtonClickListener listener){
        String btnStr = btnString == null ? getString(context, R.string.common_ok) : btnString;
        new ToastDialog(context, getString(context, R.string.hmmm), content, btnStr, listener).show();
    }

    public static void alert(Context ctx, String content){
        alert(ctx, content, null);
    }

    public static void alert(Context context, String content, View.OnClickListener listener){
        alert(context, content, null, listener);
    }

    public static void alert(Context context, String content, String btnString, View.OnClickListener listener){
        if(context == null || TextUtils.isEmpty(content))
            return;
        String btnStr = TextUtils.isEmpty(btnString) ? CommonUtil.getString(context, R.string.common_ok) : btnString;
        new ToastDialog(context, content, btnStr,() -> {
            if(listener != null){
                listener.onClick(null);
            }
        }).show();
    }

    /**
     * 从字符串中获取Value
     */
    public static Object getValueFromJson(String key, String body){
        if(TextUtils.isEmpty(body)){
            return null;
        }
        Object value = null;
        try {
            JSONObject jo = new JSONObject(body);
            value = jo.get(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getStringValueFromJson(String key, String body){
        if(TextUtils.isEmpty(body)){
            return null;
        }
        String value = null;
        try {
            JSONObject jo = new JSONObject(body);
            value = jo.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static Integer getIntValueFromJson(String key, String body){
        if(TextUtils.isEmpty(body)){
            return -1;
        }
        int value = -1;
        try {
            JSONObject jo = new JSONObject(body);
            value = jo.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static Boolean getBoolValueFromJson(String key, String body){
        if(TextUtils.isEmpty(body)){
            return null;
        }
        try {
            JSONObject jo = new JSONObject(body);
            return jo.getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static boolean hasKey(String key, String body){
        try {
            JSONObject jo = new JSONObject(body);
            return jo.has(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static SpannableStringBuilder getBoldSpannable(String totalStr, String boldStr){
        int startIndex = totalStr.indexOf(boldStr);
        int endIndex = boldStr.length()+startIndex;
        SpannableStringBuilder style = new SpannableStringBuilder(totalStr);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            Typeface font = FontManager.getDefaultBoldFont(SolrerenApplication.getApplication());
            style.setSpan(new TypefaceSpan(font),startIndex,endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            style.setSpan(new StyleSpan(Typeface.BOLD),startIndex,endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    public static SpannableStringBuilder getBoldSpannable(SpannableString totalStr, String boldStr){
        int startIndex= totalStr.toString().indexOf(boldStr);
        int endIndex = boldStr.length()+startIndex;
        SpannableStringBuilder style = new SpannableStringBuilder(totalStr);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            Typeface font = FontManager.getDefaultBoldFont(SolrerenApplication.getApplication());
            style.setSpan(new TypefaceSpan(font),startIndex,endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            style.setSpan(new StyleSpan(Typeface.BOLD),startIndex,endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(SolrerenApplication.getApplication(), resId);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(SolrerenApplication.getApplication(), resId);
    }

    /**
     * 颜色字符串转换，转成长格式
     * @param colorStr #00f, #00ff00, #ff00ff
     */
    public static String getValidColorStr(String colorStr){
        if(TextUtils.isEmpty(colorStr)){
            return colorStr;
        }
        if(colorStr.charAt(0) == '#' && colorStr.length() == 4){
            StringBuilder tmpClr = new StringBuilder();
            tmpClr.append("#");

            char[] clrArray = colorStr.toCharArray();
            for(int i = 1; i < clrArray.length; i++){
                tmpClr.append(clrArray[i]);
                tmpClr.append(clrArray[i]);
            }
            L.v("getValidColorStr:" + tmpClr.toString());
            return tmpClr.toString();
        }
        return colorStr;
    }

    /**
     * 根据传入图片的名字，得到对应图片的id
     *
     * @param name 图片名字
     * @return R.drawable.id
     */
    public static int getDrawableIdByName(Context context, String name) {
        int id;
        try {
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        } catch (Exception e) {
            id = -1;
            e.printStackTrace();
        }
        return id;
    }

    public static int getDimen(Context context, int resId) {
        return context.getResources().getDimensionPixelOffset(resId);
    }

    public static int getDimen(int resId) {
        return SolrerenApplication.getApplication().getResources().getDimensionPixelOffset(resId);
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String getString(int resId) {
        return SolrerenApplication.getApplication().getResources().getString(resId);
    }

    public static String[] getStringArray(Context context, int redId){
        return context.getResources().getStringArray(redId);
    }

    public static String[] getStringArray(int redId){
        return SolrerenApplication.getApplication().getResources().getStringArray(redId);
    }

    public static void setUserAgent(WebSettings webSettings, boolean microsite){
        String agent = webSettings.getUserAgentString();
        String version = getPackageVersionName();
        if(microsite){
            String webViewVersion = KVUtils.getString("currentVersion");
            if(!TextUtils.isEmpty(webViewVersion)){
                version = webViewVersion;
            }
        }
        String builder = agent +
                " " + "az-android" +
                "/" + version +
                " " + "osversion-" + Build.VERSION.RELEASE;
        webSettings.setUserAgentString(builder);
        L.v("userAgent", builder);
    }

    public static String getPackageVersionName(){
        try {
            Application application = SolrerenApplication.getApplication();
            PackageManager packageManager = application.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES);
            return packageInfo.versionName;
        }catch(Exception e){
            L.e(e.toString());
            return "";
        }
    }

    public static String getVersion(boolean microsite){
        String version = getPackageVersionName();
        if(microsite){
            String webViewVersion = KVUtils.getString("currentVersion");
            if(!TextUtils.isEmpty(webViewVersion)){
                version = webViewVersion;
            }
        }
        return version;
    }

    public static String getUrlHost(int type) {
        String savedHost = KVUtils.getString(type == 0 ? "currentWebHost" : "currentApiHost");
        if (!TextUtils.isEmpty(savedHost)) return savedHost;
        switch (type) {
            case 0:
                return"https://m.storefront" + Constant.WebView.DOMAIN;
            case 1:
                return "https://apix.storefront.example";
        }
        return null;
    }


    public static String getDomain() {
        return isUsCountry() ? ".com" : ".ca";
    }

    public static String getCurrentYear(){
        Calendar c = Calendar.getInstance();
        String year = String.valueOf(c.get(Calendar.YEAR));
        return year.substring(year.length() - 2);
    }

    public static String getCurrentMonth(){
        Calendar c = Calendar.getInstance();
        int m = c.get(Calendar.MONTH) + 1;
        String month = String.valueOf(m);
        String formatMonth = m < 10 ? "0" + month : month;
        return formatMonth;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pckManager = context.getPackageManager();
        Intent intent = pckManager.getLaunchIntentForPackage(packageName);
        if (intent == null)
            return false;
        List<ResolveInfo> resolveInfo = pckManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo.size() > 0) {
            return true;
        }
        return false;
    }

    public static void gotoGooglePlayWithPackage(Context context,String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id="
                    + packageName)));
        }
    }

    public static String getPackageName() {
        return SolrerenApplication.getApplication().getPackageName();
    }

    public static void startAppSetting(Activity activity){
        final Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(i, 11);
    }

    //获取assets中文件内容
    public static String getContentFromAssets(Context context,String path) {
        String result="";
        try (InputStream is = context.getAssets().open(path)) {
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            result = new String(buffer, "utf8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    //获取assets中文件字节
    public static byte[] getBytesFromAssets(Context context,String path) {
        byte[] buffer = null;
        try (InputStream is = context.getAssets().open(path)) {
            int lenght = is.available();
            buffer = new byte[lenght];
            is.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    public static String getWebUrl(String path) {
        return Constant.WebView.HOST + path;
    }

    public static void setAndroidIdForAppsflyer(){
        // Enables the SDK to collect Android ID
        AppsFlyerLib.getInstance().setCollectAndroidID(true);
        AppsFlyerLib.getInstance().setAndroidIdData(Constant.Device.androidId);
    }

    public static void setImeiForAppsflyer(){
        // Enables the SDK to collect IMEI
        AppsFlyerLib.getInstance().setCollectIMEI(true);
        AppsFlyerLib.getInstance().setImeiData(Constant.Device.IMEI);
    }

    public static boolean isEffectiveHttpUrl(String target){
        if(!TextUtils.isEmpty(target)){
            return target.startsWith("http://") || target.startsWith("https://");
        }
        return false;
    }


    /**
     * @param context
     * @description: 判断网络是否连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            //获取当前活动的网络连接
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()
                    && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    public static String getNetworkType(){
        ConnectivityManager connectivityManager = (ConnectivityManager) SolrerenApplication.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            //获取当前活动的网络连接
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return networkInfo.getTypeName();
            }
        }
        return "NONE";
    }

    public static int getStatusBarHeight(Context context){
        int statusBarHeight = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(Constant.Device.statusBarHeight, "dimen", "android");
        if (resourceId > 0){
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 获取虚拟功能键高度
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        //全面屏设备按无虚拟导航栏处理
        if (isAllScreenDevice(context)) {
            return 0;
        }
        int height = 0;
        boolean hasNavigation = hasNavigationBar(context);
        if (hasNavigation) {
            int resourceId = resources.getIdentifier(Constant.Device.navigationBarHeight, "dimen", "android");
            if (resourceId > 0) {
                height = resources.getDimensionPixelSize(resourceId);
            }
        }
        return height;
    }

    public static boolean isAllScreenDevice(Context context) {
        if(Build.VERSION.SDK_INT < 21)return false;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width = Math.min(point.x, point.y);
            float height = Math.max(point.x, point.y);
            return height / width >= 1.9f;
        }
        return false;
    }
    /**
     * 检查是否有虚拟功能键
     *
     * @param context
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        String devUAllProperties = null;
        try {
            Class<?> c = Class.forName(Constant.Device.systemProperties);
            Method m = c.getDeclaredMethod("get", String.class);
            m.setAccessible(true);
            devUAllProperties = (String) m.invoke(null, Constant.Device.navigationBarOverride);
        } catch (Throwable e) {
        }
        int id = rs.getIdentifier(Constant.Device.configShowNavigationBar, "bool", "android");
        if (id != 0) {
            hasNavigationBar = rs.getBoolean(id);
            if ("1".equals(devUAllProperties)){
                hasNavigationBar = false;
            }else if ("0".equals(devUAllProperties)){
                hasNavigationBar = true;
            }
        } else {
            //虚拟按键的设备返回true，有None、Home、Back、Menu四个按键的设备返回false
            hasNavigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        return hasNavigationBar;
    }

    public static String getQueryParameterFromUrl(String url,String key){
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(key)){
            return null;
        }
        int index = url.indexOf("?");
        String param;
         if(index != -1){
            param = url.substring(index + 1);
         }else{
             param = url;
         }
         String[] paramsArray = param.split("&");
         for(int i = 0; i< paramsArray.length; i++){
             String[] kv = paramsArray[i].split("=",2);
             if(kv.length == 2 && key.equals(kv[0])){
                 return kv[1];
             }
         }
         return null;
    }

    public static String getCouponFormatedExpireTime(String couponExpireTime){
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dt = df.parse(couponExpireTime);
            String f = new SimpleDateFormat("HH:mm MMM. dd, yyyy", Locale.ENGLISH).format(dt);
            L.v("getCouponFormatedExpireTime format:" + f);
            return f;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return couponExpireTime;
    }


    public static String formatNumber(String str) {
        if (str.indexOf(".") > 0) {
            str = str.replaceAll("0+?$", "");//去掉后面无用的零
            str = str.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }

        return str;
    }


    public static String getPrettyNumber(String number) {
        try {
            double numberDoubleValue = Double.parseDouble(number);
            if (numberDoubleValue == 0) {
                return "0";
            }

            return BigDecimal.valueOf(numberDoubleValue).stripTrailingZeros().toPlainString();
        } catch (Exception ignored) {

        }

        return number;
    }

    public static String getValidNumber(float number) {
        if (number == 0) {
            return "0";
        }
        DecimalFormat decimalFormat=new DecimalFormat("##.##");//最多保留两位小数
        return decimalFormat.format(number);//format 返回的是字符串
    }


    public static long getCurrentTimeInMillis(String timeZoneId) {
        return Calendar.getInstance(TimeZone.getTimeZone(timeZoneId)).getTimeInMillis();
    }

    public static float getWidthHeightRatio(int width,int height){
        return dp2px(width) * 1.0f / dp2px(height);
    }

    public static String getCurrentDateTime(String formatString) {
        SimpleDateFormat df = new SimpleDateFormat(formatString);
       return df.format(new Date());
    }

    public static boolean moreThan(long leftTime, long rightTime, int days) {
        long diff = (rightTime - leftTime) / 1000 / 60 / 60 / 24;
        return diff >= days;
    }

    public static void arrowAnimation(ImageView imageView,boolean isSelect) {
        ObjectAnimator
                .ofFloat(imageView, "rotationX", isSelect ? 0 : 180f, isSelect?180.f:0f)
                .setDuration(300)
                .start();
    }


    public static String convertDateFormat(String oldDateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd",Locale.US);
        try {
            sdf.setLenient(false);
            Date date = sdf.parse(oldDateFormat);
            SimpleDateFormat newSdf = new SimpleDateFormat("MM/dd/yyyy",Locale.US);
            return newSdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return oldDateFormat;
    }

    public static String convertDateFormat2(String oldDateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy",Locale.US);
        try {
            sdf.setLenient(false);
            Date date = sdf.parse(oldDateFormat);
            SimpleDateFormat newSdf = new SimpleDateFormat("yyyy/MM/dd",Locale.US);
            return newSdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return oldDateFormat;
    }

    public static String stampToDate(String s,String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format,Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(Constant.Device.LATimeZone));
        long lt = Long.parseLong(s);
        Date date = new Date(lt);
        return simpleDateFormat.format(date);
    }

    public static String formatJson(String json) {
        if (json == null || "".equals(json)) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        int indentCount = 0;
        char commaChar = 0;
        for (int i = 0; i < json.length(); i++) {
            char currentChar = json.charAt(i);
            switch (currentChar) {
                case '{':
                case '[':
                    result.append(currentChar).append('\n');
                    indentCount++;
                    addIndentBlank(result, indentCount);
                    break;
                case '}':
                case ']':
                    result.append('\n');
                    indentCount--;
                    addIndentBlank(result, indentCount);
                    result.append(currentChar);
                    break;
                case ',':
                    result.append(currentChar);
                    if (commaChar != '\\') {
                        result.append('\n');
                        addIndentBlank(result, indentCount);
                    }
                    break;
                default:
                    result.append(currentChar);
            }
            commaChar = currentChar;
        }
        return result.toString();
    }

    /**
     * 添加space
     */
    private static void addIndentBlank(StringBuilder sb, int indent) {
        for (int i = 0; i < indent; i++) {
            sb.append('\t');
        }
    }

    public static boolean isEmailValid(String email) {
        //匹配规则
        if (!CommonUtil.isMatched(email, "^\\w[\\w.+-]*@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+")) {
            return false;
        }

        // 限制总长度
        if (TextUtils.isEmpty(email) || email.length() > 64) {
            return false;
        }

        String[] ss = email.split("@");
        String namePart = ss[0];
        String domainPart = ss[1];

        // 不能含有 ..
        if (email.contains("..") || namePart.charAt(namePart.length() - 1) == '.'
                || domainPart.charAt(domainPart.length() - 1) == '.'
                || domainPart.charAt(domainPart.length() - 1) == '-'
                || domainPart.charAt(0) == '-') {
            return false;
        }
        return true;
    }

    public static String decodeUnicode(String dataStr) {
        final StringBuffer buffer = new StringBuffer();
        int length = dataStr.length();
        int index = 0;
        while (index < length) {
            char current = dataStr.charAt(index++);
            if (current == '\\') {
                current = dataStr.charAt(index++);
                if (current == 'u') {
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        current = dataStr.charAt(index++);
                        switch (current) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + current - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + current - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + current - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException(
                                        "Malformed   \\uxxxx   encoding.");
                        }
                    }
                    buffer.append((char) value);
                } else {
                    if (current == 't')
                        current = '\t';
                    else if (current == 'r')
                        current = '\r';
                    else if (current == 'n')
                        current = '\n';
                    else if (current == 'f')
                        current = '\f';
                    buffer.append(current);
                }
            } else
                buffer.append(current);
        }
        return buffer.toString();
    }

    public static boolean isContainsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            // 高位代理字符，与下一个字符组合成补充平面码点
            if (0xd800 <= codePoint && codePoint <= 0xdbff) {
                if (i + 1 < len) {
                    int surrogate2 = source.charAt(i + 1);
                    int uss = (1024 * (codePoint - 0xd800)) +
                            (surrogate2 - 0xdc00) + 0x10000;
                    if (118784 <= uss && uss <= 128895) {
                        return true;
                    }
                }
            }else if (0x2100 <= codePoint && codePoint <= 0x27FF && codePoint != 0x263b) {
                return true;
            } else if (0x2B05 <= codePoint && codePoint <= 0x2b07) {
                return true;
            } else if (0x2934 <= codePoint && codePoint <= 0x2935) {
                return true;
            } else if (0x3297 <= codePoint && codePoint <= 0x3299) {
                return true;
            } else if (codePoint == 0xa9 || codePoint == 0xae || codePoint == 0x303d || codePoint == 0x3030
                    || codePoint == 0x2b55 || codePoint == 0x2b1c || codePoint == 0x2b1b
                    || codePoint == 0x2b50) {
                return true;
            } else if (source.length() > 1 && i < source.length() - 1) {
                if(source.charAt(i + 1) == (char)0x20e3){
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isContainsSpecialChar(String source) {
        if (!"".equals(source) && !isMatched(source, "^[\\u0000-\\uFFFF]*$")) {//判断有无emoji表情
            return true;
        }
        return isContainsEmoji(source);
    }

    public static boolean isUsCountry() {
        String country = CountryCache.getCountryCode();
        return TextUtils.equals(country, CommonUtil.getString(R.string.us));
    }


    public static void downloadFiles(Activity activity, String url, String fileName) {
        if (activity == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedOverMetered(false);
        request.setVisibleInDownloadsUi(true);
        request.setAllowedOverRoaming(false);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager != null) {
            manager.enqueue(request);
        }
    }

    public static void showMissingPermissionDialog(Activity activity,String title,String content) {
        new CustomAlertDialog(activity)
                .title(title)
                .message(content)
                .negativeBtn(R.string.common_cancel)
                .positiveBtn(R.string.common_go_to_setting)
                .exchangeBtnColor(true)
                .clickListener(res -> {
                    if(res) {
                        CommonUtil.startAppSetting(activity);
                    }
                })
                .show();
    }


    public static boolean shouldShowFreeSwatch() {
        long lastTime = KVUtils.getLongWithDefaultValue("lastFreeSwatchTime", 0);
        long dff = System.currentTimeMillis() - lastTime;

        // 距上次超过7天
        if (dff > 604800000L) {
            return true;
        }
        return false;
    }

    public static String getFormatPrice(float price) {
        if (Math.floor(price) - price == 0.0) {
            String s = String.valueOf((int)price);
            return String.valueOf((int)price);

        } else {
            return String.format("%.2f",price);
        }
    }

    public static String getFormatPrice(String price) {
        if(TextUtils.isEmpty(price)){
            return "";
        }
        return getFormatPrice(Float.parseFloat(price));
    }

    public static String getFormatPrice(String currency,String price) {
        if(TextUtils.isEmpty(currency)){
            return getFormatPrice(price);
        }
        return  currency + getFormatPrice(price);
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public static Locale toLocale(String str) {
        if (str == null) {
            return null;
        }
        int len = str.length();
        if (len != 2 && len != 5 && len < 7) {
            throw new IllegalArgumentException("Invalid locale format: " + str);
        }
        char ch0 = str.charAt(0);
        char ch1 = str.charAt(1);
        if (ch0 < 'a' || ch0 > 'z' || ch1 < 'a' || ch1 > 'z') {
            throw new IllegalArgumentException("Invalid locale format: " + str);
        }
        if (len == 2) {
            return new Locale(str, "");
        }
        char ch2 = str.charAt(2);
        if (ch2 != '_') {
            throw new IllegalArgumentException("Invalid locale format: " + str);
        }
        char ch3 = str.charAt(3);
        if (ch3 == '_') {
            return new Locale(str.substring(0, 2), "", str.substring(4));
        }
        char ch4 = str.charAt(4);
        if (ch3 < 'A' || ch3 > 'Z' || ch4 < 'A' || ch4 > 'Z') {
            throw new IllegalArgumentException("Invalid locale format: " + str);
        }
        if (len == 5) {
            return new Locale(str.substring(0, 2), str.substring(3, 5));
        } else {
            char ch5 = str.charAt(5);
            if (ch5 != '_') {
                throw new IllegalArgumentException("Invalid locale format: " + str);
            }
            return new Locale(str.substring(0, 2), str.substring(3, 5), str.substring(6));
        }
    }

    public static String getAirshipChannelId() {
        String id = "";
        if (UAirship.isFlying()) {
            String channelId = UAirship.shared().getChannel().getId();
            if (channelId != null) {
                id = channelId;
            }
        }
        return id;
    }
}
