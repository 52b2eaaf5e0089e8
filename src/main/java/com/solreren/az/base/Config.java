/*
 * Runs the app's one-time startup setup and keeps some app-wide static state. init calls each
 * setup step in a fixed order: MMKV first, because the later host and showroom steps read stored
 * values through KVUtils. It then sets up AppsFlyer statistics, refresh-layout defaults, Fresco,
 * screen metrics, API and web hosts, the Realm database, fonts, showroom cleanup and the router.
 * The other static methods clear user data, keep the Urban Airship named user in step with the
 * signed-in user, and recompute hosts when the country changes.
 */
package com.solreren.az.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import com.android.recyclerview.library.footer.LoadingFooter;
import com.android.recyclerview.library.header.RefreshingHeader;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.solreren.az.R;
import com.solreren.az.bean.Country;
import com.solreren.az.bean.Profile;
import com.solreren.az.bean.ShoppingCart;
import com.solreren.az.bean.Token;
import com.solreren.az.manager.RNEventManager;
import com.solreren.az.router.RouterUtil;
import com.solreren.az.third.db.MigrationManager;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.CookieUtil;
import com.solreren.az.utils.CountryCache;
import com.solreren.az.utils.DbUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.utils.L;
import com.solreren.az.utils.LeakingFix;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;
import com.urbanairship.UAirship;
import com.urbanairship.channel.NamedUser;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Config {

    public static boolean isDebug = false;

    /**
     * Last tag passed to setCurrentTag; null until the first call.
     */
    private static String mCurrentTag;

    /**
     * Application 初始化
     * @param context
     * @param registry
     */
    public static void init(final Application context, final MemoryTrimmableRegistry registry) {
        // Order matters here. initMMKV must run before initHost and initShowroomOrderStatus, which
        // read stored keys. initStatisticsCollection pushes device ids into AppsFlyer before
        // starting it.
        LeakingFix.applyFix(context);
        // MMKV
        initMMKV(context);
        // 数据统计
        initStatisticsCollection(context);
        // SmartRefreshLayout Header初始化
        initRefreshLayout();
        // 图片加载器
        initImageLoader(context, registry);
        // read device info
        initDeviceInfo(context);
        // host
        initHost();
        // 数据库
        initDb(context);
        // 字体
        initFont();
        // showroom status
        initShowroomOrderStatus();
        // router
        RouterUtil.initRouter();
    }

    /**
     * 重置APP数据（token过期，切换账号）
     */
    public static void resetAppData() {
        // Clears the signed-in state in sequence. It invalidates the token and drops the cached
        // Profile and ShoppingCart records. It then unbinds the named user, zeroes cartQuantity,
        // clears coupon, and re-syncs the login token cookie once the token is already invalid.
        Token.tokenIsInvalid();
        DbUtil.delete(Profile.class);
        DbUtil.delete(ShoppingCart.class);
        bindUserWithUA(null);
        KVUtils.putInt("cartQuantity", 0);
        KVUtils.putString("coupon", null);
        CookieUtil.syncLoginTokenInCookie();
    }

    /**
     * bind userId in UA
     *
     * @param userId
     */
    public static void bindUserWithUA(String userId) {
        // Does nothing until Urban Airship has taken off. setId is called only when the id would
        // change: a stored id that differs from userId (a null userId clears it), or no stored id
        // and a non-null userId. For example, stored "42" with userId "42" makes no call, while
        // stored "42" with null sets null.
        if (UAirship.isFlying()) {
            if (UAirship.shared().getNamedUser() != null) {
                NamedUser namedUser = UAirship.shared().getNamedUser();
                String namedUserId = namedUser.getId();
                if (namedUserId != null) {
                    if (!namedUserId.equals(userId)) {
                        namedUser.setId(userId);
                    }
                } else {
                    if (userId != null) {
                        namedUser.setId(userId);
                    }
                }
            }
        }
    }

    public static String getNameUserId() {
        String namedUserId = null;
        // Returns null when Urban Airship is not flying or has no named user.
        if (UAirship.isFlying() && UAirship.shared().getNamedUser() != null) {
            NamedUser namedUser = UAirship.shared().getNamedUser();
            namedUserId = namedUser.getId();
            return namedUserId;
        }
        return namedUserId;
    }

    public static String getCurrentTag() {
        return mCurrentTag;
    }

    public static void setCurrentTag(String currentTag) {
        L.v("TAG", "setCurrentTag>>>" + currentTag);
        mCurrentTag = currentTag;
    }

    /**
     * 内存泄漏诊断工具
     */
    private static void initLeakCanary(final Application context) {
        if (LeakCanary.isInAnalyzerProcess(context)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }

        LeakCanary.install(context);
    }

    /**
     * MMKV
     */
    private static void initMMKV(final Application context) {
        // MMKV logging is turned off. The spMigration flag makes the SharedPreferences import run
        // once. The old file's entries are copied into MMKV, the file is emptied with a
        // synchronous commit, and the flag is written last. If a run stops before the flag is
        // written, the import repeats on the next start.
        MMKV.initialize(context, MMKVLogLevel.LevelNone);
        if (!KVUtils.getBoolean("spMigration")) {
            SharedPreferences sp = context.getSharedPreferences("solreren_sharedpreferences", Context.MODE_PRIVATE);
            KVUtils.getMMKV().importFromSharedPreferences(sp);
            sp.edit().clear().commit();
            KVUtils.putBoolean("spMigration", true);
        }
    }

    /**
     * 数据统计（AppsFlyer）
     */
    private static void initStatisticsCollection(final Application context) {
        // IMEI and Android id are read and handed to AppsFlyer before init and start are called.
        // The listener callbacks only log the attribution data or the failure text.
        updateDeviceIds(context);
        AppsFlyerLib.getInstance().setDebugLog(false);
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                L.v("AppsFlyer_", "onInstallConversionDataLoaded data:" + (CheckNull.notNull(conversionData) ? conversionData.toString() : "none"));
            }

            @Override
            public void onConversionDataFail(String s) {
                L.v("AppsFlyer_", "onInstallConversionFailure data:" + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                L.v("AppsFlyer_", "onAppOpenAttribution data:" + (CheckNull.notNull(map) ? map.toString() : "none"));
            }

            @Override
            public void onAttributionFailure(String s) {
                L.v("AppsFlyer_", "onAttributionFailure data:" + s);
            }
        }, context);
        AppsFlyerLib.getInstance().start(context);
    }

    /**
     * SmartRefreshLayout Header初始化
     */
    private static void initRefreshLayout() {
        // Registers app-wide factories that give a SmartRefreshLayout a RefreshingHeader and a
        // LoadingFooter, both with the Translate spinner style.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            return new RefreshingHeader(context).setSpinnerStyle(SpinnerStyle.Translate);
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            return new LoadingFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
        });
    }

    /**
     * 图片加载器初始化
     */
    private static void initImageLoader(Application context, MemoryTrimmableRegistry memoryTrimmableRegistry) {
        // Fresco downsamples large images, also resizes and rotates network images, and decodes to
        // RGB_565, which uses 2 bytes per pixel against 4 for ARGB_8888. It trims its caches
        // through the given registry.
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setMemoryTrimmableRegistry(memoryTrimmableRegistry)
                .build();
        Fresco.initialize(context, imagePipelineConfig);
    }

    /**
     * 初始化 androidId 和 IMEI
     * @param context
     */
    public static void updateDeviceIds(Context context) {
        // Public so it can run again after startup. It refreshes both ids in Constant.Device,
        // pushes them to AppsFlyer, and then sends nativeConfigureChange to React Native with no
        // payload.
        Constant.Device.IMEI = CommonUtil.getImei(context);
        Constant.Device.androidId = CommonUtil.getAndroidId(context);
        setImeiForAppsflyer();
        setAndroidIdForAppsflyer();
        RNEventManager.sendEvent("nativeConfigureChange", null);
    }

    public static void setImeiForAppsflyer() {
        AppsFlyerLib.getInstance().setCollectIMEI(true);
        AppsFlyerLib.getInstance().setImeiData(Constant.Device.IMEI);
    }

    public static void setAndroidIdForAppsflyer() {
        AppsFlyerLib.getInstance().setCollectAndroidID(true);
        AppsFlyerLib.getInstance().setAndroidIdData(Constant.Device.androidId);
    }

    /**
     * 初始化 Api Host
     */
    public static void initHost() {
        // 根据缓存数据init CountryCache
        CountryCache.init();
        // 获取默认country code
        String countryCode = KVUtils.getString("country_code");
        // A stored country_code string wins. When it is empty, the same key is read as an int id
        // and matched against the cached countries: id 3 picks the Country whose getId() is 3 and
        // uses its code. If nothing matches, no country code is set here. CountryCache.init must
        // run first so getCountries has data.
        if (TextUtils.isEmpty(countryCode)) {
            int id = KVUtils.getIntWithDefaultValue("country_code", 0);
            List<Country> countries = CountryCache.getCountries();
            for (Country country : countries) {
                if (country.getId() == id) {
                    CountryCache.setCountryCode(country.getCountry_code());
                    break;
                }
            }
        } else {
            CountryCache.setCountryCode(countryCode);
        }
        // 更新 api host 和 web host
        updateHost();
    }

    /**
     * 更新 api host 和 web host
     */
    public static void updateHost() {
        // The API host must be set before BASE_URL is built from it. getUrlHost(0) gives the web
        // host and getUrlHost(1) the API host. BASE_URL joins the host, "1.0" and a trailing
        // File.separator, so host H becomes H/1.0/ on Android, where the separator is "/".
        Constant.WebView.DOMAIN = CommonUtil.getDomain();
        Constant.WebView.HOST = CommonUtil.getUrlHost(0);
        Constant.Api.HOST = CommonUtil.getUrlHost(1);
        Constant.Api.BASE_URL = Constant.Api.HOST + File.separator + "1.0" + File.separator;
        L.v("Web Host:" + Constant.WebView.HOST + ", Api Host:" + Constant.Api.HOST);
        // sync country in cookie
        CookieUtil.syncCountryInCookie();
    }

    /**
     * 初始化数据部分
     */
    private static void initDb(Application context) {
        // Realm.init must come before the configuration is built. With schemaVersion 12 and
        // MigrationManager, a database stored at a lower version is migrated when it is opened. A
        // schema change needs this number raised together with a matching migration step.
        Realm.init(context);
        RealmConfiguration config = new RealmConfiguration.Builder().name("solreren-db.realm").schemaVersion(12).migration(new MigrationManager()).build();
        Realm.setDefaultConfiguration(config);
    }

    /**
     * 初始化设备参数
     * @param context
     */
    private static void initDeviceInfo(Application context) {
        // Screen size is read once from the application's display metrics into static fields, so
        // later rotation does not update it. The density line is only logged.
        Constant.Device.sWidth = context.getResources().getDisplayMetrics().widthPixels;
        Constant.Device.sHeight = context.getResources().getDisplayMetrics().heightPixels;
        Constant.Device.statusBarHeightInt = CommonUtil.getStatusBarHeight(context);
        Constant.Device.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String density = "density :" + metrics.density + " <<>> densityDpi :" + metrics.densityDpi;
        L.v(density);
    }

    /**
     * 初始化字体
     */
    private static void initFont() {
        // Every inflated view passes through ViewPump, where Calligraphy applies OpenSans by
        // default or the font given by the fontPath attribute.
        CalligraphyInterceptor calligraphyInterceptor = new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/OpenSans.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        ViewPump.init(ViewPump.builder()
                .addInterceptor(calligraphyInterceptor)
                .build());
    }

    /**
     * 初始化 showroom
     */
    private static void initShowroomOrderStatus() {
        // Clears saved showroom order state at each start. For each stored showroom id it removes
        // two keys, made by formatting the showroom_order_status0 and showroom_order_status2
        // strings with that id. The showroomId list itself goes last. With no stored ids, only
        // showroomId is removed.
        List<String> showroomIdList = KVUtils.getList("showroomId", String.class);
        List<String> keys = new ArrayList<>();
        if (null != showroomIdList && showroomIdList.size() > 0) {
            for (String s : showroomIdList) {
                keys.add(String.format(CommonUtil.getString(R.string.showroom_order_status0), s));
                keys.add(String.format(CommonUtil.getString(R.string.showroom_order_status2), s));
            }
        }
        keys.add("showroomId");
        KVUtils.removeKey(keys);
    }
}
