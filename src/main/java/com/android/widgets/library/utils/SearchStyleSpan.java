/*
 * Renders its span as fake bold on the paint for both drawing and measuring, then applies the
 * style given to the constructor on top, so width and glyphs stay consistent.
 */
package com.android.widgets.library.utils;

import android.text.TextPaint;
import android.text.style.StyleSpan;

public class SearchStyleSpan extends StyleSpan {
	public SearchStyleSpan(int style) {
		super(style);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setFakeBoldText(true);
		super.updateDrawState(ds);
	}

	@Override
	public void updateMeasureState(TextPaint ds) {
		ds.setFakeBoldText(true);
		super.updateMeasureState(ds);
	}
}
