/*
 * Hosts five bottom-navigation tabs, each a fragment created when first shown unless recovered
 * after recreation, and reacts to start-up checks, push links, bus events and the device location.
 * onInit runs the guide and update checks, builds the navigation bar, recovers saved fragments and
 * then picks the first tab. Tab clicks go from the bar's listener through selectTab to switchTab,
 * which keeps mCurrentTab, the key shared by the back-key, resume and save-state paths. The
 * first-run introduction leads to a one-time location dialog, whose permission and provider steps
 * end in a geocoded country that may change the cached country and notify other listeners.
 */
package com.solreren.az.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.solreren.az.R;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseFragment;
import com.solreren.az.base.BaseFragmentActivity;
import com.solreren.az.base.BaseRNFragment;
import com.solreren.az.base.Config;
import com.solreren.az.base.Router;
import com.solreren.az.bean.Country;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.ForceUpdate;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.TabBean;
import com.solreren.az.bean.UriBean;
import com.solreren.az.manager.RNEventManager;
import com.solreren.az.presenter.AppVersionPresenter;
import com.solreren.az.presenter.NoticePresenter;
import com.solreren.az.presenter.contract.AppVersionContract;
import com.solreren.az.presenter.contract.LuckyContract;
import com.solreren.az.presenter.contract.NoticeContract;
import com.solreren.az.ui.fragment.RNFragment;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.CookieUtil;
import com.solreren.az.utils.CountryCache;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.utils.L;
import com.solreren.az.utils.StatusBarUtils;
import com.solreren.az.utils.TimerHelper;
import com.solreren.az.widget.HomeGuideView;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.dialog.LocationDialog;
import com.solreren.az.widget.dialog.ToastDialog;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Presenter results arrive through onSuccess and onFailed, where only the ForceUpdate result is
 * acted on.
 */
public class MainActivity extends BaseFragmentActivity implements AppVersionContract.View, NoticeContract.View, LuckyContract.View {


    public static final String TAB_HOME = "home";
    public static final String TAB_CATEGORY = "category";
    public static final String TAB_SAMPLE = "sample";
    public static final String TAB_SHOWROOM = "showroom";
    public static final String TAB_ACCOUNT = "account";

    /**
     * The order fixes each tab's position: index i here is position i in the navigation bar, in
     * mTabs and in mFragments, so "showroom" is position 3.
     */
    public static final List<String> TABS = new ArrayList<>();

    static {
        TABS.add(TAB_HOME);
        TABS.add(TAB_CATEGORY);
        TABS.add(TAB_SAMPLE);
        TABS.add(TAB_SHOWROOM);
        TABS.add(TAB_ACCOUNT);
    }

    /**
     * Filled by the second static block, which must follow the block filling TABS because static
     * initializers run in source order; this null initializer also runs before that block.
     */
    private static TabBean[] mTabs = null;


    private BottomNavigationBar mNavigationBar;
    private StatusLayout mStatusLayout;
    private AppVersionPresenter mVersionPresenter;
    private BaseFragment[] mFragments;
    /**
     * Empty until the first switchTab, so TABS.indexOf gives -1; readers either skip that case or,
     * in getCurFragment, fall back to position 0.
     */
    private String mCurrentTab = "";

    private HomeGuideView mGuideView;

    /**
     * Stays null until locationPermissionGranted passes its permission check, so onActivityResult
     * tests it first.
     */
    private LocationManager locationManager;

