/*
 * Hides the soft keyboard and clears focus when a touch starts outside the focused EditText, for
 * any activity extending this class.
 */
package com.solreren.az.base;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public abstract class EditBaseActivity extends BaseActivity {
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean should = false;
		// Only ACTION_DOWN is checked. Other actions go to the window first and fall back to
		// onTouchEvent when no view takes them.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				View v = getCurrentFocus();//得到第一次点击屏幕焦点
				if (isShouldHideInput(v, ev)) {//判断用户是否点击在输入框以外
					InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (manager != null) {
						manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
						v.clearFocus();
					}
				}
				return super.dispatchTouchEvent(ev);
			default:
				//必不可少，否则所有的组件都不会有TouchEvent了
				if (getWindow().superDispatchTouchEvent(ev)) {
					return true;
				}
				return should ? should : onTouchEvent(ev);
		}
	}

	/**
	 * 判断用户是否点击在输入框以外，是则需要隐藏键盘
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when the focused view is an EditText and the touch lies outside its
		// bounds in window coordinates. Edges count as outside: an EditText at left 10 with width
		// 100 has right 110, so a touch at x 110 hides the keyboard.
		if (v != null && v instanceof EditText) {
			int[] leftTop = {0, 0};
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
