/*
 * Runs a paged dress-finder quiz for one role. A role key arrives through setBundle, or is
 * restored from saved state and picked up by initData, and the presenter fetches that role's
 * questions; onSuccess hands them to the pager adapter and the indicator. The back and next
 * buttons move pages through handlePagerSwipe, which lets the presenter choose the target index.
 * Page selection and adapter item changes both refresh the title and the next button, which reads
 * Skip, Next or results. A failed load shows an error state, and tapping it reloads through the
 * presenter.
 */
package com.solreren.az.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.widgets.library.CustomViewPager;
import com.android.widgets.library.indicatorview.CircleIndicator;
import com.solreren.az.R;
import com.solreren.az.adapter.DressFinderQuizPagerAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseLazyLoadFragment;
import com.solreren.az.bean.DressFinderQuestionBean;
import com.solreren.az.presenter.DressFinderQuizPresenter;
import com.solreren.az.presenter.contract.DressFinderQuizContract;
import com.solreren.az.ui.DressFinderActivity;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.dialog.ToastDialog;

import java.util.List;

public class DressFinderQuizFragment extends BaseLazyLoadFragment implements DressFinderQuizContract.View {
    private CustomViewPager mPager;
    private TextView mTitle, mSubTitle, mNextBtn;
    private CircleIndicator mIndicator;
    private ToastDialog mAlertDialog;
    private StatusLayout mStatusLayout;
    private DressFinderQuizPresenter mPresenter;
    private DressFinderQuizPagerAdapter mAdapter;

    /**
     * sendAnalytics compares mRole with this key, and any other role is reported under the
     * "bridesmaid" label.
     */
    private final String ROLE_BRIDE = "bride";      //角色关键词
    private final String ROLE_BRIDESMAID = "bridesmaid";
    /**
     * Role key received as the "data" extra in setBundle, saved under "role" so a recreated
     * fragment can fetch the same quiz again.
     */
    private String mRole;       //角色

    public static DressFinderQuizFragment getFragment(Bundle bundle) {
        DressFinderQuizFragment fragment = new DressFinderQuizFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dress_finder_quiz;
    }

    @Override
    public void initView() {
        mTitle = $(R.id.dress_finder_quiz_title);
        mSubTitle = $(R.id.dress_finder_quiz_sub_title);
        setClickListener(R.id.dress_finder_quiz_btn_back);
        mNextBtn = $(R.id.dress_finder_quiz_btn_next);
        mNextBtn.setOnClickListener(this);
        mPager = $(R.id.dress_finder_quiz_pager);
        mIndicator = $(R.id.dress_finder_quiz_indicator);
        mStatusLayout = $(R.id.status_layout);
        // The lambda reads mPresenter only when the error view is tapped, so the presenter just
        // has to exist by then.
        mStatusLayout.setOnErrorTappedListener(view -> {
            mStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.reload();
        });
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            mRole = savedInstanceState.getString("role");
            // Consumed once by initData, which then refetches the questions for the restored role.
            mIsRestored = true;     //设置状态恢复
        }
        initDialog();
        // The adapter receives mObserver so that item changes, such as toggling an answer, update
        // the next button for the current page.
        mAdapter = new DressFinderQuizPagerAdapter(mActivity, mObserver);
        mPager.setAdapter(mAdapter);
        // Page changes are driven by the back and next buttons through handlePagerSwipe rather
        // than by the user swiping.
        mPager.setFlipEnable(false);
        mIndicator.setViewPager(mPager);
        // The indicator watches the adapter's data set, so its dot count follows the number of
        // questions.
        mAdapter.registerDataSetObserver(mIndicator.getDataSetObserver());
        mPager.addOnPageChangeListener(mPageChangeListener);
        mPresenter = new DressFinderQuizPresenter(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("role", mRole);
    }

    @Override
    protected void initData() {
        // A first visit loads through setBundle; this path only covers restoration, and the flag
        // is cleared so it runs once.
        if (mIsRestored) {      //恢复获取之前的question数据
            mIsRestored = false;
            mStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.getQuiz(mRole);
        }
    }

    @Override
    public void setBundle(Bundle bundle) {
        String role = bundle.getString("data");
        // If the same role arrives again and the presenter already holds data, the quiz rewinds to
        // question 0 without a new request. For example, "bride" followed by "bride" only resets
        // the page, while "bride" followed by "bridesmaid" refetches.
        if (TextUtils.equals(mRole, role) && mPresenter.hasData()) {
            mPager.setCurrentItem(0, false);        //角色没有改变,回到第一题
        } else {    //角色变化
            mRole = role;
            mStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.getQuiz(mRole);
        }
    }

    /**
     * 判断是否是最后一页
     * @param position 当前页码
     * @return 是否是最后一页
     */
    private boolean isLast(int position) {
        // With 5 questions the last index is 4. With 0 questions only -1 would match, so no real
        // position counts as last.
        return position == (mAdapter.getCount() - 1);
    }

