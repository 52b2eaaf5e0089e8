/*
 * Shows a category list and a tag cloud loaded by HomeSearchPresenter, with a search field in the
 * title bar. onInit wires the adapter and requests the data. onSuccess hands the TabSearchBean to
 * handleCategoryAndTags. A countryHasChange event or a tap on the error view requests the data
 * again. Category taps and tag taps both end in parseUri, which opens a product list or a linked
 * page depending on the UriBean's page type. A search submits the typed text as a product list
 * query.
 */
package com.solreren.az.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.supportlibrary.FontManager;
import com.android.widgets.library.tagview.TagContainerLayout;
import com.android.widgets.library.tagview.TagView;
import com.solreren.az.R;
import com.solreren.az.adapter.CategoryAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseFragment;
import com.solreren.az.base.Constant;
import com.solreren.az.base.Router;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.TabSearchBean;
import com.solreren.az.bean.UriBean;
import com.solreren.az.presenter.HomeSearchPresenter;
import com.solreren.az.presenter.contract.HomeSearchContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.widget.StatusLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryFragment extends BaseFragment implements HomeSearchContract.View {

    private RecyclerView mRecyclerView;
    private StatusLayout mStatusLayout;
    private HomeSearchPresenter mPresenter;
    private CategoryAdapter mAdapter;
    private TagContainerLayout mTagLayout;
    private NestedScrollView mScrollView;

    public static CategoryFragment getFragment(Bundle bundle) {
        CategoryFragment categoryFragment = new CategoryFragment();
        // Arguments are set only for a non-null bundle.
        if (bundle != null) {
            categoryFragment.setArguments(bundle);
        }
        return categoryFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    public void initView() {
        View statusBarView = $(R.id.status_bar_view);
        // On API 19 and up a spacer view takes the status bar height so the content starts below
        // it. On older versions the spacer is hidden.
        if (Build.VERSION.SDK_INT >= 19) {
            statusBarView.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            Constant.Device.statusBarHeightInt));
            statusBarView.setVisibility(View.VISIBLE);
        } else {
            statusBarView.setVisibility(View.GONE);
        }
        mScrollView = $(R.id.sv_category_scroll);
        mRecyclerView = $(R.id.category_recycler);
        mTagLayout = $(R.id.category_tag_view);
        mStatusLayout = $(R.id.status_layout);
        mTagLayout.setOnTagClickListener(mTagClickListener);
        mTagLayout.setTagTypeface(FontManager.getDefaultFont(getContext()));
        // The title bar keeps only the search field, with its left and cart layouts hidden.
        // Submitting a search runs onSearchClicked.
        mTitleBar.setLeftLayoutVisibility(View.GONE);
        mTitleBar.setCartLayoutVisibility(View.GONE);
        mTitleBar.setSearchHint(R.string.category_search_hint);
        mTitleBar.initSearch(1, searchView -> onSearchClicked());
        // Touching the scroll area drops focus and hides the keyboard. Returning false lets the
        // scroll view still handle the touch.
        mScrollView.setOnTouchListener((v, event) -> {
            cancelSearch();
            return false;
        });
    }

    /**
     * Only plain taps act; cross and long clicks are ignored.
     */
    private TagView.OnTagClickListener<TabSearchBean.TagsBean> mTagClickListener = new TagView.OnTagClickListener<TabSearchBean
            .TagsBean>() {
        @Override
        public void onTagClick(int position, TabSearchBean.TagsBean text) {
            onTagClicked(text);
        }

        @Override
        public void onTagCrossClick(int position) {

        }

        @Override
        public void onTagLongClick(int position, TabSearchBean.TagsBean text) {

        }
    };

    private void onTagClicked(TabSearchBean.TagsBean tagsBean) {
        if (tagsBean != null) {
            parseUri(tagsBean.getUri());
        }
    }

    /**
     * Acts only when page_param passes CheckNull.notNull. Type 2 opens the product list with a
     * copy of all page params, but only when "category" is non-empty. Type 3 routes to the
     * "link_url" value. Any other type, or a null uri, does nothing. The casts expect both values
     * to be strings.
     */
    private void parseUri(UriBean uriBean) {
        if (uriBean != null) {
            int pageType = uriBean.getPage_type();
            Map pageParam = uriBean.getPage_param();
            if (CheckNull.notNull(pageParam)) {
                if (pageType == 2) {
                    if (!TextUtils.isEmpty((String) pageParam.get("category"))) {
                        HashMap<String, String> param = new HashMap<>(pageParam);
                        ActivityUtil.toProductListActivity(mActivity, param);
                    }
                } else if (pageType == 3) {
                    Router.routerByUrl(mActivity, (String) pageParam.get("link_url"));
                }
            }
        }
    }

    /**
     * Empty search text does nothing. Otherwise the text is sent as the "q" parameter, so "lace"
     * becomes {q=lace}, and the keyboard is hidden afterwards.
     */
    private void onSearchClicked() {
        Editable text = mTitleBar.getSearchText();
        if (!TextUtils.isEmpty(text)) {
            HashMap<String, String> param = new HashMap<>();
            param.put("q", text.toString());
            ActivityUtil.toProductListActivity(getActivity(), param);
            cancelSearch();
        }
    }

    private void cancelSearch () {
        // Moving focus to the root view takes it off the search field before the keyboard is
        // hidden.
        mRootView.requestFocus();
        CommonUtil.hideKeyboard(mActivity, mTitleBar);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        mPresenter = new HomeSearchPresenter(this);
        mAdapter = new CategoryAdapter();
        // An error-view tap only re-requests the data; it does not change the status itself.
        mStatusLayout.setOnErrorTappedListener(v -> mPresenter.loadHomeSearchData());
        mRecyclerView.setLayoutManager(mAdapter.getLayoutManager());
        mRecyclerView.addItemDecoration(mAdapter.getItemDecoration());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this::onCategoryClick);
        mPresenter.loadHomeSearchData();
    }

    /**
     * The tapped category is logged under its own event name before its uri is parsed.
     */
    private void onCategoryClick(int position) {
        TabSearchBean.CategoriesBean categoriesBean = mAdapter.getItem(position);
        DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0,
                categoriesBean.getEvent_name(), null));
        parseUri(categoriesBean.getUri());
    }

    @Override
    public void setStatus(StatusLayout.Status status) {
        mStatusLayout.setStatus(status);
    }

    /**
     * Categories and tags are updated independently. A null bean changes nothing, and a list that
     * fails CheckNull.notNull leaves the shown data in place.
     */
    private void handleCategoryAndTags(TabSearchBean tabSearchBean) {
        if (tabSearchBean != null) {
            List<TabSearchBean.CategoriesBean> categories = tabSearchBean.getCategories();
            if (CheckNull.notNull(categories)) {
                mAdapter.updateData(categories);
            }
            List<TabSearchBean.TagsBean> tags = tabSearchBean.getTags();
            if (CheckNull.notNull(tags)) {
                mTagLayout.setTags(tags);
            }
        }
    }

    @Override
    public void onSuccess(ApiType type, Object data) {
        switch (type) {
            case LoadHomeSearch:
                handleCategoryAndTags((TabSearchBean) data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onReceiveMessageEvent(MessageEvent messageEvent) {
        // A country change reloads both categories and tags.
        switch (messageEvent.getEventType()) {
            case countryHasChange:
                mPresenter.loadHomeSearchData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(ApiType type, int resultType, int msgId, String msg) {

    }
}
