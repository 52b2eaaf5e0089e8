/*
 * Builds a two-step onboarding overlay that highlights tabs of a BottomNavigationBar and shows an
 * image tip next to each. The constructor creates one GuideViewHelper set to advance on its own,
 * init registers the steps through setView, the two listener setters write into that same helper's
 * config, and show displays whatever steps were last registered, so init must run before show.
 */
package com.solreren.az.widget;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.widgets.library.guideview.CenterTopStyle;
import com.android.widgets.library.guideview.GuideView;
import com.android.widgets.library.guideview.GuideViewHelper;
import com.android.widgets.library.guideview.LightType;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.solreren.az.R;
import com.solreren.az.utils.CommonUtil;

public class HomeGuideView {

    private GuideViewHelper mViewHelper;

    public HomeGuideView(Activity activity) {
        mViewHelper = new GuideViewHelper(activity)
                .config(new GuideView.Builder(activity)
                        .setAutoNext(true));
    }

    public void init(BottomNavigationBar bottomNavigationBar){
        // Drops the steps from any earlier init, so calling it again rebuilds the guide instead of
        // stacking duplicate steps.
        mViewHelper.clearAll();
        ImageView imageView1 = new ImageView(bottomNavigationBar.getContext());
        imageView1.setImageResource(R.drawable.home_guide1);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageView1.setLayoutParams(layoutParams1);

        ImageView imageView2 = new ImageView(bottomNavigationBar.getContext());
        imageView2.setImageResource(R.drawable.home_guide2);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageView2.setLayoutParams(layoutParams2);

        // Step 0 points at the tab at position 2 with the first image and step 1 at the tab at
        // position 3 with the second; both tips are built with the bar's context.
        setView(0,bottomNavigationBar.getTabItemView(2),imageView1);
        setView(1,bottomNavigationBar.getTabItemView(3),imageView2);
    }

    public void setIndexChangeListener(GuideView.ButtonClickListener listener){
        mViewHelper.getConfig().setIndexChangeListener(listener);
    }

    public void setOnDismissListener(GuideView.OnDismissListener listener){
        mViewHelper.getConfig().setOnDismissListener(listener);
    }

    public void setView(int index, View anchor, View tipView){
        LightType lightType = LightType.Circle;
        // Index 0 gets 30 and every other index gets 45, passed through CommonUtil.dp2px along
        // with 5 into a CenterTopStyle that places the tip around a circular highlight of the
        // anchor.
        int offset = index == 0 ? 30 : 45;
        CenterTopStyle style = new CenterTopStyle(tipView, CommonUtil.dp2px(offset), CommonUtil.dp2px(5.0F));
        mViewHelper.addView(anchor,style,lightType);
    }

    public void show(){
        mViewHelper.show();
    }
}