    /**
     * // 改变下一步的按钮状态
     */
    private void changeNextBtnText(DressFinderQuestionBean.QuestionsBean mData, boolean isLast) {
        // On the last page the button is always selected and reads results, whatever was answered.
        // On earlier pages it is selected and reads Next only when at least one option is chosen,
        // and otherwise it reads Skip.
        if (isLast) {
            mNextBtn.setSelected(true);
            mNextBtn.setText(R.string.dress_finder_quiz_results);
        } else {
            boolean hasSelect = mData.getSelectedQty() > 0;
            mNextBtn.setSelected(hasSelect);
            mNextBtn.setText(hasSelect ? R.string.common_next : R.string.dress_finder_quiz_skip);
        }
    }

    private void initDialog() {
        mAlertDialog = new ToastDialog(mActivity,
                string(R.string.dress_finder_quiz_no_answer_title),
                string(R.string.dress_finder_quiz_no_answer_msg),
                string(R.string.common_ok), () -> mAlertDialog.dismiss());
    }

    /*监听Pager状态*/
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            DressFinderQuestionBean.QuestionsBean mData = mAdapter.getData(position);
            updateTitle(mData);
            changeNextBtnText(mData, isLast(position));
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /*监听adapter数据变化*/
    private RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Fires whenever the adapter reports an item range change, and recomputes the button
            // state for the page now shown.
            DressFinderQuestionBean.QuestionsBean mData = mAdapter.getData(mPager.getCurrentItem());
            changeNextBtnText(mData, isLast(mPager.getCurrentItem()));
        }
    };

    private void handlePagerSwipe(boolean isNext) {
        // The presenter maps the current index and direction to a target. A negative or
        // out-of-range result leaves the pager where it is, for example when next is pressed on
        // the last of 5 pages and the result is 5.
        int position = mPresenter.changeQuestion(mPager.getCurrentItem(), isNext);
        if (position >= 0 && position < mAdapter.getCount()) {
            mPager.setCurrentItem(position, true);
        }
    }

    /*统计埋点*/
    private void sendAnalytics(int position) {
        DressFinderQuestionBean.QuestionsBean data = mAdapter.getData(position);
        String key = data.getKey();
        // Events are sent only when both the question key and the role are non-empty.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(mRole)) {
            boolean hasSelect = data.getSelectedQty() > 0;
            boolean isLast = position == mAdapter.getCount() - 1;
            // Example: role "bride", key "color", not the last page, one option selected gives
            // "dressFinder_bride_color_next_click".
            String role = TextUtils.equals(mRole, ROLE_BRIDE) ? "bride" : "bridesmaid";
            String value;
            if (isLast) {       //点击的results
                value = String.format("dressFinder_%1$s_%2$s_results_click", role, key);
            } else {
                if (hasSelect) {    //点击的Next
                    value = String.format("dressFinder_%1$s_%2$s_next_click", role, key);
                } else {            //点击的Skip
                    value = String.format("dressFinder_%1$s_%2$s_skip_click", role, key);
                }
            }
            analyticsAS(value);
        }
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.dress_finder_quiz_btn_back:
                handlePagerSwipe(false);
                break;
            case R.id.dress_finder_quiz_btn_next:
                // Analytics are sent before the move, so the event describes the page the click
                // was made on.
                sendAnalytics(mPager.getCurrentItem());
                handlePagerSwipe(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void changeFragment(int position, Bundle bundle) {
        ((DressFinderActivity) mActivity).changeFragment(position, bundle);
    }

    @Override
    public void showNoAnswerSelectedAlert() {
        mAlertDialog.show();
    }

    /**
     * 更新tilte
     *
     * @param mData 数据
     */
    private void updateTitle(DressFinderQuestionBean.QuestionsBean mData) {
        mTitle.setText(mData.getTitle());
        mSubTitle.setText(mData.getSubTitle());
    }

    @Override
    public void onSuccess(ApiType type, Object object) {
        switch (type) {
            case DressFinderQuestions:
                mStatusLayout.setStatus(StatusLayout.Status.None);
                // This cast is unchecked; it relies on the presenter delivering a list of
                // questions for DressFinderQuestions.
                List<DressFinderQuestionBean.QuestionsBean> questionList = (List<DressFinderQuestionBean.QuestionsBean>) object;
                mAdapter.updateData(questionList);
                // Reattaching the adapter and the indicator starts the pager again from the first
                // item, so the title and button for item 0 are set directly below.
                mPager.setAdapter(mAdapter);
                mIndicator.setViewPager(mPager);
                // Reads the first element, so an empty question list would throw
                // IndexOutOfBoundsException here.
                updateTitle(questionList.get(0));
                changeNextBtnText(questionList.get(0), isLast(0));
                break;
        }
    }

    @Override
    public void onFailed(ApiType type, int status, int errorCode, String msg) {
        switch (type) {
            case DressFinderQuestions:
                mStatusLayout.setStatus(StatusLayout.Status.Error);
                break;
            default:
                break;
        }
    }
}
