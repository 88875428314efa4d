/*
 * Base fragment that caches the application object when attached; myApp is null before onAttach,
 * for example in a constructor.
 */
package com.lorlania.ayuanofindianas;

import android.app.Activity;
import android.support.v4.app.Fragment;

/** 所有 Fragment 的基类 */
public class MyFragment extends Fragment {

	protected MyApplication myApp;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		myApp = (MyApplication) activity.getApplication();
	}
}
