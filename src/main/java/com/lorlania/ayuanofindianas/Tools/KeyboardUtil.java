/*
 * Attaches a numeric keyboard layout to a KeyboardView and routes its keys into one EditText.
 * Digit keys insert at the cursor and the delete key removes the character before it; other keys
 * and all gestures do nothing.
 */
package com.lorlania.ayuanofindianas.Tools;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.widget.EditText;

import com.lorlania.ayuanofindianas.R;

/** 数字键盘：按键写入输入框 */
public class KeyboardUtil {

	private EditText ed;

	public KeyboardUtil(Context context, EditText edit, KeyboardView keyboardView) {
		this.ed = edit;
		keyboardView.setKeyboard(new Keyboard(context, R.xml.wepay_number));
		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(listener);
	}

	/**
	 * Field initialisers run before the constructor body, so the constructor registers a non-null
	 * listener.
	 */
	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = ed.getText();
			// getSelectionStart is -1 when the field has no selection; delete then does nothing
			// and a digit goes in at position 0.
			int start = ed.getSelectionStart();
			if (primaryCode == Keyboard.KEYCODE_DELETE) {
				if (editable.length() > 0 && start > 0) {
					// Removes one character before the cursor: text 1234 with the cursor at 2
					// becomes 134.
					editable.delete(start - 1, start);
				}
			} else if (primaryCode >= '0' && primaryCode <= '9') {
				// Codes in the '0' to '9' range are treated as the characters themselves, so each
				// inserts one digit.
				editable.insert(Math.max(start, 0), Character.toString((char) primaryCode));
			}
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	};
}
