/*
 * ViewPager whose swiping can be switched off. With mFlipEnabled false, both touch hooks return
 * false, so the pager neither intercepts nor consumes touches and its children still get them.
 * Page changes made in code are not blocked.
 */
package com.android.widgets.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

  private boolean mFlipEnabled = true;

  public CustomViewPager(Context context) {
    super(context);
  }

  public CustomViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setFlipEnable(boolean enabled){
    mFlipEnabled = enabled;
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    return mFlipEnabled && super.onInterceptTouchEvent(ev);
  }

  @Override public boolean onTouchEvent(MotionEvent ev) {
    return mFlipEnabled && super.onTouchEvent(ev);
  }
}
