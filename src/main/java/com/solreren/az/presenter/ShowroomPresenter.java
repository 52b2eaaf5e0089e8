/*
 * Keeps the user's showroom list for the view, with the selected showroom first and an extra
 * 'create a showroom' entry at the end while fewer than three deletable showrooms exist.
 * Successful loads, refreshes and deletes update mShowroomList in place. Full loads and
 * single-showroom refreshes then select the first entry: its id goes to mShowroomId and drives the
 * title, the favorites and friends load, and the order notice. The create entry has no showroom
 * id, which is how the code finds it again.
 */
package com.solreren.az.presenter;

import android.text.TextUtils;

import com.solreren.az.R;
import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.Response;
import com.solreren.az.bean.ShowroomListBean;
import com.solreren.az.model.service.ShowroomService;
import com.solreren.az.presenter.contract.ShowroomContract;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

public class ShowroomPresenter implements ShowroomContract.Presenter {

    private ShowroomContract.View mView;
    /**
     * Id of the selected showroom. A full reload moves the showroom with this id to the front, and
     * setShowroomId lets a caller choose it beforehand.
     */
    private String mShowroomId;
    /**
     * Showrooms as shown, possibly ending with the create entry; returned by reference from
     * getShowroomListBean.
     */
    private List<ShowroomListBean> mShowroomList;

    public ShowroomPresenter(ShowroomContract.View view) {
        mView = view;
        mShowroomList = new ArrayList<>();
    }

    public ShowroomService getService() {
        return Api.getInstance().service(ShowroomService.class);
    }

    @Override
    public void getShowroomList() {
        getService().getShowroomList()
                .compose(ApiTransformer.<List<ShowroomListBean>>defaultSchedulers())
                .subscribe(new ApiSubscriber<List<ShowroomListBean>>() {
                    @Override
                    public void onSuccess(List<ShowroomListBean> showroomListBeen) {
                        handleGetShowroomListSuccess(showroomListBeen);
                    }

                    @Override
                    public void onFailed(int code, int errorCode, String message) {
                        // 404 is treated like an empty list (page 1). Other errors show the Error
                        // page only if CheckNull.isNull holds for the held list, and otherwise
                        // just toast. The view's onFailed is called in every case.
                        if (404 == code) {
                            mView.setShowroomListPage(1);
                        } else {
                            if (CheckNull.isNull(mShowroomList)) {
                                mView.setShowroomListPage(0);
                                mView.setLoadingStatus(StatusLayout.Status.Error, null);
                            } else {
                                mView.toast(code, message);
                            }
                        }

                        mView.onFailed(ApiType.GetShowroomList, code, errorCode, message);
                    }
                });
    }

    private void handleGetShowroomListSuccess(List<ShowroomListBean> showroomListBeen) {
        // No showrooms: state is cleared and page 1 is set, but the list data on the view is not
        // refreshed.
        if (showroomListBeen == null || showroomListBeen.size() == 0) {
            mShowroomList.clear();
            mShowroomId = null;
            mView.setShowroomListPage(1);
        } else {
            // Page 2 is used whenever at least one showroom comes back.
            mView.setShowroomListPage(2);
            mShowroomList.clear();
            mShowroomList.addAll(showroomListBeen);

            ShowroomListBean selectShowroomBean = null;
            int showroomCount = 0;
            // One pass counts deletable showrooms and finds the previously selected one.
            for (ShowroomListBean bean : showroomListBeen) {
                if (bean.isCan_del()) {
                    showroomCount++;
                }

                if (TextUtils.equals(mShowroomId, bean.getShowroom_id())) {
                    selectShowroomBean = bean;
                }
            }

            // Example: deletable A and B with B selected give [B, A, create]; with three deletable
            // showrooms no create entry is added.
            if (selectShowroomBean != null) {
                mShowroomList.remove(selectShowroomBean);
                mShowroomList.add(0, selectShowroomBean);
            }

            if (showroomCount < 3) {
                ShowroomListBean addShowroomBean = new ShowroomListBean();
                addShowroomBean.setCan_del(false);
                addShowroomBean.setShowroom_name(CommonUtil.getString(R.string.showroom_create_a_showroom));
                mShowroomList.add(addShowroomBean);
            }

            // The first entry is a real showroom here, since the list was non-empty and the create
            // entry goes last.
            ShowroomListBean showroomBean = mShowroomList.get(0);
            mShowroomId = showroomBean.getShowroom_id();
            mView.setTitleAndShowroomName(showroomBean);
            // Selecting a showroom triggers its favorites and friends load through the view.
            mView.loadFavoriteAndFriend(showroomBean.getShowroom_id());
            mView.handleShowroomNotice(
                    showroomBean.getOrder_status(),
                    showroomBean.getEnd_time(),
                    showroomBean.getNow_time());

            mView.setShowroomListData(mShowroomList);
        }

        mView.onSuccess(ApiType.GetShowroomList, showroomListBeen);
    }

