/*
 * Shows or hides the soft keyboard for a view, depending on a flag. Showing focuses the view
 * first.
 */
package com.st.officecamp.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputUtils {
	public static void popSoftkeyboard(Context context, View view,
			boolean isSoftShowing) {
		// 获取InputMethodManager，用于显示或隐藏软键盘
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// When hiding, the view's window token selects the window whose keyboard closes, and the
		// flag 0 passes no extra options.
		if (isSoftShowing) {
			// 先让输入框获取焦点，再强制显示软键盘
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED); // 显示软键盘的方法
		} else {
			// 强制隐藏键盘
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
