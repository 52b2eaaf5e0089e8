/*
 * Lets the user file a product, identified by a goods id and a color id, into one of their
 * showrooms, and acts as the view side of the favorite presenter contract. onCreate inflates the
 * layout and wires the views, then builds the adapter over the given showroom list and creates the
 * presenter with the same list and ids. Adapter item clicks are forwarded to the presenter.
 * Presenter callbacks toggle the loading overlay, replace the list on a showroom fetch, report
 * favorite results to the caller's listener, and route failures to toasts or follow-up dialogs.
 */
package com.solreren.az.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.FavoriteAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.bean.ColorsBean;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.Product;
import com.solreren.az.bean.ShowroomBean;
import com.solreren.az.presenter.FavoritePresenter;
import com.solreren.az.presenter.contract.FavoriteContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.widget.StatusLayout;

import java.util.List;

public class FavoriteDialog extends AlertDialog implements View.OnClickListener, FavoriteContract.View {

    private LinearLayout mNoShowroomLayout;

    private LinearLayout mHasShowroomLayout;

    private RecyclerView mFavoriteList;

    private TextView mFavoriteDone;

    private TextView mCreateShowroom;

    private Activity mActivity;

    private FavoritePresenter mPresenter;

    private FavoriteAdapter mAdapter;

    private List<ShowroomBean> mData;

    private String mGoodsId;

    private String mColorId;

    private OnFavoriteDoneListener mOnFavoriteDoneListener;

    private StatusLayout mFavoriteStatusLayout;

