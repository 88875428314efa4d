/*
 * Adapts a list of Card objects for a list or grid view. Every row is built from the resource-apk
 * layout named by name, and the card's name is written into that row's keyboard_item_tv text view.
 */
package com.valnoza.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Card;

import java.util.ArrayList;

/**
 * 数字键盘的按键，布局来自资源apk
 */
public class CreditAdapter extends BaseAdapter {

	private Context context;
	private String name;
	private ArrayList<Card> cardList;
	private ReflectResource reflectResource;

	public CreditAdapter(Context context, String name, ArrayList<Card> cardList, ReflectResource reflectResource) {
		this.context = context;
		this.name = name;
		this.cardList = cardList;
		this.reflectResource = reflectResource;
	}

	@Override
	public int getCount() {
		return cardList.size();
	}

	@Override
	public Object getItem(int position) {
		return cardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so an id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call inflates a new row. A layout name missing from
		// the resource apk makes this lookup throw.
		View view = reflectResource.getResApkLayoutView(context, name);
		TextView textView = (TextView) reflectResource.getResApkWidgetView(view, "keyboard_item_tv");
		textView.setText(cardList.get(position).getName());
		return view;
	}
}
