package com.android.widgets.library.cardview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.widgets.library.utils.WidgetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe handling of the card deck. The top card is swiped left or right (by finger through the
 * ItemTouchHelper, or by handleCardSwipe); the item behind it is then reported to the
 * OnSwipeListener, which removes it from the adapter. handleRollBackCard brings the last swiped
 * card back.
 */
public class CardItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    /**
     * Directions reported by OnSwipeListener.onSwiped.
     */
    public static final int SWIPED_LEFT = 1;
    public static final int SWIPED_RIGHT = 4;

    private static final float MAX_ROTATION = 15f;

    private final RecyclerView mRecyclerView;
    private final RecyclerView.Adapter mAdapter;
    /**
     * The items of the deck in card order, copied so the caller's list is left as it is.
     */
    private final List<T> mDataList;
    private T mLastSwipedItem;
    private boolean mHasLastSwipedItem;
    private boolean mIsAnimating;
    private OnSwipeListener<T> mListener;

    public CardItemTouchHelperCallback(CardRecyclerView recyclerView, RecyclerView.Adapter adapter, List<T> dataList) {
        mRecyclerView = recyclerView;
        mAdapter = adapter;
        mDataList = dataList == null ? new ArrayList<T>() : new ArrayList<>(dataList);
    }

    public void setOnSwipedListener(OnSwipeListener<T> listener) {
        mListener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Only the top card moves, and only sideways.
        int swipeFlags = viewHolder.getLayoutPosition() == 0 ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        return makeMovementFlags(0, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * CardLayoutManager starts the swipes itself, so the helper does not pick cards on its own.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        viewHolder.itemView.setOnTouchListener(null);
        handleSwiped(viewHolder, direction);
    }

    private void handleSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getLayoutPosition();
        T item = null;
        if (position >= 0 && position < mDataList.size()) {
            item = mDataList.remove(position);
            mLastSwipedItem = item;
            mHasLastSwipedItem = true;
        }
        if (mListener != null) {
            mListener.onSwiped(viewHolder, item,
                    direction == ItemTouchHelper.LEFT ? SWIPED_LEFT : SWIPED_RIGHT);
            // The listener removes the card from the adapter; an empty adapter ends the deck.
            if (mAdapter.getItemCount() == 0) {
                mListener.onSwipedClear();
            }
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            onCardMoved(viewHolder, dX);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setRotation(0f);
    }

    /**
     * Tilts the moved card, brings the cards below one step up as it goes, and reports the move.
     */
    private void onCardMoved(RecyclerView.ViewHolder viewHolder, float dX) {
        float threshold = mRecyclerView.getWidth() * getSwipeThreshold(viewHolder);
        float ratio = threshold > 0 ? Math.max(-1f, Math.min(1f, dX / threshold)) : 0f;
        viewHolder.itemView.setRotation(ratio * MAX_ROTATION);

        int translationGap = WidgetUtil.dp2px(mRecyclerView.getContext(), CardLayoutManager.TRANSLATION_GAP_DP);
        float fraction = Math.abs(ratio);
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            int level = mRecyclerView.getChildLayoutPosition(child);
            if (level > 0) {
                float step = level - fraction;
                child.setScaleX(1 - step * CardLayoutManager.SCALE_GAP);
                child.setScaleY(1 - step * CardLayoutManager.SCALE_GAP);
                child.setTranslationY(step * translationGap);
            }
        }

        if (mListener != null) {
            int direction = dX < 0 ? ItemTouchHelper.LEFT : dX > 0 ? ItemTouchHelper.RIGHT : 0;
            mListener.onSwiping(viewHolder, ratio, direction);
        }
    }

    /**
     * Swipes the top card away without a finger, as the like and dislike buttons do.
     *
     * @param direction ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
     * @param duration  animation time in milliseconds
     */
    public void handleCardSwipe(final int direction, long duration) {
        if (mIsAnimating || mAdapter.getItemCount() == 0) {
            return;
        }
        final RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(0);
        if (viewHolder == null) {
            return;
        }
        final View view = viewHolder.itemView;
        float target = mRecyclerView.getWidth() * (direction == ItemTouchHelper.LEFT ? -1.5f : 1.5f);
        mIsAnimating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float dX = (float) animation.getAnimatedValue();
                view.setTranslationX(dX);
                onCardMoved(viewHolder, dX);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimating = false;
                view.setOnTouchListener(null);
                handleSwiped(viewHolder, direction);
                // The view may be reused for another card after the adapter update; the layout
                // that follows runs before the next frame is drawn, so no jump is seen.
                view.setTranslationX(0f);
                view.setRotation(0f);
            }
        });
        animator.start();
    }

    /**
     * Puts the last swiped item back on top, and once the caller has added its card back to the
     * adapter, slides that card in from the side it left by.
     *
     * @param direction ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
     * @param duration  animation time in milliseconds
     */
    public void handleRollBackCard(final int direction, final long duration) {
        if (mHasLastSwipedItem) {
            mDataList.add(0, mLastSwipedItem);
            mLastSwipedItem = null;
            mHasLastSwipedItem = false;
        }
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(0);
                if (viewHolder == null) {
                    return;
                }
                View view = viewHolder.itemView;
                float from = mRecyclerView.getWidth() * (direction == ItemTouchHelper.LEFT ? -1f : 1f);
                view.setTranslationX(from);
                view.setRotation(direction == ItemTouchHelper.LEFT ? -MAX_ROTATION : MAX_ROTATION);
                view.animate().translationX(0f).rotation(0f).setDuration(duration).start();
            }
        });
    }
}
