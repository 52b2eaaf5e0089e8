package com.android.widgets.library.cardview;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.widgets.library.utils.WidgetUtil;

/**
 * Stacks the cards of a CardRecyclerView: position 0 is the top card, and up to two more peek
 * out below it, each a little smaller and lower. Only the top card can be swiped; its swipe is
 * handed to the ItemTouchHelper once the finger has moved past the touch slop, so a plain tap
 * still reaches the item click listener.
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Cards laid out at once, the top one included.
     */
    static final int MAX_SHOW_COUNT = 3;
    /**
     * Each card below the top one is this much smaller...
     */
    static final float SCALE_GAP = 0.05f;
    /**
     * ...and this many dp lower.
     */
    static final int TRANSLATION_GAP_DP = 12;

    private final RecyclerView mRecyclerView;
    private final ItemTouchHelper mItemTouchHelper;
    private final int mTouchSlop;

    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        private float mDownX;
        private float mDownY;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - mDownX;
                    float dy = event.getRawY() - mDownY;
                    if (dx * dx + dy * dy > mTouchSlop * mTouchSlop) {
                        RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(v);
                        mItemTouchHelper.startSwipe(holder);
                    }
                    break;
                default:
                    break;
            }
            // The card keeps the gesture so the moves keep coming here until the swipe starts.
            return true;
        }
    };

    public CardLayoutManager(CardRecyclerView recyclerView, ItemTouchHelper itemTouchHelper, int touchSlop) {
        mRecyclerView = recyclerView;
        mItemTouchHelper = itemTouchHelper;
        mTouchSlop = touchSlop;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if (itemCount == 0) {
            return;
        }
        int showCount = Math.min(itemCount, MAX_SHOW_COUNT);
        int translationGap = WidgetUtil.dp2px(mRecyclerView.getContext(), TRANSLATION_GAP_DP);
        // The lowest card is added first, so the top card is the last child: it is drawn over
        // the others and found first by findChildViewUnder.
        for (int position = showCount - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            // Centred, leaving room below for the cards that peek out.
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height - translationGap * (MAX_SHOW_COUNT - 1)) / 2;
            layoutDecoratedWithMargins(view, left, Math.max(top, 0), left + width, Math.max(top, 0) + height);

            // Scaling from the bottom edge keeps each lower card's bottom visible below the one
            // above it.
            view.setPivotX(view.getMeasuredWidth() / 2f);
            view.setPivotY(view.getMeasuredHeight());
            view.setScaleX(1 - position * SCALE_GAP);
            view.setScaleY(1 - position * SCALE_GAP);
            view.setTranslationY(position * translationGap);
            view.setOnTouchListener(position == 0 ? mOnTouchListener : null);
        }
    }
}
