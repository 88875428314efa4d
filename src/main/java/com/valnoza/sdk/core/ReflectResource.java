/*
 * Resolves each resource of the separate resource apk by name and type to an id under the given
 * package. It then fetches the layout, view, drawable or string through that apk's Resources.
 */
package com.valnoza.sdk.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 按名字取资源apk中的布局、控件、图片和文字
 */
public class ReflectResource {

	private Resources res;
	private String packageName;

	public ReflectResource(Resources res, String packageName) {
		this.res = res;
		this.packageName = packageName;
	}

	/**
	 * 用宿主的LayoutInflater加载资源apk中的布局
	 */
	public View getResApkLayoutView(Context context, String layoutName) {
		// With a null parent, layout_* attributes on the layout's root are not applied until the
		// view is added to a parent.
		return LayoutInflater.from(context).inflate(res.getLayout(getId(layoutName, "layout")), null);
	}

	public View getResApkWidgetView(View view, String widgetName) {
		return view.findViewById(getResApkWidgetViewID(widgetName));
	}

	public int getResApkWidgetViewID(String widgetName) {
		return getId(widgetName, "id");
	}

	public Drawable getResApkDrawable(String drawableName) {
		return res.getDrawable(getId(drawableName, "drawable"));
	}

	public String getResApkString(String stringName) {
		return res.getString(getId(stringName, "string"));
	}

	/**
	 * getIdentifier returns 0 for an unknown name or a package that does not match the apk. The
	 * Resources getters then throw Resources.NotFoundException.
	 */
	private int getId(String name, String type) {
		return res.getIdentifier(name, type, packageName);
	}
}
