/*
 * Combines the apk path copied by DataManager with the package name under which that apk's
 * resources are looked up.
 */
package com.valnoza.sdk.util;

import android.app.Activity;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;

/**
 * 取资源apk的ReflectResource
 */
public class GetResource {

	public static ReflectResource initResource(Activity activity) {
		// getIdentifier finds names only under this package, so it must match the resource apk's
		// own package.
		return new ReflectResource(GetOtherApkRes.getResources(activity, DataManager.ResAPK), "com.valnoza.libs");
	}
}
