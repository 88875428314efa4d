/*
 * Shows a string array as a tappable list dialog and reports the tapped index to an optional
 * listener. AlertDialog closes the dialog by itself after an item is tapped.
 */
package com.valnoza.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 单选列表对话框，选中一项后关闭并回调其位置
 */
public class CommonListDialog extends DialogFragment {

	private String[] items;
	private OnIntemCheck onIntemCheck;

	/**
	 * The framework re-creates a restored DialogFragment through this empty constructor, so items
	 * stay null until replace is called.
	 */
	public CommonListDialog() {
	}

	public CommonListDialog(String[] items) {
		this.items = items;
	}

	public void setOnItemCheckListener(OnIntemCheck onIntemCheck) {
		this.onIntemCheck = onIntemCheck;
	}

	/**
	 * 更换列表内容，下次显示时生效
	 */
	public void replace(String[] items) {
		this.items = items;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// When no listener is set, a tap only closes the dialog.
				if (onIntemCheck != null) {
					onIntemCheck.onItem(which);
				}
			}
		}).create();
	}

	public interface OnIntemCheck {
		void onItem(int position);
	}
}
