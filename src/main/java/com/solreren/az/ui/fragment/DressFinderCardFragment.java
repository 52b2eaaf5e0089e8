/*
 * Shows the dress-finder results as a swipeable card deck where each swipe dislikes or favorites
 * one dress, and ends on a summary page once the deck is empty. Arguments from setBundle, or state
 * saved in onSaveInstanceState and restored in onInit, feed loadData. loadData asks the presenter
 * for goods ids. Replies come back through onSuccess and onFailed, which send each ApiType to its
 * own handler. The id reply builds the swipe callback over those ids, and the goods reply fills
 * the adapter. Swipes, the like and dislike buttons, undo and the favorite reply all share the
 * count, direction and cleared flags kept here.
 */
package com.solreren.az.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.widgets.library.cardview.CardItemTouchHelperCallback;
import com.android.widgets.library.cardview.CardLayoutManager;
import com.android.widgets.library.cardview.CardRecyclerView;
import com.android.widgets.library.cardview.OnItemClickListener;
import com.android.widgets.library.cardview.OnSwipeListener;
import com.solreren.az.R;
import com.solreren.az.adapter.DressFinderCardAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseLazyLoadFragment;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.DressFinderGoodsBean;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.ShowroomListBean;
import com.solreren.az.bean.Token;
import com.solreren.az.manager.RNEventManager;
import com.solreren.az.presenter.DressFinderCardPresenter;
import com.solreren.az.presenter.OrderTrackingPresenter;
import com.solreren.az.presenter.contract.DressFinderCardContract;
import com.solreren.az.ui.DressFinderActivity;
import com.solreren.az.ui.ShowroomEditActivity;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.dialog.DressFinderGuideDialog;
import com.solreren.az.widget.dialog.ToastDialog;
import com.sun.easysnackbar.EasySnackBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DressFinderCardFragment extends BaseLazyLoadFragment implements DressFinderCardContract.View {


    /**
     * Sent as the event payload when leaving, so the receiver knows whether to open the showroom
     * or the full dress list.
     */
    public static final String VIEW_SHOWROOM = "showroom";
    public static final String VIEW_ALL_DRESSES = "dresses";

    private LinearLayout mDressFinderCardLayout;
    private CardRecyclerView mDressFinderCardList;
    private ImageView mDressFinderCardDislike;
    private ImageView mDressFinderCardLike;
    private StatusLayout mDressFinderCardStatus;
    private LinearLayout mDressFinderCardResultLayout;
    private TextView mDressFinderCardResultText1;
    private TextView mDressFinderCardResultText2;
    private TextView mDressFinderCardResultViewShowroom;

    private DressFinderCardAdapter mAdapter;
    private String mRole;
    private String mAnswers;
    /**
     * Favorites confirmed by the server since the last loadData; handelSwipedClear uses it to
     * choose the success or the empty summary.
     */
    private int mFavoriteGoodsNum;
    /**
     * True once the callback reports the deck empty; undo clears it again.
     */
    private boolean mIsSwipeClear;
    /**
     * Chooses what a tap on the error status retries: the next page when true, or the whole filter
     * request when false.
     */
    private boolean mIsLoadMore;
    /**
     * Direction of the most recent onSwiped; -1 until the first swipe. It tells whether a cleared
     * deck is still waiting for a favorite reply.
     */
    private int mSwipeDirection;
    /**
     * Set by the buttons just before they swipe in code, so onSwiped does not log that swipe as a
     * finger swipe. onSwiped resets it.
     */
    private boolean mIsSwipeCausedByClick = false;
    private ArrayList<String> mSelectedShowroomIds;
    private CardItemTouchHelperCallback<String> mCardCallback;
    private EasySnackBar mLikeEasySnackBar;
    private EasySnackBar mDisLikeEasySnackBar;
    private DressFinderCardPresenter mPresenter;
    /**
     * The card removed by the last swipe. Undo puts it back, and the like branch sends its ids to
     * the server.
     */
    private DressFinderGoodsBean mSwipedGoodsBean;
    private OrderTrackingPresenter mOrderTrackingPresenter;


    /**
     * A null bundle leaves the fragment with no arguments at all, rather than an empty Bundle.
     */
    public static DressFinderCardFragment getFragment(Bundle bundle) {
        DressFinderCardFragment fragment = new DressFinderCardFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dress_finder_card;
    }

    @Override
    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            mSelectedShowroomIds = (ArrayList<String>) bundle.getSerializable("data");
            mAnswers = bundle.getString("filter");
            mRole = bundle.getString("type");
        }
        loadData();
    }

    /**
     * Resets the per-deck counters and flags and shows the card area with both buttons enabled. It
     * then asks for the filtered ids. It uses views from initView and the presenter from onInit,
     * so those must already be set.
     */
    private void loadData() {
        mFavoriteGoodsNum = 0;
        mIsSwipeClear = false;
        mIsLoadMore = false;
        mSwipeDirection = -1;
        setCardLayoutVisibility(true);
        mDressFinderCardDislike.setEnabled(true);
        mDressFinderCardLike.setEnabled(true);

        mDressFinderCardStatus.setStatus(StatusLayout.Status.DressFinderLoading);
        mPresenter.getDressFinderFilterResult(mRole, mAnswers, mSelectedShowroomIds);
    }

    @Override
    public void initView() {
        mDressFinderCardLayout = (LinearLayout) $(R.id.fl_dress_finder_card);
        mDressFinderCardList = (CardRecyclerView) $(R.id.list_dress_finder_card);

        mDressFinderCardDislike = (ImageView) $(R.id.iv_dress_finder_card_dislike);
        mDressFinderCardDislike.setOnClickListener(this);
        mDressFinderCardLike = (ImageView) $(R.id.iv_dress_finder_card_like);
        mDressFinderCardLike.setOnClickListener(this);
        mDressFinderCardStatus = (StatusLayout) $(R.id.status_dress_finder_card);
        // The error status is shown both for a failed first load and for a failed page load, so
        // the retry has to pick the matching request.
        mDressFinderCardStatus.setOnErrorTappedListener(view -> {
            if (mIsLoadMore) {
                mDressFinderCardStatus.setStatus(StatusLayout.Status.Loading);
                mPresenter.loadMoreGoods();
            } else {
                mDressFinderCardStatus.setStatus(StatusLayout.Status.DressFinderLoading);
                mPresenter.getDressFinderFilterResult(mRole, mAnswers, mSelectedShowroomIds);
            }
        });
        mDressFinderCardStatus.setDressFinderCardNoGoodsViewAllDressesClickListener(view -> {
            notifyEvent(EventType.dressFinderViewShowroomOrAllDresses, VIEW_ALL_DRESSES, getTAG());
            mActivity.finish();
            mActivity.overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
        });
        // Goes to the same step as the try-again button on the result page.
        mDressFinderCardStatus.setDressFinderCardNoGoodsRetakeTheQuizClickListener(view -> {
            ((DressFinderActivity) mActivity).changeFragment(1, null);
        });

        mDressFinderCardResultLayout = (LinearLayout) $(R.id.rl_dress_finder_card_result);
        mDressFinderCardResultText1 = (TextView) $(R.id.tv_dress_finder_card_result_note);
        mDressFinderCardResultText2 = (TextView) $(R.id.tv_dress_finder_card_result_text);
        setClickListener(R.id.tv_dress_finder_card_result_try_again);
        mDressFinderCardResultViewShowroom = (TextView) $(R.id.tv_dress_finder_card_result_view_showroom);
    }

    @Override
    protected void initData() {
        // Only a fragment rebuilt from saved state reloads here. A fresh one loads through
        // setBundle instead. The flag is cleared first so the reload happens once.
        if (mIsRestored) {
            mIsRestored = false;
            loadData();
        }
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        // The keys here differ from the argument keys read in setBundle, and they must match those
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            mSelectedShowroomIds = (ArrayList<String>) savedInstanceState.getSerializable("showroomId");
            mAnswers = savedInstanceState.getString("answer");
            mRole = savedInstanceState.getString("role");
            mIsRestored = true;
        }
        mFavoriteGoodsNum = 0;
        mIsSwipeClear = false;
        mIsLoadMore = false;
        mSwipeDirection = -1;
        mAdapter = new DressFinderCardAdapter();
        mDressFinderCardList.setItemAnimator(new DefaultItemAnimator());
        mDressFinderCardList.setAdapter(mAdapter);

        mPresenter = new DressFinderCardPresenter(this);
        mOrderTrackingPresenter = new OrderTrackingPresenter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("showroomId", mSelectedShowroomIds);
        outState.putString("answer", mAnswers);
        outState.putString("role", mRole);
    }

    @Override
    public void onDetach() {
        // Tells the showroom listeners about new favorites once, on leaving, instead of after each
        // like.
        if (mPresenter != null && mPresenter.mHasFavorGoods) {
            notifyShowroom();
        }
        super.onDetach();
    }

    /**
     * Each id reply builds a new swipe callback and layout manager over the new ids. The adapter
     * is emptied at the end, so the later goods reply starts from an empty deck.
     */
    private void onGetDressFinderResultGoodsIdsSuccess(List<String> goodsIds) {
        mCardCallback = new CardItemTouchHelperCallback<String>(mDressFinderCardList, mAdapter, goodsIds);
        mCardCallback.setOnSwipedListener(new OnSwipeListener<String>() {

            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction) {
                DressFinderCardAdapter.DressFinderCardViewHolder myHolder = (DressFinderCardAdapter.DressFinderCardViewHolder) viewHolder;
                // While dragging, the drag ratio sets the overlay opacity. 4 shows the dislike
                // overlay and 8 shows the like overlay, and any other direction hides both.
                // Math.abs is applied because the ratio can be negative.
                if (direction == 4) {
                    myHolder.getDislike().setAlpha(Math.abs(ratio));
                } else if (direction == 8) {
                    myHolder.getLike().setAlpha(Math.abs(ratio));
                } else {
                    myHolder.getDislike().setAlpha(0f);
                    myHolder.getLike().setAlpha(0f);
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, String goodsId, int direction) {
                DressFinderCardAdapter.DressFinderCardViewHolder myHolder = (DressFinderCardAdapter.DressFinderCardViewHolder) viewHolder;
                // A finger swipe closes the open notes as the buttons do, so undo only ever
                // brings back the card swiped last.
                dismissSnackBar();
                // Resets the overlays and card opacity left from the drag, because this holder can
                // be reused for another card.
                viewHolder.itemView.setAlpha(1f);
                myHolder.getDislike().setAlpha(0f);
                myHolder.getLike().setAlpha(0f);

                mSwipeDirection = direction;
                // The loop breaks right after the remove, so the list is not iterated again after
                // it changes. An id with no matching bean leaves mSwipedGoodsBean at the previous
                // card.
                for (DressFinderGoodsBean bean : mAdapter.getData()) {
                    if (TextUtils.equals(goodsId, bean.getGoodsId())) {
                        mAdapter.getData().remove(bean);
                        mSwipedGoodsBean = bean;
                        break;
                    }
                }
                mAdapter.updateData(mAdapter.getData());

                // Here 1 is the dislike branch and 4 the like branch, while onSwiping and the
                // buttons use 4 for dislike and 8 for like.
                if (direction == 1) {

                    if (!mIsSwipeCausedByClick) {
                        analyticsAS("dressFinder_left_swipe");
                    }
                    mIsSwipeCausedByClick = false;

                    //show dislike notes
                    String dislikeNoteText = String.format(CommonUtil.getString(R.string.dress_finder_card_dislike_note), mSwipedGoodsBean.getGoodsName());
                    View view = EasySnackBar.convertToContentView(mActivity.getWindow().getDecorView(), R.layout.layout_dress_finder_dislike_note);
                    TextView dislikeNote = view.findViewById(R.id.tv_dress_finder_dislike_note);
                    TextView dislikeNoteUndo = view.findViewById(R.id.btn_dress_finder_dislike_undo);
                    dislikeNote.setText(dislikeNoteText);
                    dislikeNoteUndo.setOnClickListener(view1 -> {
                        analyticsAS("dressFinder_undo_click");
                        if (mSwipedGoodsBean != null) {
                            dismissSnackBar();
                            // Undo after the last card has left the result page shown. This brings
                            // the deck and its buttons back before the card returns.
                            if (mIsSwipeClear) {
                                mIsSwipeClear = false;
                                mDressFinderCardDislike.setEnabled(true);
                                mDressFinderCardLike.setEnabled(true);
                                setCardLayoutVisibility(true);
                            }
                            mCardCallback.handleRollBackCard(4, 300);
                            // Puts the card back at index 0, the top card, which is the position
                            // item clicks open.
                            mAdapter.getData().add(0, mSwipedGoodsBean);
                            mAdapter.updateData(mAdapter.getData());
                        }
                    });
                    // Kept in a field so dismissSnackBar can close it on the next swipe, button
                    // press or card tap.
                    mDisLikeEasySnackBar = EasySnackBar.make(mActivity.getWindow().getDecorView(), view, 0, true);
                    mDisLikeEasySnackBar.show();
                } else if (direction == 4) {

                    if (!mIsSwipeCausedByClick) {
                        analyticsAS("dressFinder_right_swipe");
                    }
                    mIsSwipeCausedByClick = false;
                    // When signed out, no request is sent and the liked card is not restored.
                    // Signing in happens in another screen.
                    if (Token.hasToken()) {
                        //favorite goods
                        if (mAdapter.getItemCount() == 0) {
                            mDressFinderCardStatus.setStatus(StatusLayout.Status.Loading);
                        } else {
                            showProgress();
                        }
                        mPresenter.dressFinderFavoriteGoods(mSwipedGoodsBean.getGoodsId(), mSwipedGoodsBean.getColorId(), mSelectedShowroomIds, mSwipedGoodsBean.getGoodsName());
                    } else {
                        //login
                        new ToastDialog(mActivity, CommonUtil.getString(R.string.hmmm), "Please login first.", CommonUtil.getString(R.string.common_ok), () -> {
                            ActivityUtil.toSignActivity(mActivity, true);
                        }).show();
                    }
                }
                //load more
                if (mAdapter.getItemCount() == 0 && mPresenter.getDressFinderGoodsIds().size() == 20) {
                    mDressFinderCardStatus.setStatus(StatusLayout.Status.Loading);
                    mIsLoadMore = true;
                    mPresenter.loadMoreGoods();
                }
            }

            @Override
            public void onSwipedClear() {
                mIsSwipeClear = true;
                mDressFinderCardDislike.setEnabled(false);
                mDressFinderCardLike.setEnabled(false);
                // A final dislike shows the result page at once. A final like waits for the
                // favorite reply so the count includes it, unless signed out and nothing is sent.
                if (1 == mSwipeDirection || !Token.hasToken()) {
                    handelSwipedClear();
                }
            }
        });

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mCardCallback);
        // Constant.Device.touchSlop is the distance a finger must travel before a touch counts as
        // a drag rather than a tap.
        CardLayoutManager cardLayoutManager = new CardLayoutManager(mDressFinderCardList, itemTouchHelper, Constant.Device.touchSlop);
        mDressFinderCardList.setLayoutManager(cardLayoutManager);
        mDressFinderCardList.addOnItemTouchListener(new OnItemClickListener(mDressFinderCardList) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int adapterPosition) {//card item click, click url
                dismissSnackBar();
                // Only the top card, at position 0, opens its product page. Taps on the cards
                // below it do nothing.
                if (adapterPosition == 0) {
                    DressFinderGoodsBean bean = mAdapter.getData().get(adapterPosition);
                    ActivityUtil.toProductsDetailWithUrl(mActivity, bean.getGoodsUrl());
                    mOrderTrackingPresenter.trackGoods("dress_finder", bean.getGoodsId());
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder, int adapterPosition) {

            }
        });
        itemTouchHelper.attachToRecyclerView(mDressFinderCardList);
        // Clears cards from a previous deck, because the goods reply appends to this list.
        mAdapter.getData().clear();
    }

    /**
     * Also clears any status overlay, so the chosen page is not hidden by an old loading or error
     * view.
     */
    private void setCardLayoutVisibility(boolean isCard) {
        mDressFinderCardStatus.setStatus(StatusLayout.Status.None);
        mDressFinderCardLayout.setVisibility(isCard ? View.VISIBLE : View.GONE);
        mDressFinderCardResultLayout.setVisibility(isCard ? View.GONE : View.VISIBLE);
    }

    private void notifyShowroom() {
        // Sends the event only when CheckNull does not flag the selection list. The payload
        // carries the showroom ids.
        if (!CheckNull.isNull(mSelectedShowroomIds)) {
            Map<String, Object> refreshData = new HashMap<>();
            refreshData.put("showroomIds", mSelectedShowroomIds);
            RNEventManager.sendEvent("DressFindFavoriteChangeEvent", refreshData);
        }
    }

    private void handelSwipedClear() {
        // Builds the plural from the count. For 1 the suffix is " Is", and for 3 it is "es Are",
        // each inserted after the number in the note text.
        if (mFavoriteGoodsNum != 0) {
            String result = String.format(CommonUtil.getString(R.string.dress_finder_card_result_note), mFavoriteGoodsNum, mFavoriteGoodsNum == 1 ?
                    " Is" : "es Are");
            mDressFinderCardResultText1.setText(result);
            mDressFinderCardResultText2.setText(CommonUtil.getString(R.string.dress_finder_card_result_note1));
            mDressFinderCardResultViewShowroom.setText(CommonUtil.getString(R.string.dress_finder_card_result_view_showroom));
            // The listener is set again on each call, so it always matches the branch taken.
            mDressFinderCardResultViewShowroom.setOnClickListener(view -> {
                analyticsAS("dressFinder_viewShowroom_click");
                notifyEvent(EventType.dressFinderViewShowroomOrAllDresses, VIEW_SHOWROOM, getTAG());
                mActivity.finish();
                mActivity.overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
            });
        } else {
            // With no confirmed favorites, the same views offer more dresses instead of the
            // showroom.
            analyticsAS("dressFinder_noFav_show");
            mDressFinderCardResultText1.setText(CommonUtil.getString(R.string.dress_finder_card_no_result_note));
            mDressFinderCardResultText2.setText(CommonUtil.getString(R.string.dress_finder_card_no_result_note1));
            mDressFinderCardResultViewShowroom.setText(CommonUtil.getString(R.string.dress_finder_card_result_view_more_dresses));
            mDressFinderCardResultViewShowroom.setOnClickListener(view -> {
                analyticsAS("dressFinder_viewMore_click");
                notifyEvent(EventType.dressFinderViewShowroomOrAllDresses, VIEW_ALL_DRESSES, getTAG());
                mActivity.finish();
                mActivity.overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
            });
        }
        setCardLayoutVisibility(false);
    }

    private void onGetDressFinderGoodsSuccess(List<DressFinderGoodsBean> data) {
        // An empty or null list shows the no-goods status, whose buttons lead to all dresses or
        // back to the quiz.
        if (CheckNull.notNull(data)) {
            // The guide dialog appears once per install. The flag is stored as false before the
            // dialog shows.
            if (KVUtils.getBooleanDefaultTrue("dressFinderCardGuide_1.4.1")) {//for init guide
                KVUtils.putBoolean("dressFinderCardGuide_1.4.1", false);
                new DressFinderGuideDialog(mActivity).show();
            }
            // Appends rather than replaces, so a loaded page adds to the cards still left in the
            // deck.
            mAdapter.getData().addAll(data);
            mAdapter.notifyDataSetChanged();
            mDressFinderCardStatus.setStatus(StatusLayout.Status.None);
        } else {
            mDressFinderCardStatus.setStatus(StatusLayout.Status.DressFinderCardNoGoods);
        }
    }

    private void onDressFinderFavoriteGoodsSuccess(DressFinderGoodsBean bean) {
        dismissProgress();
        mFavoriteGoodsNum++;

        String likeNoteText = String.format(CommonUtil.getString(R.string.dress_finder_card_like_note), bean.getGoodsName());
        View view = EasySnackBar.convertToContentView(mActivity.getWindow().getDecorView(), R.layout.layout_dress_finder_like_note);
        TextView likeNote = view.findViewById(R.id.tv_dress_finder_like_note);
        likeNote.setText(likeNoteText);
        mLikeEasySnackBar = EasySnackBar.make(mActivity.getWindow().getDecorView(), view, 0, true);
        mLikeEasySnackBar.show();

        // This completes the wait that onSwipedClear leaves for a final like, so the count already
        // includes this favorite.
        if (mIsSwipeClear && 4 == mSwipeDirection) {
            handelSwipedClear();
        }
        mOrderTrackingPresenter.trackGoods("dress_finder", bean.getGoodsId());
    }

    private void onCreateShowroomSuccess(ShowroomListBean bean) {
        // Replaces the selection with just the new showroom before the editor opens.
        mSelectedShowroomIds.clear();
        mSelectedShowroomIds.add(bean.getShowroom_id());
        dismissProgress();
        Intent intent = new Intent(mActivity, ShowroomEditActivity.class);
        // The editor is opened with type 3 and request code 1010.
        intent.putExtra("type", 3);
        intent.putExtra("id", bean.getShowroom_id());
        startActivityForResult(intent, 1010);
        mActivity.overridePendingTransition(R.anim.anim_from_bottom_to_top, R.anim.fade_out);
    }

    @Override
    public void onSuccess(ApiType apiType, Object data) {
        // Api types that are not listed here are ignored.
        switch (apiType) {
            case GetDressFinderResultGoodsIds:
                onGetDressFinderResultGoodsIdsSuccess((List<String>) data);
                break;
            case GetDressFinderGoods:
                onGetDressFinderGoodsSuccess((List<DressFinderGoodsBean>) data);
                break;
            case DressFinderFavoriteGoods:
                onDressFinderFavoriteGoodsSuccess((DressFinderGoodsBean) data);
                break;
            case CreateShowroom:
                onCreateShowroomSuccess((ShowroomListBean) data);
                break;
        }
    }

    @Override
    public void onFailed(ApiType apiType, int code, int subCode, String msg) {
        switch (apiType) {
            case GetDressFinderGoods:
                onGetDressFinderGoodsFailed(code, msg);
                break;
            case DressFinderFavoriteGoods:
                onDressFinderFavoriteGoodsFailed(code, msg);
                break;
            case CreateShowroom:
                dismissProgress();
                handleErrorMsg(code, msg);
                break;
        }
    }

    private void onGetDressFinderGoodsFailed(int code, String msg) {
        // With no cards left, the full error view offers a tap to retry. Otherwise the deck stays
        // usable and only a message is shown.
        if (mAdapter.getItemCount() == 0) {
            mDressFinderCardStatus.setStatus(StatusLayout.Status.Error);
        } else {
            mDressFinderCardStatus.setStatus(StatusLayout.Status.None);
            handleErrorMsg(code, msg);
        }
    }

    private void onDressFinderFavoriteGoodsFailed(int code, String msg) {
        dismissProgress();
        // If the deck is already empty, the summary is shown anyway. The failed like is left out
        // of the count.
        if (mIsSwipeClear) {
            handelSwipedClear();
        }
        handleErrorMsg(code, msg);
    }

    @Override
    public void setLoadingStatus(StatusLayout.Status status, Boolean isProgress) {
        // A null argument leaves that part as it is, so the presenter can change only the progress
        // dialog or only the status.
        if (isProgress != null) {
            if (isProgress) {
                showProgress();
            } else {
                dismissProgress();
            }
        }
        if (status != null) {
            mDressFinderCardStatus.setStatus(status);
        }
    }

    private void dismissSnackBar() {
        // Each snackbar is dismissed only while it is on screen.
        if (mLikeEasySnackBar != null && mLikeEasySnackBar.isShown()) {
            mLikeEasySnackBar.dismiss();
        }
        if (mDisLikeEasySnackBar != null && mDisLikeEasySnackBar.isShown()) {
            mDisLikeEasySnackBar.dismiss();
        }
    }

    @Override
    protected void onViewClick(View mView) {
        switch (mView.getId()) {
            case R.id.iv_dress_finder_card_dislike:
                // The buttons swipe the top card in code, through the same callback as a finger
                // swipe, and reach onSwiped the same way.
                mIsSwipeCausedByClick = true;
                analyticsAS("dressFinder_dislike_click");
                dismissSnackBar();
                mCardCallback.handleCardSwipe(4, 300);
                break;
            case R.id.iv_dress_finder_card_like:
                mIsSwipeCausedByClick = true;
                analyticsAS("dressFinder_like_click");
                dismissSnackBar();
                mCardCallback.handleCardSwipe(8, 300);
                break;
            case R.id.tv_dress_finder_card_result_try_again:
                analyticsAS("dressFinder_tryAgain_click");
                ((DressFinderActivity) mActivity).changeFragment(1, null);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. The returned "data" list replaces the current selection, and
        // other results leave it unchanged.
        if (requestCode == 1011 && -1 == resultCode) {
            ArrayList<String> arrayList = (ArrayList<String>) data.getSerializableExtra("data");
            mSelectedShowroomIds.clear();
            mSelectedShowroomIds.addAll(arrayList);
        }
    }
}
