package com.android.widgets.library.guideview;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the steps of a guide and shows them, one after another, in a GuideView over the
 * activity's window.
 */
public class GuideViewHelper {

    private final Activity mActivity;
    private GuideView.Builder mBuilder;
    private final List<GuideView.Item> mItems = new ArrayList<>();

    public GuideViewHelper(Activity activity) {
        mActivity = activity;
        mBuilder = new GuideView.Builder(activity);
    }

    public GuideViewHelper config(GuideView.Builder builder) {
        mBuilder = builder;
        return this;
    }

    /**
     * The settings used by show(); listeners can still be set on it until then.
     */
    public GuideView.Builder getConfig() {
        return mBuilder;
    }

    /**
     * Adds a step that lights the anchor and shows the style's tip view.
     */
    public void addView(View anchor, CenterTopStyle style, LightType lightType) {
        mItems.add(new GuideView.Item(anchor, style, lightType));
    }

    public void clearAll() {
        mItems.clear();
    }

    /**
     * Shows the steps added so far; without any nothing is shown.
     */
    public void show() {
        if (mActivity.isFinishing()) {
            return;
        }
        new GuideView(mActivity, mBuilder, new ArrayList<>(mItems)).show(mActivity);
    }
}
