/*
 * Turns a route string or Uri into a screen launch. Query parameters are copied into a Bundle, and
 * http or https links are rerouted to the web path. The path prefix then picks a handler: the main
 * screen, a native method, a React Native page, a web page or a registered Activity. A startType
 * value finally picks the transition animation. Static state is shared by all callers: a
 * path-to-class map filled by initRouter, the React Native page names already started, and a list
 * of live Activities whose last entry counts as current. parseMapToBundle converts a React Native
 * map into a Bundle.
 */
package com.solreren.az.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.solreren.az.R;
import com.solreren.az.bean.UriBean;
import com.solreren.az.http.RNHttpUtil;
import com.solreren.az.ui.MainActivity;
import com.solreren.az.ui.NotificationActivity;
import com.solreren.az.ui.RNActivity;
import com.solreren.az.ui.WebActivity;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.JsonUtil;
import com.solreren.az.utils.L;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class RouterUtil {
    /**
     * Maps a route path to the Activity class that routerNative launches.
     */
    private static HashMap<String, Class> routerMap = new HashMap<>();
    /**
     * Names of React Native pages already started; registerRNRouter adds each name once and
     * cleanRNRouterRecord empties the list.
     */
    private static List<String> rnRouterList = new ArrayList<>();
    // 维护Activity 的list
    private static List<Activity> activityList = new ArrayList<>();
    /**
     * registerRouter is private and called only here, so the message path is the one route
     * routerNative can resolve.
     */
    public static void initRouter() {
        registerRouter(RouterConstant.MESSAGE, NotificationActivity.class);
    }

    private static void registerRouter(String path, Class activity) {
        // A duplicate path keeps the first class registered and ignores the new one.
        if (!routerMap.containsKey(path)) {
            routerMap.put(path, activity);
        }
    }

    public static void cleanRNRouterRecord() {
        rnRouterList.clear();
    }

    /**
     * 判断RN 页面是否已经启动过
     * @param rn Rn路径
     * @return 当前页面是否存在
     */
    public static boolean checkRNRouter(String rn) {
         // Linear search using equals over the started names.
         return rnRouterList.contains(rn);
    }

    /**
     * 注册新的RN 页面路由名称
     * @param rn Rn路径
     */
    public static synchronized void registerRNRouter(String rn) {
         // synchronized makes the check and the add one step among callers of this method, so
         // concurrent registrations of one name add it once.
         if (!rnRouterList.contains(rn)) {
             rnRouterList.add(rn);
         }
    }

    /**
     * 添加Activity到List
     * @param activity
     */
    public static void addActivity(Activity activity) {
        // No duplicate check, so adding the same Activity twice stores it twice.
        activityList.add(activity);
    }

    /**
     * 2.从List中删除Activity
     * @param activity
     */
    public static void removeActivity(Activity activity) {
        // List.remove drops only the first matching entry; an Activity not in the list is ignored.
        if (activityList.contains(activity)) {
            activityList.remove(activity);
        }
    }

    /**
     * 3.获取当前的Activity
     * @return
     */
    public static Activity getCurActivity() {
        // Returns the most recently added Activity, or null when the list is empty.
        int length = activityList.size();
        if (length > 0) {
            return activityList.get(length - 1);
        }

        return null;
    }

    public static MainActivity getMainActivity() {
        // Scans from the oldest entry and returns the first MainActivity, or null if none is
        // listed.
        for (Activity each : activityList) {
            if (each instanceof MainActivity) {
                return (MainActivity)each;
            }
        }

        return null;
    }

    /**
     *  4.获取栈中从尾部开始作用域相邻的Activity
     * @param count 需要判断的层数，必须是大于0的数才有效
     * @return
     */
    public static List<Activity> getLastActivityList(int count) {
        int length = activityList.size();
        // count must be from 1 to size minus 1, so asking for the whole list returns null.
        // Example: with 5 entries and count 2, the result is a subList view of indices 3 and 4,
        // backed by activityList, so later adds or removes show through it.
        if (count > 0 && count < length) {
            return activityList.subList(length - count, length);
        }

        return null;
    }

    /**
     * 5.获取到当前栈中所有的Activity
     * @return
     */
    public static List<Activity> getAllActivityList() {
        // Returns the live list, not a copy, so changes made by the caller change the router's
        // state.
        return activityList;
    }

    /**
     * 关闭除指定 Activity 外的所有 Activity
     * @param activity 需要保留的 Activity
     */
    public void exitAllActivityExceptSpecify(Activity activity) {
        try {
            for (Activity each : activityList) {
                // Compares by identity, so only the exact instance passed in is skipped.
                if (each == activity) {
                    continue;
                }
                // Only finish() is called here; entries leave activityList when removeActivity is
                // called for them.
                each.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 6.转到目标页面
     * @param activity Activity 上下文
     * @param url Router 路由地址
     */
    public static void router(Activity activity, String url) {
        // Passes a null Bundle; the Uri overload replaces it with an empty one.
        router(activity, url, null);
    }

    /**
     *
     * @param activity 上下文
     * @param url Router 路由地址
     * @param bundle Activity 间传递参数
     */
    public static void router(Activity activity, String url, Bundle bundle) {
        // A null Activity or an empty string ends routing with no launch and no animation.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        router(activity, Uri.parse(url), bundle);
    }

    /**
     *
     * @param activity
     * @param url Router 路由地址 统一实现原理
     * @param bundle
     */
    public static void router(Activity activity, Uri url, Bundle bundle) {
        if (activity == null || url == null) {
            return;
        }
        // A fresh Bundle lets every later step write parameters without a null check.
        if (bundle == null) {
            bundle = new Bundle();
        }

        // 1) key-value 键值参数
        Set<String> nameList = url.getQueryParameterNames();
        if (nameList != null && nameList.size() > 0) {
            for (String each : nameList) {
                bundle.putString(each, url.getQueryParameter(each));
            }
        }

        // 2) 根据 url 判断跳转原生 、H5、 还是 RN 页面
        String scheme = url.getScheme();
        // http or https ---> web
        if (!TextUtils.isEmpty(scheme)
                && (scheme.equals(RouterConstant.SCHEME_HTTP)
                    || scheme.equals(RouterConstant.SCHEME_HTTPS))) {
            bundle.putString("url", url.toString());
            url = Uri.parse(RouterConstant.PATH_WEB);
        }

        // 3) 根据 path 判断跳转原生内部页面还是 RN 页面
        String path = url.getPath();
        // A Uri with no path, such as scheme and host alone, launches nothing and skips the
        // animation.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Removes one leading slash so that an absolute path like /main and a relative main match
        // the same prefixes.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        // These are prefix tests checked in this order, so any path beginning with main, such as
        // main/x, goes to the main screen.
        if (path.startsWith(RouterConstant.PATH_HOME)) {
            // The main route returns early, so no transition animation is applied to it.
            String ID = bundle.getString("id");
            routerMain(activity, ID, bundle);
            return;
        } else if (path.startsWith(RouterConstant.PATH_NATIVE_METHOD)) {
            // Passes the text after the prefix; native/openTel gives "openTel".
            routerMethod(activity, path.substring(RouterConstant.PATH_NATIVE_METHOD.length()), bundle);
        } else if (path.startsWith(RouterConstant.PATH_REACT)) {
            // Passes the page name after the prefix; react/Cart gives "Cart".
            routerRN(activity, path.substring(RouterConstant.PATH_REACT.length()), bundle);
        } else if (path.startsWith(RouterConstant.PATH_WEB)) {
            // Reads the link saved by the http or https step, or a url query parameter. Without
            // either, routerH5 gets null and returns.
            routerH5(activity, bundle.getString("url"), bundle);
        } else {
            // Any other path is looked up in routerMap exactly as written, including any further
            // segments.
            routerNative(activity, path, bundle);
        }

        // 4) 过渡动画
       String startType = bundle.getString(RouterConstant.START_TYPE);
       if (TextUtils.isEmpty(startType)) {
           // Turns the int into text so that both forms share one parse.
           startType = "" +bundle.getInt(RouterConstant.START_TYPE, -1);
       }
       int startTypeValue = -1;
       // Text that is not a number leaves -1, so no animation is applied.
       try {
           startTypeValue = Integer.parseInt(startType);
       } catch (Exception exception) {

       }
       // Negative values skip pushAnim; 0 to 3 choose an animation, and larger values match no
       // branch there.
       if (startTypeValue >= 0) {
           pushAnim(activity, startTypeValue);
       }
    }

    /**
     * Sets the transition for an opening screen. 3 uses fade_in/fade_out, 2 passes 0 for both so
     * there is no animation, 1 uses in_from_right, and 0 uses anim_from_bottom_to_top. Any other
     * value leaves the transition unchanged.
     */
    public static void pushAnim(Activity activity, int startType) {
        if (null == activity) {
            return;
        }
        if (startType == 3) {
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (startType == 2) {
            activity.overridePendingTransition(0, 0);
        } else if (startType == 1) {
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.fade_out);
        } else if (startType == 0) {
            activity.overridePendingTransition(R.anim.anim_from_bottom_to_top, R.anim.fade_out);
        }
    }

    /**
     * Sets the transition for a closing screen. Unlike pushAnim, every value except 1, 2 and 3,
     * including negatives, falls through to the bottom-sliding branch.
     */
    public static void popAnim(Activity activity, int startType) {
        if (null == activity) {
            return;
        }
        if (startType == 3) {
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (startType == 2) {
            activity.overridePendingTransition(0, 0);
        } else if (startType == 1) {
            activity.overridePendingTransition(R.anim.fade_in, R.anim.out_from_right);
        } else {
            activity.overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
        }
    }

    /**
     * 进入 APP
     * @param activity Context 上下文
     * @param ID Main 入口参数
     * @param bundle
     */
    public static void routerMain(Activity activity, String ID, Bundle bundle) {
        // An optional "uri" entry holds JSON that is parsed into a UriBean. Without it, null is
        // passed on along with the id taken from the bundle.
        String uri = bundle.getString("uri");
        UriBean uriBean = null;
        if (!TextUtils.isEmpty(uri)) {
            uriBean = JsonUtil.fromJson(uri, UriBean.class);
        }
        ActivityUtil.toMainActivity(activity, ID, uriBean);
    }

    /**
     * 进入H5 页面
     * @param activity Context 上下文
     * @param url H5链接
     * @param bundle
     */
    public static void routerH5(Activity activity, String url, Bundle bundle) {
        // An empty or null link launches nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebActivity.startActivity(activity, url, bundle);
    }

    /**
     * 进入 RN 页面
     * @param activity Context 上下文
     * @param rn RN 名字
     * @param bundle
     */
    public static void routerRN(Activity activity, String rn, Bundle bundle) {
        if (TextUtils.isEmpty(rn)) {
            return;
        }
        RNActivity.startActivity(activity, rn, bundle);
    }

    /**
     * 进入原生页面
     * @param activity Context 上下文
     * @param route 原生页面标识
     * @param bundle
     */
    public static void routerNative(Activity activity, String route, Bundle bundle) {
        // The route must equal a registered key exactly; an unknown route launches nothing.
        Class cls  = routerMap.get(route);
        if (cls == null) {
            return;
        }

        Intent intent = new Intent(activity, cls);
        intent.putExtras(bundle);
        // A positive requestCode from the bundle makes the launch report a result back to
        // activity. Zero or negative uses a plain start.
        int requestCode = getRequestCode(bundle);
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Unknown method names fall to the empty default and do nothing.
     */
    public static void routerMethod(Context activity, String route, Bundle bundle) {
        if (TextUtils.isEmpty(route)) {
            return;
        }

        switch (route) {
            case "openApp":
                try {
                    // The link is URL-decoded before parsing, so an encoded link can ride inside
                    // the route's own query string. A missing link throws from URLDecoder, and a
                    // link no app can open throws from startActivity; both are only logged.
                    String url = URLDecoder.decode(bundle.getString("link"), "UTF-8");
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "openTel":
                try {
                    String tel = bundle.getString("tel");
                    // The number is put after "tel:" unchanged; ACTION_DIAL opens the dialer
                    // without placing a call.
                    activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
        }
    }

    /**
     * Accepts the request code as an int or as numeric text, since query parameters arrive as
     * Strings. Example: "7" stored as text makes getInt return 0, and the parse then gives 7. Text
     * such as "abc" throws inside the try, and the result stays 0.
     */
    public static int getRequestCode(Bundle bundle) {
        int requestCode = 0;
        if (bundle != null) {
            try {
                //处理非String的情况
                requestCode = bundle.getInt(RouterConstant.REQUEST_CODE_KEY);
                // Only a zero int triggers the text lookup, so an explicit int 0 and an absent key
                // behave the same.
                if (requestCode == 0) {
                    //在兼容String的情况
                    String requestCodeString = bundle.getString(RouterConstant.REQUEST_CODE_KEY);
                    if (!TextUtils.isEmpty(requestCodeString)) {
                        requestCode = Integer.parseInt(requestCodeString);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return requestCode;
    }

    /**
     * Converts each React Native map entry to the nearest Bundle type. Nested maps recurse into
     * nested Bundles, and non-empty arrays become String lists.
     */
    public static Bundle parseMapToBundle(ReadableMap readableMap) {
        Bundle bundle = new Bundle();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType readableType = readableMap.getType(key);
            switch (readableType){
                case Null:
                    // A null value is kept as a key holding a null String.
                    bundle.putString(key, null);
                    break;
                case Boolean:
                    bundle.putBoolean(key, readableMap.getBoolean(key));
                    break;
                case Number: {
                    /**
                     * 数字类型的是double
                     */
                    Double value = readableMap.getDouble(key);
                    L.v("route", "value is " + value);
                    String valueString = value.toString();
                    try {
                        // Exponent form such as "1.0E10", or a fraction too long for int, makes
                        // parseInt throw, and the catch stores a double.
                        String[] ary = valueString.split("\\.");
                        if (ary.length == 1) {
                            bundle.putInt(key, value.intValue());
                        } else if (ary.length == 2){
                            int pre = Integer.parseInt(ary[1]);
                            if (pre == 0) {
                                // intValue truncates toward zero, which is exact here because the
                                // fraction is zero.
                                bundle.putInt(key, value.intValue());
                            } else {
                                bundle.putDouble(key, value);
                            }
                        }
                    } catch (Exception e){
                        bundle.putDouble(key, value);
                    }

                    break;
                }
                case String:
                    bundle.putString(key, readableMap.getString(key));
                    break;
                case Map:
                    bundle.putBundle(key, parseMapToBundle(readableMap.getMap(key)));
                    break;
                case Array:
                    ReadableArray readableArray = readableMap.getArray(key);
                    int length = readableArray.size();
                    // An empty array adds no key at all.
                    if (length > 0) {
                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            ReadableType itemType = readableArray.getType(i);
                            if (itemType == ReadableType.Number) {
                                // Numbers are formatted by RNHttpUtil.queryValue and booleans
                                // become "true" or "false". Any other item is read through
                                // getDynamic as a string.
                                list.add(RNHttpUtil.queryValue(readableArray.getDouble(i)));
                            } else if (itemType == ReadableType.Boolean) {
                                list.add(String.valueOf(readableArray.getBoolean(i)));
                            } else {
                                list.add(readableArray.getDynamic(i).asString());
                            }
                        }
                        bundle.putStringArrayList(key, list);
                    }
                    break;
            }
        }

        return bundle;
    }

    /**
     * Native 回调方法
     */
    public interface NativeCallback {
    }
}