    static {
        mTabs = new TabBean[TABS.size()];
        for (int i = 0; i < TABS.size(); i++) {
            String tab = TABS.get(i);
            TabBean tabBean;
            switch (tab) {
                case TAB_HOME:
                    tabBean = new TabBean(R.string.navigation_bar_home, R.drawable.selector_tab_home, "tabbar_shop_click", TAB_HOME);
                    break;
                case TAB_CATEGORY:
                    tabBean = new TabBean(R.string.navigation_bar_shop, R.drawable.selector_tab_shop, "tabbar_category_click", TAB_CATEGORY);
                    break;
                case TAB_SAMPLE:
                    tabBean = new TabBean(R.string.navigation_bar_tryathome, R.drawable.selector_tab_tryathome, "tabbar_sample_click", TAB_SAMPLE);
                    break;
                case TAB_SHOWROOM:
                    tabBean = new TabBean(R.string.navigation_bar_showroom, R.drawable.selector_tab_showroom, "tabbar_showroom_click", TAB_SHOWROOM);
                    break;
                case TAB_ACCOUNT:
                    tabBean = new TabBean(R.string.navigation_bar_account, R.drawable.selector_tab_account, "tabbar_account_click", TAB_ACCOUNT);
                    break;
                // Not reached with the current TABS, which holds only the five constants above.
                default:
                    tabBean = new TabBean(0, 0, "", "");
                    break;
            }
            mTabs[i] = tabBean;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }


    @Override
    public void initView() {
        mNavigationBar = (BottomNavigationBar) $(R.id.main_navigation);
        mStatusLayout = (StatusLayout) $(R.id.main_status);
        StatusBarUtils.setStatusBar(this, false, true);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        // One-time flag: it is written before the guide starts, so the guide opens only when the
        // flag was not yet set.
        boolean hasGuidance = KVUtils.getBoolean("hasGuidanceDone_1.2.0");
        if (!hasGuidance) {
            KVUtils.putBoolean("hasGuidanceDone_1.2.0", true);
            GuideActivity.startActivity(MainActivity.this);
        }
        mVersionPresenter = new AppVersionPresenter(this);
        mVersionPresenter.checkForceUpdate();
        NoticePresenter noticePresenter = new NoticePresenter(this);
        noticePresenter.getActivity();
        noticePresenter.getTopNotice();
        // Order matters: the bar and its listener must exist and mFragments must be allocated
        // before checkTabSelection selects a tab, since that selection ends in switchTab, which
        // indexes mFragments.
        initNavigationBar();
        //加载Fragment
        initFragments(savedInstanceState);
        //显示tab
        checkTabSelection(savedInstanceState);

        checkPushMessage();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by checkTabSelection when the relaunch intent carries no index.
        outState.putString("index", mCurrentTab);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String index = intent.getStringExtra("index");
            // A missing or unknown index gives -1 and leaves the tab unchanged; a URI is routed
            // either way.
            int currentTab = TABS.indexOf(index);
            if (currentTab >= 0)
                mNavigationBar.selectTab(currentTab);
            UriBean uriBean = (UriBean) intent.getSerializableExtra("uri");
            if (uriBean != null)
                Router.parseUri(this, uriBean);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Republishes the current fragment's TAG to Config each time the activity resumes.
        setTagToFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TimerHelper.getInstance().stopTimer();
    }

    private void setTagToFragment() {
        int tabPosition = TABS.indexOf(mCurrentTab);
        // The guards cover a resume before any tab exists and a current slot that is still null.
        if (mFragments != null && mFragments.length > 0 && isValidIndex(tabPosition) && mFragments[tabPosition] != null) {
            Config.setCurrentTag(mFragments[tabPosition].getTAG());
        }
    }

    private void checkPushMessage() {
        Intent intent = getIntent();
        // Only launches carrying a non-empty push_url go further.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("push_url")))
            return;
        String pushUrl = intent.getStringExtra("push_url");
        // Accepts only http or https URLs made of dot-separated word or hyphen labels, with an
        // optional path of the listed characters.
        if (CommonUtil.isMatched(pushUrl, "^http[s]?://([\\w-]+\\.)+[\\w-]+(/[\\w-./?%&=]*)?$")) {
            String[] subHosts = Uri.parse(pushUrl).getHost().split("\\.");
            // The host must have exactly three labels with the middle one equal to the literal;
            // for example a host a.b.c splits into three parts and only b is compared.
            if (subHosts.length == 3 && TextUtils.equals("solreren", subHosts[1])) {
                L.v("=====================checkPushMessage push url matched :");
                Message message = Message.obtain();
                message.what = 10;
                message.obj = pushUrl;
                // Posted with a one-second delay; the handler below turns message 10 into a
                // deep-link event.
                handler.sendMessageDelayed(message, 1000);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    String pushUrl = (String) msg.obj;
                    Map<String, Object> params = new HashMap<>();
                    params.put("deepLink", pushUrl);
                    RNEventManager.sendEvent("AZAirshipDeepLinkEvent", params);
                    break;
            }
        }
    };

    private void initNavigationBar() {
        // Items are cleared and re-added from mTabs in order, with the first position preselected
        // before initialise.
        mNavigationBar.clearAll();
        mNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
                .setMode(BottomNavigationBar.MODE_FIXED);
        for (TabBean tabBean : mTabs) {
            mNavigationBar.addItem(new BottomNavigationItem(tabBean.getTabRes(), tabBean.getTabName()))
                    .setActiveColor(R.color.commonRed);
        }
        mNavigationBar.setFirstSelectedPosition(0);
        mNavigationBar.initialise();

        // Attached after initialise; later selections, including those from checkTabSelection,
        // onNewIntent and dressFinderViewShowroomOrDresses, go through selectTab and log the tab's
        // analytics name.
        mNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                selectTab(TABS.get(position));
                DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, mTabs[position].getTabAnalytic(), null));
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
    }

    private void initFragments(Bundle savedInstanceState) {
        // One slot per tab, all null on a fresh start; after recreation each retained fragment is
        // looked up by its tab's tag, and any not found stays null for switchTab to create.
        mFragments = new BaseFragment[mTabs.length];
        FragmentManager manager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            for (int i = 0; i < mTabs.length; i++) {
                mFragments[i] = (BaseFragment) manager.findFragmentByTag(mTabs[i].getTag());
            }
        }
    }

    private void selectTab(String index) {
        int currentTab = TABS.indexOf(index);
        // Ignores unknown names and the tab already shown, so repeated selections add no
        // transaction.
        if (currentTab >= 0 && !index.equals(mCurrentTab)) {
			switchTab(currentTab);
			// The slot is non-null here because switchTab fills it first.
			Config.setCurrentTag(mFragments[currentTab].getTAG());
        }
    }

    /**
     * Keyed by the tab's name string resource; an id outside the five cases returns null.
     */
    private BaseFragment newFragmentByName(int tabName) {
        RNFragment fragment = null;
        switch (tabName) {
            // tabbar_shop_click
            case R.string.navigation_bar_home:
                fragment = RNFragment.newInstance("home", null);
                break;
            // tabbar_category_click
            case R.string.navigation_bar_shop:
                fragment = RNFragment.newInstance("goods/search", null);
                break;
            // tabbar_sample_click
            case R.string.navigation_bar_tryathome:
                // The sample tab opens a list screen with a fixed category and firstPage set, the
                // map passed as a serializable in the bundle.
                Map<String, String> parameters = new HashMap<>();
                parameters.put("category", "sample-dresses");
                Bundle bundle = new Bundle();
                bundle.putSerializable("parameters", (HashMap) parameters);
                bundle.putBoolean("firstPage", true);
                fragment = RNFragment.newInstance("goods/list", bundle);
                break;
            // tabbar_showroom_click
            case R.string.navigation_bar_showroom:
                fragment = RNFragment.newInstance("showroom", null);
                break;
            // tabbar_account_click
            case R.string.navigation_bar_account:
                fragment = RNFragment.newInstance("account", null);
                break;
            default:
                break;
        }

        return fragment;
    }

    /**
     * 根据位置切换Fragment
     */
    private void switchTab(int position) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // Creates the fragment lazily and adds it under the tab's tag, the same tag initFragments
        // uses to recover it after recreation.
        if (mFragments[position] == null) {
            TabBean tabModule = mTabs[position];
            mFragments[position] = newFragmentByName(tabModule.getTabName());
            transaction.add(R.id.main_content, mFragments[position], tabModule.getTag());
        }

        // Only the previously shown fragment is hidden; on the first call mCurrentTab is empty,
        // the position is -1 and nothing is hidden.
        int currentPosition = TABS.indexOf(mCurrentTab);
        if (currentPosition >= 0 && mFragments[currentPosition] != null)
            transaction.hide(mFragments[currentPosition]);
        transaction.show(mFragments[position]);
        // mCurrentTab changes before commit, while the fragment manager applies the committed
        // transaction asynchronously.
        mCurrentTab = TABS.get(position);
        transaction.commit();
    }

    /**
     * init时判断应该显示哪一个Fragment
     */
    private void checkTabSelection(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String index = null;
        UriBean uri = null;
        if (intent != null) {
            index = intent.getStringExtra("index");
            uri = (UriBean) intent.getSerializableExtra("uri");
        }
        // The intent's index wins over saved state; when both are empty, or the name is not in
        // TABS, position 0, the home tab, is used.
        if (TextUtils.isEmpty(index) && savedInstanceState != null)
            index = savedInstanceState.getString("index");
        int currentTab = 0;
        if (!TextUtils.isEmpty(index) && TABS.contains(index)) {
            currentTab = TABS.indexOf(index);
        }
        mNavigationBar.selectTab(currentTab);

        if (uri != null) {
            // The URI is routed only after the tab has been selected.
            Router.parseUri(this, uri);
        }
    }

    @Override
    public Fragment getCurFragment() {
        int pos;
        pos = TABS.indexOf(mCurrentTab);
        // With no current tab the first slot is returned, which may still be null.
        pos = pos < 0 ? 0 : pos;
        return mFragments[pos];
    }

    private boolean isValidIndex(int position) {
        return position >= 0 && position < mFragments.length;
    }

    @Override
    public void onSuccess(ApiType apiType, Object data) {
        switch (apiType) {
            case ForceUpdate:
                ForceUpdate forceUpdate = (ForceUpdate) data;
                if (forceUpdate != null && forceUpdate.isUpgrade()) {
                    // setClickAutoClose(false) keeps the dialog open after its button opens Google
                    // Play.
                    new ToastDialog(this, string(R.string.check_app_version_msg_update_force), string(R.string.check_app_version_btn_update_force), () -> CommonUtil.gotoGooglePlay(MainActivity.this))
                            .setClickAutoClose(false).show();
                }
                break;
        }
    }

    @Override
    public void onFailed(ApiType apiType, int requestCode, int errorCode, String errorMsg) {
        // A failed update check is ignored.
        switch (apiType) {
            case ForceUpdate:
                break;
        }
    }

    @Override
    public void onReceiveMessageEvent(MessageEvent event) {
        switch (event.getEventType()) {
            case appMaintenance:
                mStatusLayout.setStatus(StatusLayout.Status.AppMaintenance);
                break;
            case onGuideFinished:
                checkNeedIntroduction();
                break;
            case dressFinderViewShowroomOrAllDresses:
                // The event data chooses the action: "showroom" or "dresses"; any other value does
                // nothing.
                String type = event.getData();
                dressFinderViewShowroomOrDresses(type);
                break;
            default:
                break;
        }
    }

    private void checkNeedIntroduction() {
        // Defaults to true, so a missing flag means the introduction is still due; it is cleared
        // before the timer starts, making it one-time.
        boolean hasShowIntroduction = KVUtils.getBooleanDefaultTrue("showIntroduction_1.2.0");
        if (hasShowIntroduction) {
            KVUtils.putBoolean("showIntroduction_1.2.0", false);
            // After three seconds, on the main thread, the guide view is created once, anchored to
            // the navigation bar, and its dismissal opens the location dialog.
            Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> {
                if (mGuideView == null)
                    mGuideView = new HomeGuideView(mActivity);
                mGuideView.init(mNavigationBar);
                mGuideView.setOnDismissListener(() -> showLocationDialog());
                mGuideView.show();
            });
        }
    }

    private void dressFinderViewShowroomOrDresses(final String type) {
        // After 300 ms, "showroom" selects position 3, which is TAB_SHOWROOM in TABS, and
        // "dresses" opens the product list for a fixed category.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals("showroom", type)) {
                    mNavigationBar.selectTab(3);
                } else if (TextUtils.equals("dresses", type)) {
                    ActivityUtil.toProductListActivity(mActivity, "bridesmaid-dresses");
                }
                handler.removeCallbacks(this);
            }
        }, 300);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1012 is the request code of the location settings screen opened by
        // locationPermissionGranted; it retries only when both GPS and network providers are
        // enabled on return.
        if (requestCode == 1012) {
            if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationPermissionGranted();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The current fragment sees the key first when it is a BaseRNFragment and may consume it.
        int pos = TABS.indexOf(mCurrentTab);
        if (pos < 0) return super.onKeyDown(keyCode, event);
        BaseFragment fragment = mFragments[pos];
        if (fragment instanceof BaseRNFragment) {
            if (((BaseRNFragment) fragment).onKeyUp(keyCode, event)) return true;
        }
        // A back key not consumed by the fragment sends the task to the background instead of
        // finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showLocationDialog() {
        // Written before the dialog shows, so it appears at most once while this flag is kept.
        boolean hasShowDialog = KVUtils.getBoolean("hasShowLocationDialog_1.4.7");
        if (!hasShowDialog) {
            KVUtils.putBoolean("hasShowLocationDialog_1.4.7", true);
            LocationDialog locationDialog = new LocationDialog(mActivity, new LocationDialog.OnLocationDialogClickListener() {
                @Override
                public void onAllowClick() {
                    // Both fine and coarse location must be granted; runtime requests are made
                    // only from API 23, so below that nothing happens when either is missing.
                    if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED) {
                        locationPermissionGranted();
                    } else if (Build.VERSION.SDK_INT >= 23) {
                        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                        // RxPermissions emits true only when every requested permission was
                        // granted.
                        new RxPermissions(mActivity).request(permissions).observeOn(AndroidSchedulers.mainThread()).subscribe(granted -> {
                            if (granted) {
                                locationPermissionGranted();
                            }
                        });
                    }
                }

                @Override
                public void onCloseClick() {
                }
            });
            locationDialog.show();
        }
    }

    @SuppressWarnings("ResourceType")
    private void locationPermissionGranted() {
        // Checked again because this method is also reached from onActivityResult.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PERMISSION_GRANTED) {
            return;
        }
        locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        String locationProvider;
        // The network provider is preferred over GPS among enabled providers; with neither, the
        // settings screen opens and onActivityResult resumes on code 1012.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 1012);
            return;
        }
        // A cached fix is geocoded at once; otherwise updates are requested with a 100 ms minimum
        // interval and 1 m minimum distance, and the listener unregisters itself after the first
        // fix.
        Location location = locationManager.getLastKnownLocation(locationProvider);
        if (location != null) {
            getAddressInfo(location);
        } else {
            locationManager.requestLocationUpdates(locationProvider, 100, 1, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    getAddressInfo(location);
                    locationManager.removeUpdates(this);
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            });
        }
    }

    private void getAddressInfo(Location location) {
        if (location == null) return;
        // Geocoding runs on the io scheduler and the result is handled on the main thread.
        Observable.just(location).subscribeOn(Schedulers.io()).map(new Func1<Location, List<Address>>() {
            @Override
            public List<Address> call(Location location) {
                List<Address> addresses = null;
                if (location != null) {
                    Geocoder geocoder = new Geocoder(mActivity, Locale.US);
                    try {
                        // Asks for at most one address in the US locale; an IOException leaves the
                        // list null.
                        addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return addresses;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Address>>() {
            @Override
            public void call(List<Address> addresses) {
                if (CheckNull.notNull(addresses)) {
                    // The first address's country code is looked up in the cache; an unknown code
                    // falls back to the first cached country.
                    Country country = CountryCache.getCountry(addresses.get(0).getCountryCode());
                    if (country != null) {
                        locationSwitched(country);
                    } else {
                        locationSwitched(CountryCache.getCountries().get(0));
                    }
                }
            }
        });
    }

    private void locationSwitched(Country country) {
        // Nothing happens if the country is unchanged. Otherwise the cache is updated first, then
        // the host, the cookie, the native listeners and React Native are told, in that order.
        if (!TextUtils.equals(CountryCache.getCountryCode(), country.getCountry_code())) {
            CountryCache.setCountryCode(country.getCountry_code());
            Config.updateHost();
            CookieUtil.syncCountryInCookie();
            notifyEvent(EventType.countryHasChange, null, getTAG());
            RNEventManager.sendEvent("AZLocationDidChangeEvent", null);
        }
    }
}
