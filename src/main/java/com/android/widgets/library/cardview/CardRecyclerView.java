package com.android.widgets.library.cardview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView holding the card deck; the cards are stacked by CardLayoutManager and swiped with
 * CardItemTouchHelperCallback. The deck does not scroll, so it has no over-scroll glow.
 */
public class CardRecyclerView extends RecyclerView {

    public CardRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public CardRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }
}
