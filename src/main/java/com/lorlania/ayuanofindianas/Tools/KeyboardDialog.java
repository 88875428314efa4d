/*
 * Shows a numeric keyboard in a bottom-anchored dialog bound to one EditText, and clamps what is
 * typed into a range. The constructor wires KeyboardUtil to the layout's KeyboardView and sets the
 * window to GlobalConfig.mWinwidth. It then puts the caret at the end, records the text length in
 * the static index and installs setRegion's TextWatcher. Passing -1 for either bound turns off all
 * clamping.
 */
package com.lorlania.ayuanofindianas.Tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lorlania.ayuanofindianas.GlobalConfig;
import com.lorlania.ayuanofindianas.R;

/**
 * 
 * 数字键盘Dialog
 *
 */
public class KeyboardDialog {

	private Dialog mDialog;
	private KeyboardUtil keyboard;
	private EditText carNumber_edt;
	/**
	 * Static, so it is shared by every instance; each construction overwrites it with the
	 * untrimmed text length.
	 */
	public static int index;

	/**
	 * 
	 * @param context 上下文对象
	 * @param carNumber_edt 输入框
	 * @param MAX_MARK 最大值
	 * @param MIN_MARK 最小值
	 */
	public KeyboardDialog(Context context, EditText carNumber_edt, int MAX_MARK, int MIN_MARK) {
		View view = LayoutInflater.from(context).inflate(R.layout.keyboard_dialog, null);

		KeyboardView keyboardView = (KeyboardView) view.findViewById(R.id.keyboard_view);
		keyboard = new KeyboardUtil(context, carNumber_edt, keyboardView);

		mDialog = new Dialog(context, R.style.selectorDialog);
		mDialog.setContentView(view);

		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = GlobalConfig.mWinwidth;
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);

		this.carNumber_edt = carNumber_edt;
		this.carNumber_edt.setSelection(this.carNumber_edt.getText().toString().trim().length());
		index = this.carNumber_edt.getText().toString().length();
		setRegion(context, this.carNumber_edt, MAX_MARK, MIN_MARK);
	}

	public void showKeyBoardDialog() {
		mDialog.show();
	}

	public void hideKeyboardDialog() {
		// cancel, unlike dismiss, triggers a listener set through setOnCancelListener.
		mDialog.cancel();
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		mDialog.setOnCancelListener(onCancelListener);
	}

	/**
	 * 
	 * @param context
	 * @param et
	 * @param MAX_MARK 最大值
	 * @param MIN_MARK 最小值
	 */
	public static void setRegion(final Context context, final EditText et, final int MAX_MARK,
			final int MIN_MARK) {
		TextWatcher tw = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Acts only when the edit starts at the third character or later. For example,
				// with MAX 50, typing the third digit of "123" gives start 2, and 123 > 50
				// replaces the text with "50".
				if (start > 1) {
					if (MIN_MARK == -1 || MAX_MARK == -1)
						return;
					int num;
					try {
						num = Integer.parseInt(s.toString());
					} catch (NumberFormatException e) {
						return;
					}
					if (num > MAX_MARK) {
						s = String.valueOf(MAX_MARK);
						et.setText(s);
					} else if (num < MIN_MARK) {
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !s.equals("")) {
					if (MIN_MARK == -1 || MAX_MARK == -1)
						return;
					// Unparseable text leaves markVal at 0, which then goes through the same range
					// checks.
					int markVal = 0;
					try {
						markVal = Integer.parseInt(s.toString());
					} catch (NumberFormatException e) {
					}
					if (markVal > MAX_MARK) {
						Toast.makeText(context, "剩余可购买" + MAX_MARK + "人次", Toast.LENGTH_SHORT).show();
						et.setText(String.valueOf(MAX_MARK));
						et.setSelection(String.valueOf(MAX_MARK).length());
					} else if (markVal < MIN_MARK) {
						// 仍可继续输入更多位数时不替换
						if (markVal == 0 || (long) markVal * 10 > MAX_MARK) {
							et.setText(String.valueOf(MIN_MARK));
						}
					} else {
						if (MIN_MARK > 1) {
							// 向下取整为最小值的倍数
							if (markVal % MIN_MARK != 0) {
								// For example, with MIN 5, a value of 23 becomes 23 − 3 = 20.
								// setText re-enters the watcher, but 20 is already a multiple, so
								// it stops there.
								markVal = markVal - markVal % MIN_MARK;
								et.setText(String.valueOf(markVal));
							}
						}
					}
				}
			}

		};
		et.addTextChangedListener(tw);
	}

}