    @Override
    public void createShowroom() {
        // The new showroom is only passed to the view; the held list is not updated here.
        getService().createShowroom(
                null,
                null,
                null)
                .compose(ApiTransformer.<ShowroomListBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<ShowroomListBean>() {
                    @Override
                    public void onSuccess(ShowroomListBean showroomListBean) {
                        mView.onSuccess(ApiType.CreateShowroom, showroomListBean);
                    }

                    @Override
                    public void onFailed(int code, int errorCode, String message) {
                        handleGlobalCode(code, message);
                    }
                });
    }

    /**
     * Puts the refreshed showroom at the front, replacing any entry with the same id, then selects
     * it. Example: [A, B, create] plus a new C becomes [C, A, B, create]; the deletable count
     * reaches 3, so the create entry is removed.
     */
    private void handleGetShowroomInfoSuccess(ShowroomListBean showroomListBean) {
        mView.setLoadingStatus(null, false);

        for (ShowroomListBean listBean : mShowroomList) {
            if (TextUtils.equals(showroomListBean.getShowroom_id(), listBean.getShowroom_id())) {
                mShowroomList.remove(listBean);
                break;
            }
        }

        mShowroomList.add(0, showroomListBean);

        int showroomCount = 0;
        for (ShowroomListBean bean : mShowroomList) {
            if (bean.isCan_del()) {
                showroomCount++;
            }
        }

        // The "create" entry is dropped once 3 showrooms can be deleted.
        ShowroomListBean lastBean = mShowroomList.get(mShowroomList.size() - 1);
        // The empty-id check targets the create entry, so a real showroom in last place is kept.
        if (showroomCount >= 3 && TextUtils.isEmpty(lastBean.getShowroom_id())) {
            mShowroomList.remove(lastBean);
        }

        mShowroomId = showroomListBean.getShowroom_id();
        mView.setTitleAndShowroomName(showroomListBean);
        mView.loadFavoriteAndFriend(showroomListBean.getShowroom_id());
        mView.handleShowroomNotice(
                showroomListBean.getOrder_status(),
                showroomListBean.getEnd_time(),
                showroomListBean.getNow_time());


        mView.setShowroomListData(mShowroomList);
    }

    @Override
    public void getShowroomInfo(String showroomId) {
        getService().getShowroomInfo(showroomId)
                .compose(ApiTransformer.<ShowroomListBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<ShowroomListBean>() {
                    @Override
                    public void onSuccess(ShowroomListBean showroomListBean) {
                        handleGetShowroomInfoSuccess(showroomListBean);
                    }

                    @Override
                    public void onFailed(int code, int errorCode, String message) {
                        handleGlobalCode(code, message);
                    }
                });
    }

    /**
     * A 400 with a body is parsed as JSON for global_code and msg and passed to the view; other
     * failures toast.
     */
    private void handleGlobalCode(int code, String message) {
        mView.setLoadingStatus(null, false);
        if (400 == code && !TextUtils.isEmpty(message)) {
            int global_code = CommonUtil.getIntValueFromJson("global_code", message);
            String msg = CommonUtil.getStringValueFromJson("msg", message);
            mView.handleGlobalCode(code, global_code, msg);
        } else {
            mView.toast(code, message);
        }
    }

    /**
     * Deleting the first (selected) showroom reloads the whole list, which reorders and selects
     * afresh. Deleting any other one is done locally, and the create entry is re-added when the
     * count drops below 3 and the last entry still has an id. Example: [A, B, C] minus C becomes
     * [A, B, create]. Expects a non-empty list.
     */
    private void handleDeleteShowroomSuccess(String showroomId) {
        if (TextUtils.equals(showroomId, mShowroomList.get(0).getShowroom_id())) {
            getShowroomList();
        } else {
            mView.setLoadingStatus(null, false);
            for (ShowroomListBean bean : mShowroomList) {
                if (TextUtils.equals(showroomId, bean.getShowroom_id())) {
                    mShowroomList.remove(bean);
                    break;
                }
            }

            int showroomCount = 0;

            for (ShowroomListBean bean : mShowroomList) {
                if (bean.isCan_del()) {
                    showroomCount++;
                }
            }

            if (showroomCount < 3 && !TextUtils.isEmpty(
                    mShowroomList.get(mShowroomList.size() - 1).getShowroom_id())) {

                ShowroomListBean addShowroomBean = new ShowroomListBean();
                addShowroomBean.setCan_del(false);
                addShowroomBean.setShowroom_name(
                        CommonUtil.getString(R.string.showroom_create_a_showroom));
                mShowroomList.add(addShowroomBean);
            }

            mView.setShowroomListData(mShowroomList);
        }
    }

    @Override
    public void deleteShowroom(final String showroomId) {
        getService().deleteShowroom(showroomId)
                .compose(ApiTransformer.<Response>defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        handleDeleteShowroomSuccess(showroomId);
                    }

                    @Override
                    public void onFailed(int code, int errorCode, String message) {
                        // A failed delete leaves the list untouched.
                        mView.setLoadingStatus(null, false);
                        mView.toast(code, message);
                    }
                });
    }

    public List<ShowroomListBean> getShowroomListBean() {
        return mShowroomList;
    }

    public String getShowroomId() {
        return mShowroomId;
    }

    public void setShowroomId(String showroomId) {
        mShowroomId = showroomId;
    }
}
