/*
 * Runs a five-step dress finder (introduction, role, quiz, showroom, cards) as pages of a
 * CustomViewPager, where each array slot in mFragments matches the STATUS_ constant of the same
 * value. changeFragment is the single path between steps: it records mIndex, hands the target
 * fragment its bundle, switches the page, then re-lays out the content area, status bar, title and
 * Config's current tag for that step. mIndex and the fragments that are added survive recreation
 * through onSaveInstanceState and onInit, keyed by each fragment's simple class name. The close
 * button and the back key both go through the same exit confirmation dialog.
 */
package com.solreren.az.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentManager;

import com.android.widgets.library.CustomViewPager;
import com.solreren.az.R;
import com.solreren.az.adapter.CheckoutFragmentAdapter;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.base.BaseFragment;
import com.solreren.az.base.Config;
import com.solreren.az.base.Constant;
import com.solreren.az.ui.fragment.DressFinderCardFragment;
import com.solreren.az.ui.fragment.DressFinderGetStartedFragment;
import com.solreren.az.ui.fragment.DressFinderQuizFragment;
import com.solreren.az.ui.fragment.DressFinderRoleFragment;
import com.solreren.az.ui.fragment.DressFinderShowroomSelectFragment;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.StatusBarUtils;
import com.solreren.az.widget.dialog.CustomAlertDialog;

public class DressFinderActivity extends BaseActivity {

    public static final int STATUS_INTRODUCTION = 0;
    public static final int STATUS_ROLE = 1;
    public static final int STATUS_QUIZ = 2;
    public static final int STATUS_SHOWROOM = 3;
    public static final int STATUS_CARDS = 4;

    private View mCloseBtn;
    private TextView mTitle;

    private BaseFragment[] mFragments;

    private View mStatusBarView;

    private com.android.widgets.library.CustomViewPager mContent;

    private ConstraintLayout mRoot;

