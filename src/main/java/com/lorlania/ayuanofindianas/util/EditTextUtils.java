/*
 * Makes the given EditText stop raising the soft keyboard when it gains focus, and hides any
 * keyboard already shown for its window.
 */
package com.lorlania.ayuanofindianas.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditTextUtils {

	/**
	 * 输入框获得焦点时不再弹出系统键盘（光标仍可见），已弹出的键盘收起
	 */
	public static void hideSoftInputMethod(Context context, EditText ed) {
		ed.setShowSoftInputOnFocus(false);
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
	}
}
