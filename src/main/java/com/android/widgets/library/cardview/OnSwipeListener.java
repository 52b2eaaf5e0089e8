package com.android.widgets.library.cardview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe callbacks of the card deck, T being the type of the item behind each card.
 */
public interface OnSwipeListener<T> {

    /**
     * Called while the top card moves.
     *
     * @param ratio     how far the card is towards a swipe, -1..1 (negative to the left)
     * @param direction ItemTouchHelper.LEFT (4) or ItemTouchHelper.RIGHT (8), 0 when centred
     */
    void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

    /**
     * Called once the card has left the deck.
     *
     * @param direction {@link CardItemTouchHelperCallback#SWIPED_LEFT} or
     *                  {@link CardItemTouchHelperCallback#SWIPED_RIGHT}
     */
    void onSwiped(RecyclerView.ViewHolder viewHolder, T t, int direction);

    /**
     * Called after the last card of the deck was swiped.
     */
    void onSwipedClear();
}
