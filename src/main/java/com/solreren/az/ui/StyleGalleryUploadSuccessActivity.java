/*
 * Confirmation screen shown after a successful upload; its one button calls the normal back
 * handling. The upload form finishes itself before opening this screen, so going back skips the
 * form.
 */
package com.solreren.az.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solreren.az.R;
import com.solreren.az.base.BaseActivity;

public class StyleGalleryUploadSuccessActivity extends BaseActivity {
    @Override
    public void initView() {
        Button mBack = (Button) $(R.id.btn_back_to_style_gallery);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {

    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        switch (view.getId()){
            case R.id.btn_back_to_style_gallery:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_style_gallery_upload_success;
    }
}
