/*
 * Shows one tag as a single line of centred 13 sp text, padded 12 dp at the sides and 6 dp above
 * and below, with its text colour and rounded background taken from resources. TagContainerLayout
 * makes these views, sets their text and typeface, and attaches the click handlers.
 */
package com.android.widgets.library.tagview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.android.widgets.library.R;
import com.android.widgets.library.utils.WidgetUtil;

/**
 * 单个标签：圆角边框里的一行文字，由 TagContainerLayout 创建。
 */
public class TagView extends AppCompatTextView {

    /**
     * Tag callbacks; position is the tag's index in the list given to setTags.
     */
    public interface OnTagClickListener<T> {
        void onTagClick(int position, T tag);

        void onTagLongClick(int position, T tag);

        void onTagCrossClick(int position);
    }

    public TagView(Context context) {
        super(context);
        int horizontal = WidgetUtil.dp2px(context, 12);
        int vertical = WidgetUtil.dp2px(context, 6);
        setPadding(horizontal, vertical, horizontal, vertical);
        setGravity(Gravity.CENTER);
        // A single line keeps every tag one row high; text wider than the width the container
        // allows is cut rather than wrapped.
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(ContextCompat.getColor(context, R.color.widgets_tag_text));
        setBackgroundResource(R.drawable.widgets_tag_background);
    }
}
