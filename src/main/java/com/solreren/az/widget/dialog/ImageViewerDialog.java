/*
 * Shows a list of image strings in a full-screen, immersive ViewPager with an optional
 * "current/total" indicator. The caller must call updateData before the first show, because
 * onCreate reads the list, start index and indicator flag when it builds the pager. Tapping the
 * close icon or any image dismisses the dialog.
 */
package com.solreren.az.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solreren.az.R;
import com.solreren.az.adapter.ImageViewAdapter;
import com.solreren.az.utils.SystemUtil;

import java.util.List;

public class ImageViewerDialog extends AlertDialog {

    private ViewPager viewPager;
    private ImageViewAdapter viewAdapter;
    private ImageView closeImage;
    private TextView indicatorTextView;
    private List<String> imageList;
    /**
     * The zero-based page to open on, and also the source of the first indicator text.
     */
    private int index;
    private boolean needIndicator;

    public ImageViewerDialog(Context context) {
        super(context, R.style.CommonDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_view_layout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        SystemUtil.transparentStatusBar(getWindow());
        // Hides the navigation bar now, and the listener below reapplies the sticky immersive
        // flags whenever the system bars change visibility, so they hide again after appearing.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_FULLSCREEN
                    |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        });
        viewPager = findViewById(R.id.viewPager);
        closeImage = findViewById(R.id.closeImageView);
        indicatorTextView = findViewById(R.id.indicatorTextView);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Shown one-based against the adapter's count.
                indicatorTextView.setText((i + 1) + "/" + viewAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        closeImage.setOnClickListener(v -> ImageViewerDialog.this.dismiss());
        viewAdapter = new ImageViewAdapter();
        viewAdapter.setOnItemClickListener(position -> dismiss());
        viewPager.setAdapter(viewAdapter);
        // The data is applied only here. Dialog runs onCreate once per instance, so calling
        // updateData after the first show does not refresh the pager.
        viewAdapter.updateData(imageList);
        viewPager.setCurrentItem(index);
        indicatorTextView.setVisibility(needIndicator ? View.VISIBLE : View.GONE);
        // For example, index 2 with five images gives "3/5".
        indicatorTextView.setText((index + 1) + "/" + viewAdapter.getCount());
    }

    public void updateData(List<String> dataList, int index, boolean show) {
        imageList = dataList;
        this.index = index;
        needIndicator = show;
    }

    /**
     * Reads the live pager position, so it needs onCreate to have run, and it reflects swipes made
     * since opening.
     */
    public int getIndex() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void show() {
        super.show();
    }
}
