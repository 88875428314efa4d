/*
 * Grid adapter for image tiles. It keeps its own copy of the path list, getView shows each path
 * through the shared BitmapUtils, and addItem inserts a path and refreshes the grid. Callers read
 * the current tiles through getDatas.
 */
package com.lorlania.ayuanofindianas.act.main.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorlania.ayuanofindianas.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 晒单图片格子：每格一张图片（本地路径或 assets/ 下的添加按钮图），格子大小由调用方给出
 */
public class ImageAdapter extends BaseAdapter {

	private Context context;
	private List<String> datas;
	private BitmapUtils bitmapUtils;
	private float itemWidth, itemHeight;

	/**
	 * 复制一份传入的列表，调用方之后对自己列表的增删不会影响这里
	 */
	public ImageAdapter(Context context, ArrayList<String> datas, BitmapUtils bitmapUtils,
			float itemWidth, float itemHeight) {
		this.context = context;
		this.datas = new ArrayList<String>(datas);
		this.bitmapUtils = bitmapUtils;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
	}

	/**
	 * Returns the internal copy, not the list the caller passed in. Changing it directly skips
	 * notifyDataSetChanged, so the grid will not refresh.
	 */
	public List<String> getDatas() {
		return datas;
	}

	/**
	 * position must lie between 0 and the current size inclusive; otherwise ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public void addItem(int position, String path) {
		datas.add(position, path);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.image_item, parent, false);
			// The size is set only when a view is first inflated, and recycled views keep it, so
			// itemWidth and itemHeight act as fixed for the adapter's life. The int cast drops any
			// fraction.
			convertView.setLayoutParams(new AbsListView.LayoutParams((int) itemWidth, (int) itemHeight));
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageitem_iv);
		bitmapUtils.display(imageView, datas.get(position));
		return convertView;
	}
}