    public FavoriteDialog(Activity activity, List<ShowroomBean> data, String goodsId, String colorId, OnFavoriteDoneListener listener) {
        super(activity, R.style.ClearanceDialogTheme);
        mActivity = activity;
        mData = data;
        mGoodsId = goodsId;
        mColorId = colorId;
        mOnFavoriteDoneListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_favorite);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // initView must run before init, because init uses mFavoriteList and
        // mFavoriteStatusLayout.
        initView();
        init();
    }

    private void init() {
        mAdapter = new FavoriteAdapter(mData);
        // The lambda reads mPresenter at click time. It therefore works even though the presenter
        // is created a few lines below, since clicks can only arrive after onCreate returns.
        mAdapter.setOnFavoriteClickListener((bean, position) -> mPresenter.dialogFavoriteImageClick(bean, position));
        mFavoriteList.setLayoutManager(new LinearLayoutManager(mActivity));
        mFavoriteList.setAdapter(mAdapter);

        mFavoriteStatusLayout.setStatus(StatusLayout.Status.None);

        // The presenter receives the same list reference that was passed to the adapter.
        mPresenter = new FavoritePresenter(this, mData, mGoodsId, mColorId);
    }

    private void initView() {
        mNoShowroomLayout = findViewById(R.id.layout_no_showroom);
        mHasShowroomLayout = findViewById(R.id.layout_has_showroom);

        mFavoriteStatusLayout = findViewById(R.id.layout_favorite_status);
        mFavoriteStatusLayout.setRefreshLayoutBackground(R.drawable.shape_round_corner_transparent);

        mFavoriteList = findViewById(R.id.favorite_list);

        mFavoriteDone = findViewById(R.id.favorite_done);
        mCreateShowroom = findViewById(R.id.btn_create_showroom);

        mFavoriteDone.setOnClickListener(this);
        mCreateShowroom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favorite_done:
                dismiss();
                break;
            case R.id.btn_create_showroom:
                dismiss();
                // Dismisses first, then opens the showroom web page through ActivityUtil with the
                // fixed arguments shown.
                ActivityUtil.toWebActivity(mActivity, CommonUtil.getWebUrl("/showroom/last"), 1003, false, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void setLoadStatus(boolean isLoading) {
        // true maps to the Refresh overlay and false to None.
        if (isLoading) {
            mFavoriteStatusLayout.setStatus(StatusLayout.Status.Refresh);
        } else {
            mFavoriteStatusLayout.setStatus(StatusLayout.Status.None);
        }
    }

    @Override
    public void handleNoShowroom() {
        mNoShowroomLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list area's space in the layout while the
        // empty-state view is shown.
        mHasShowroomLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void favoriteSuccess(boolean isDeleted) {
        // The listener may be null, in which case the result is dropped.
        if (mOnFavoriteDoneListener != null) {
            mOnFavoriteDoneListener.favoriteDone(isDeleted);
        }
    }

    private void onFavoriteGoodsFailed(int errorCode, String result) {
        // Only errorCode 400 has its JSON body parsed for global_code and msg; every other code
        // goes straight to the generic toast path.
        if (400 == errorCode) {
            int globalCode = CommonUtil.getIntValueFromJson("global_code", result);
            String msg = CommonUtil.getStringValueFromJson("msg", result);
            if (61101 == globalCode || 61201 == globalCode) {
                // These two codes show the server message with an OK button and take no further
                // action.
                ToastDialog dialog = new ToastDialog(mActivity, msg, string(R.string.common_ok), null);
                dialog.show();
            } else if (61202 == globalCode || 61203 == globalCode
                    || 61301 == globalCode || 62203 == globalCode) {
                // These codes show the message, and on OK they show the loading overlay and reload
                // the showrooms for the same goods and color. The reload result then arrives in
                // onSuccess as GetShowroom and replaces the adapter data.
                ToastDialog dialog = new ToastDialog(mActivity, msg, string(R.string.common_ok), () -> {
                    // Set status.
                    mFavoriteStatusLayout.setStatus(StatusLayout.Status.Refresh);
                    // Reload the showroom list
                    mPresenter.getShowroom(mGoodsId, mColorId);
                });
                dialog.show();
            } else {
                // Any other global_code under 400 falls back to the generic toast.
                handleErrorMsg(errorCode, result);
            }
        } else {
            handleErrorMsg(errorCode, result);
        }
    }

    @Override
    public void showFavoriteDialog(List<ShowroomBean> showroomList, Product mProduct, ColorsBean favoriteColorBean) {

    }

    @Override
    public void onSuccess(ApiType type, Object object) {
        // The loading overlay is cleared for every result type before dispatch.
        mFavoriteStatusLayout.setStatus(StatusLayout.Status.None);
        switch (type) {
            case GetShowroom:
                // A GetShowroom result is cast to a showroom list; other types only clear the
                // overlay.
                mAdapter.updateData((List<ShowroomBean>) object);
                break;
            default:
                break;
        }

    }

    @Override
    public void onFailed(ApiType type, int error, int code, String result) {
        // As in onSuccess, the overlay is cleared for any failure before the type-specific
        // handling.
        mFavoriteStatusLayout.setStatus(StatusLayout.Status.None);
        switch (type) {
            case FavoriteGoods:
                onFavoriteGoodsFailed(error, result);
                break;
            case GetShowroom:
            case DeleteFavoritedGoods:
                handleErrorMsg(error, result);
                break;
            default:
                break;
        }
    }

    @Override
    public void notifyMessageEvent(EventType eventType, String msg) {

    }

    /**
     * Handle the result when error occurred.
     */
    private void onRequestFailed(int errorCode, String msg) {
        // Returns early when there is no window or the dialog is not showing, so no toast appears
        // after dismissal.
        if (null == getWindow() || !isShowing()) {
            return;
        }
        // With network available, -2 gives the time-out text, an empty msg gives the no-connection
        // text, and otherwise the server msg is shown. Without network, the no-internet text is
        // always shown. For example, errorCode 500 with msg "x" toasts "x".
        if (CommonUtil.isNetworkAvailable(mActivity)) {
            if (-2 == errorCode) {
                CommonUtil.toastS(mActivity, string(R.string.internet_error_time_out));
            } else if (TextUtils.isEmpty(msg)) {
                CommonUtil.toastS(mActivity, string(R.string.internet_error_no_connection));
            } else {
                CommonUtil.toastS(mActivity, msg);
            }
        } else {
            CommonUtil.toastS(mActivity, string(R.string.internet_error_no_internet));
        }
    }

    @Override
    public void onPresenterRequestFailed(int errorCode, String msg) {
    }

    protected void handleErrorMsg(int errorCode, String result) {
        // Whatever msg is extracted from the JSON result decides, together with the network state
        // and errorCode, which toast onRequestFailed shows.
        String msg = CommonUtil.getStringValueFromJson("msg", result);
        onRequestFailed(errorCode, msg);
    }

    private String string(int id) {
        return CommonUtil.getString(mActivity, id);
    }

    /**
     * Implemented by the caller to learn when a favorite action succeeded; isDelete carries the
     * presenter's isDeleted flag.
     */
    public interface OnFavoriteDoneListener{
        void favoriteDone(boolean isDelete);
    }
}