    /**
     * Current step, kept equal to the pager position; it starts at the introduction and is
     * restored from the saved "index" key.
     */
    private int mIndex = STATUS_INTRODUCTION;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dress_finder;
    }

    @Override
    public void initView() {
        mRoot = $(R.id.dress_finder_container);
        mStatusBarView = $(R.id.status_bar_view);
        mContent = $(R.id.dress_finder_content);
        mContent.setFlipEnable(false);
        mCloseBtn = $(R.id.dress_finder_close);
        mTitle = $(R.id.dress_finder_title);
        mCloseBtn.setOnClickListener(v -> {
            showCloseWarning();
        });
        StatusBarUtils.setStatusBar(this, false, false);
    }

    private void setStatusBar(int index) {
        ConstraintSet set = new ConstraintSet();
        set.clone(mRoot);
        int id = mContent.getId();
        // On the introduction page the content is pinned to the parent top so it fills the screen;
        // on every other step its top hangs below the close button.
        if (index != STATUS_INTRODUCTION) {
            set.connect(id, ConstraintSet.TOP, mCloseBtn.getId(), ConstraintSet.BOTTOM);
        } else {
            set.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        }
        set.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        set.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        set.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        // Applying the start, end and bottom edges again keeps the content fully constrained after
        // the top edge is changed.
        set.applyTo(mRoot);

        // On API 19 and up the status bar spacer is sized to the stored status bar height so
        // content starts below it; below 19 the spacer is hidden instead.
        if (Build.VERSION.SDK_INT >= 19) {
            ConstraintSet layoutSet = new ConstraintSet();
            layoutSet.clone(mRoot);
            // A second clone is taken after the first apply so it starts from the layout that
            // already has the new content constraints.
            layoutSet.constrainHeight(mStatusBarView.getId(), Constant.Device.statusBarHeightInt);
            layoutSet.applyTo(mRoot);
            if (index != STATUS_INTRODUCTION) {
                if (Build.VERSION.SDK_INT < 23) {//6.0才开始支持将状态栏的字体颜色改成深色
                    StatusBarUtils.setColor(this, CommonUtil.getColor(R.color.colorPrimaryDark));
                } else {
                    StatusBarUtils.setColor(this, Color.TRANSPARENT);
                }
            } else {
                StatusBarUtils.setColor(this, Color.TRANSPARENT);
            }
        } else {
            mStatusBarView.setVisibility(View.GONE);
        }
    }

    /**
     * Finishing only on confirm means "no" or dismissing the dialog leaves the flow at its current
     * step.
     */
    public void showCloseWarning() {
        new CustomAlertDialog(this)
                .message(R.string.dress_finder_exit_tip)
                .negativeBtn(R.string.common_no)
                .positiveBtn(R.string.common_yes)
                .clickListener(isConfirm -> {
                    if (isConfirm) {
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
                    }
                })
                .show();
    }

    /**
     * An index outside 0..4 is ignored with no change. For index 4 the cards fragment gets the
     * bundle before the page switch, then the status bar turns transparent (or colorPrimaryDark on
     * API 19–22) and the cards title is shown.
     */
    public void changeFragment(int index, Bundle bundle) {
        if (index >= 0 && index < mFragments.length) {
            mIndex = index;
            mFragments[mIndex].setBundle(bundle);
            mContent.setCurrentItem(index);
            setStatusBar(mIndex);
            updateTitle(index);
            Config.setCurrentTag(mFragments[mIndex].getTAG());
        }
    }

    private void updateTitle(int index) {
        // Only the cards step has a title; every other step clears it.
        if (index == STATUS_CARDS) {
            mTitle.setText(CommonUtil.getString(R.string.dress_finder_card_title));
        } else {
            mTitle.setText("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTagToFragment();
    }

    /**
     * Guarded because onResume can run when mFragments has not been filled.
     */
    private void setTagToFragment() {
        if (mFragments != null && mFragments.length > 0) {
            Config.setCurrentTag(mFragments[mIndex].getTAG());
        }
    }

    /**
     * Restored fragments are looked up under the same simple-class-name keys that
     * onSaveInstanceState writes; any slot still null is created fresh with a null bundle, so all
     * five slots are filled before the adapter sees them.
     */
    private void initFragments(Bundle savedInstanceState) {
        mFragments = new BaseFragment[5];
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState != null) {
            mFragments[0] = (BaseFragment) fm.getFragment(savedInstanceState, DressFinderGetStartedFragment.class.getSimpleName());
            mFragments[1] = (BaseFragment) fm.getFragment(savedInstanceState, DressFinderRoleFragment.class.getSimpleName());
            mFragments[2] = (BaseFragment) fm.getFragment(savedInstanceState, DressFinderQuizFragment.class.getSimpleName());
            mFragments[3] = (BaseFragment) fm.getFragment(savedInstanceState, DressFinderShowroomSelectFragment.class.getSimpleName());
            mFragments[4] = (BaseFragment) fm.getFragment(savedInstanceState, DressFinderCardFragment.class.getSimpleName());
        }
        if (mFragments[0] == null) {
            mFragments[0] = DressFinderGetStartedFragment.getFragment(null);
        }
        if (mFragments[1] == null) {
            mFragments[1] = DressFinderRoleFragment.getFragment(null);
        }
        if (mFragments[2] == null) {
            mFragments[2] = DressFinderQuizFragment.getFragment(null);
        }
        if (mFragments[3] == null) {
            mFragments[3] = DressFinderShowroomSelectFragment.getFragment(null);
        }
        if (mFragments[4] == null) {
            mFragments[4] = DressFinderCardFragment.getFragment(null);
        }
        CheckoutFragmentAdapter adapter = new CheckoutFragmentAdapter(getSupportFragmentManager());

        // Passes the step count so the pager is asked to keep every step as an offscreen page.
        mContent.setOffscreenPageLimit(mFragments.length);
        mContent.setAdapter(adapter);
        // The adapter receives its pages before setCurrentItem, so a restored index such as 3
        // already points at an existing page.
        adapter.updateData(mFragments);
        setStatusBar(mIndex);
        updateTitle(mIndex);
        Config.setCurrentTag(mFragments[mIndex].getTAG());
        mContent.setCurrentItem(mIndex, false);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mIndex = savedInstanceState.getInt("index");
        }
        initFragments(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", mIndex);
        if (CheckNull.notNull(mFragments)) {
            FragmentManager fm = getSupportFragmentManager();
            if (mFragments[0] != null && mFragments[0].isAdded()) {
                fm.putFragment(outState, DressFinderGetStartedFragment.class.getSimpleName(), mFragments[0]);
            }

            if (mFragments[1] != null && mFragments[1].isAdded()) {
                fm.putFragment(outState, DressFinderRoleFragment.class.getSimpleName(), mFragments[1]);
            }

            if (mFragments[2] != null && mFragments[2].isAdded()) {
                fm.putFragment(outState, DressFinderQuizFragment.class.getSimpleName(), mFragments[2]);
            }

            if (mFragments[3] != null && mFragments[3].isAdded()) {
                fm.putFragment(outState, DressFinderShowroomSelectFragment.class.getSimpleName(), mFragments[3]);
            }

            if (mFragments[4] != null && mFragments[4].isAdded()) {
                fm.putFragment(outState, DressFinderCardFragment.class.getSimpleName(), mFragments[4]);
            }
        }
    }

    @Override
    public void onBackPressed() {
        showCloseWarning();
    }
}
