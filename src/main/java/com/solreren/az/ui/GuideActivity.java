/*
 * Runs the three-page intro shown before sign-in: each page pairs an animated GIF from assets with
 * a title and subtitle, and a row of dots marks the current page. onInit builds every page view
 * and its dot up front, then hands the prebuilt views to a ViewPager whose listener moves the
 * selected dot and restarts that page's GIF. The guide closes in three ways: the Skip button, a
 * leftward swipe on the last page, or an AccessTokenChangeEvent arriving on the event bus. All
 * three go through finishCurrentPage. The sign-up and sign-in buttons open the sign screen while
 * the guide stays open.
 */
package com.solreren.az.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solreren.az.R;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.rn.ReactEvent;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GuideActivity extends BaseActivity {

    /**
     * Starts the guide from any activity with no extras, so every field below starts from its
     * default.
     */
    public static void startActivity(Activity from) {
        from.startActivity(new Intent(from, GuideActivity.class));
    }

    private List<View> guideViewList = new ArrayList<>();
    private List<ImageView> indexViewlist = new ArrayList<>();
    /**
     * GIF asset names, one per page. buildGuideItem indexes this array, titles and subtitles with
     * the same page index, so all three need at least guidePageCount entries.
     */
    private String[] guidePics = {"guide_bridesmaid.gif", "guide_sample.gif", "guide_customsize.gif"};
    /**
     * Number of pages built in onInit. The touch listener's last-page check uses guidePics.length
     * instead, so the two values must stay equal.
     */
    private static final int guidePageCount = 3;
    /**
     * X of the most recent ACTION_DOWN, compared on ACTION_UP to measure how far the finger
     * travelled.
     */
    private float mLastX = 0;
    /**
     * Index of the selected page, written by onPageSelected and read by the touch listener.
     */
    private int mPosition = 0;
    private LinearLayout mDotLayout;
    private int[] titles = new int[]{R.string.guide_bridesmaid_title, R.string.guide_sample_title, R.string.guide_customsize_title};
    private int[] subtitles = new int[]{R.string.guide_bridesmaid_subtitle, R.string.guide_sample_subtitle, R.string.guide_customsize_subtitle};

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        // The dot container must be found before buildGuideItem runs, because each call appends a
        // dot to it.
        mDotLayout = (LinearLayout) findViewById(R.id.guide_index_wrapper);
        ViewPager guideViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        for (int i = 0; i < guidePageCount; i++) {
            buildGuideItem(getLayoutInflater(), i);
        }

        // init indicator
        ImageView selectedImageView = indexViewlist.get(0);
        selectedImageView.setImageResource(R.drawable.shape_guide_indicator_selected);

        // ViewPager PagerAdapter
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return guideViewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(guideViewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = guideViewList.get(position);
                container.addView(view);
                return view;
            }


            @Override
            public boolean isViewFromObject(View view, Object arg1) {
                return view == arg1;
            }

        };

        guideViewPager.setAdapter(pagerAdapter);
        guideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stored for the touch listener, which finishes the guide only when this is the
                // last page.
                mPosition = position;
                // change indicator
                for (ImageView dotView : indexViewlist) {
                    dotView.setImageResource(R.drawable.shape_guide_indicator_unselected);
                }
                indexViewlist.get(position).setImageResource(R.drawable.shape_guide_indicator_selected);
                // Restarts the new page's GIF from its first frame each time that page is
                // selected.
                GifImageView giv = guideViewList.get(position).findViewById(R.id.item_guide_image);
                GifDrawable gifFromAssets = (GifDrawable) giv.getDrawable();
                gifFromAssets.reset();
                gifFromAssets.start();
            }
        });

        // A leftward swipe on the last page closes the guide, since the pager has no further page
        // to move to.
        guideViewPager.setOnTouchListener((View v, MotionEvent event) -> {
            float touchX = event.getX();
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = touchX;
                    break;
                case MotionEvent.ACTION_UP:
                    // Finishes only on the last page (index 2 with three pictures) and only when
                    // the finger lifted more than 170 px left of where it went down. For example,
                    // down at 600 and up at 400 gives 200 > 170. Returning true consumes that up
                    // event; every other event returns false, so the pager still scrolls.
                    if (mPosition == guidePics.length - 1 && mLastX - touchX > 170) {
                        // finish the final page
                        finishCurrentPage();
                        return true;
                    }
                    break;
            }
            return false;
        });
    }

    private void buildGuideItem(LayoutInflater layoutInflater, Integer i) {
        // Inflated without a parent because the adapter attaches the view to the pager later.
        View itemGuideView = layoutInflater.inflate(R.layout.item_guide, null, false);

        GifImageView giv = itemGuideView.findViewById(R.id.item_guide_image);
        // If the asset can't be read, the stack trace is printed and the page is left without a
        // GIF drawable.
        try {
            GifDrawable gifFromAssets;
            gifFromAssets = new GifDrawable(getAssets(), guidePics[i]);
            giv.setImageDrawable(gifFromAssets);
        } catch (IOException e) {
            e.printStackTrace();
        }

        TextView title = itemGuideView.findViewById(R.id.item_guide_title);
        title.setText(titles[i]);
        TextView subtitle = itemGuideView.findViewById(R.id.item_guide_subtitle);
        subtitle.setText(subtitles[i]);

        guideViewList.add(itemGuideView);

        // build indicator
        ImageView dot = new ImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the first two dots get a 10 dp right margin, so the gaps sit between dots and none
        // trails the third.
        if (i < 2) {
            layoutParams.rightMargin = CommonUtil.dp2px(this, 10);
        }
        dot.setLayoutParams(layoutParams);

        dot.setImageResource(R.drawable.shape_guide_indicator_unselected);
        mDotLayout.addView(dot);
        indexViewlist.add(dot);
    }

    /**
     * Posts onGuideFinished, tagged with this activity, before closing. The exit plays
     * out_from_left with no enter animation.
     */
    private void finishCurrentPage() {
        notifyEvent(EventType.onGuideFinished, null, getTAG());
        finish();
        overridePendingTransition(0, R.anim.out_from_left);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.guide_skip:
                finishCurrentPage();
                break;
            // Sign-up and sign-in open the same sign screen, told apart only by the boolean
            // argument.
            case R.id.guide_sign_up_btn:
                ActivityUtil.toSignActivity(GuideActivity.this, false);
                break;
            case R.id.guide_sign_in_btn:
                ActivityUtil.toSignActivity(GuideActivity.this, true);
                break;
        }
    }

    @Override
    public void initView() {
        // Hides the status bar while the guide is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setClickListener(R.id.guide_skip);
        setClickListener(R.id.guide_sign_up_btn);
        setClickListener(R.id.guide_sign_in_btn);
    }

    @Override
    protected void onReceiveMessageEvent(MessageEvent event) {
        super.onReceiveMessageEvent(event);
        switch (event.getEventType()) {
            case reactEvent:
                ReactEvent reactEvent = (ReactEvent) event.getObj();
                // An access-token change that arrives as a React event closes the guide through
                // the same path as Skip.
                if ("AccessTokenChangeEvent".equals(reactEvent.getKey())) {
                    finishCurrentPage();
                }
                break;
        }
    }

}
