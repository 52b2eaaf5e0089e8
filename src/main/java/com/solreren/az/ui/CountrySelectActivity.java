/*
 * Lists the cached countries, giving the adapter the current country code along with the list.
 * Picking a different country stores its code, updates the host and announces the change both to
 * local listeners and to React Native. Picking the country already selected does nothing.
 */
package com.solreren.az.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.CountrySelectAdapter;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.base.Config;
import com.solreren.az.bean.Country;
import com.solreren.az.bean.EventType;
import com.solreren.az.manager.RNEventManager;
import com.solreren.az.utils.CountryCache;
import com.solreren.az.utils.L;

import java.util.List;

public class CountrySelectActivity extends BaseActivity {
    private RecyclerView mList;
    private CountrySelectAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_country_select;
    }

    @Override
    public void initView() {
        mList = (RecyclerView) $(R.id.country_list);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        List<Country> data = CountryCache.getCountries();
        mAdapter = new CountrySelectAdapter(
                this,
                CountryCache.getCountryCode(),
                data);
        mAdapter.setOnItemClickListener(position -> {
            Country country = mAdapter.getItem(position);
            L.v("select country :" + country.getName());
            countryChanged(country);
        });
        mList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mList.setAdapter(mAdapter);
    }


    private void countryChanged(Country country) {
        // TextUtils.equals also treats two nulls as equal, so re-picking the current country skips
        // the host update and both events.
        if (TextUtils.equals(CountryCache.getCountryCode(), country.getCountry_code())) {
            return;
        }
        CountryCache.setCountryCode(country.getCountry_code());
        // Runs after the new code is stored and before either event is sent.
        Config.updateHost();
        notifyEvent(EventType.countryHasChange, null, getTAG());
        RNEventManager.sendEvent("AZLocationDidChangeEvent", null);
    }

}
