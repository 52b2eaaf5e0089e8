package com.solreren.az.ui;

import android.os.Bundle;

/**
 * Shows a social network's share page ("argumentUrl") when its app is not installed. The page is
 * a third-party page (type 1002, loaded in place) without the cart button.
 */
public class ShareWebViewActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!getIntent().hasExtra("argumentType")) {
            getIntent().putExtra("argumentType", 1002);
        }
        if (!getIntent().hasExtra("argumentNeedCart")) {
            getIntent().putExtra("argumentNeedCart", false);
        }
        super.onCreate(savedInstanceState);
    }
}
