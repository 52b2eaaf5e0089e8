/*
 * Rows come from initView, which keeps the country and notification rows as fields. onInit fills
 * the parts that never change: the title and the version row. onResume rewrites the two kept rows
 * each time the screen returns to the front. onViewClick dispatches taps by view id. onResume
 * reads fields that initView sets, so initView must have run before the first onResume.
 */
package com.solreren.az.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import com.android.widgets.library.SettingItem;
import com.solreren.az.R;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.Country;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.CountryCache;
import com.solreren.az.utils.DataCleanManager;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The account's settings: shipping country, notifications, clearing the cache, rating the app and
 * the app version.
 */
public class SettingsActivity extends BaseActivity {

    /**
     * Kept as fields because onResume rewrites their sub text; the clear-cache and rate rows are
     * only matched by id in onViewClick.
     */
    private SettingItem mCountry;
    private SettingItem mNotification;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initView() {
        mCountry = setClickListener(R.id.settings_country);
        mNotification = setClickListener(R.id.settings_notification);
        setClickListener(R.id.settings_clear_cache);
        setClickListener(R.id.settings_rate_us);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        // The title bar can be null, and the check keeps a layout without one from crashing here.
        if (mTitleBar != null) {
            mTitleBar.setTitle("Settings");
        }
        // The arrow is hidden because onViewClick has no branch for this row, so tapping it does
        // nothing.
        SettingItem version = $(R.id.settings_version);
        version.setSubText(CommonUtil.getVersionName());
        version.showArrow(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both can change on the screens this one opens.
        Country country = CountryCache.getCurrentCountry();
        // getCurrentCountry falls back to the first known country, so this is null only when the
        // list is empty; the row then keeps its previous text.
        if (country != null) {
            mCountry.setSubText(String.format(string(R.string.settings_country_format), country.getName(), country.getCurrency_code()));
        }
        // Read on every resume, so returning from the system app settings that the notification
        // row opens shows the new state.
        mNotification.setSubText(NotificationManagerCompat.from(this).areNotificationsEnabled() ? "On" : "Off");
    }

    @Override
    protected void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.settings_country) {
            startActivity(new Intent(this, CountrySelectActivity.class));
        } else if (id == R.id.settings_notification) {
            CommonUtil.startAppSetting(this);
        } else if (id == R.id.settings_clear_cache) {
            // Nothing is cleared unless the user confirms; Cancel only dismisses the dialog.
            new AlertDialog.Builder(this)
                    .setTitle(string(R.string.settings_clear_cache_title))
                    .setPositiveButton(string(R.string.common_ok), (dialog, which) -> clearCache())
                    .setNegativeButton(string(R.string.common_cancel), (dialog, which) -> dialog.dismiss())
                    .show();
        } else if (id == R.id.settings_rate_us) {
            CommonUtil.gotoGooglePlay(this);
        }
    }

    /**
     * Clears two separate stores: the app's cache through DataCleanManager, and Fresco's memory
     * and disk image caches, which the first call does not cover.
     */
    private void clearCache() {
        DataCleanManager.cleanApplicationCache(this);
        Fresco.getImagePipeline().clearCaches();
    }
}
