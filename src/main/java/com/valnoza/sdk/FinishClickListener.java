/*
 * Dialog button handler that closes the fragment's whole host activity, not just the dialog.
 */
package com.valnoza.sdk;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	final AliF2 fragment;

	FinishClickListener(AliF2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		
		this.fragment.getActivity().finish();
	}
}
