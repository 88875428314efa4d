/*
 * Left-hand category list. The host sets the data list and the three selected ids, and getView
 * highlights each row whose brand, class and price area all equal the selection. The ids are read
 * only in getView, so the host must call notifyDataSetChanged after changing them. Several rows
 * highlight together if they share the same three values.
 */
package com.lorlania.ayuanofindianas.act.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.bean.GoodsCategoryBean;

import java.util.List;

/**
 * 商品分类左侧列表：品牌、分类、价格区间都与当前选择相同的一行标为选中
 */
public class GoodsCategoryAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsCategoryBean> categoryData;
	// 默认选中“全部商品”（0/0/0），与分类页的初始条件一致
	private String selectedBrand = "0";
	private String selectedClass = "0";
	private String selectedPrice = "0";

	public GoodsCategoryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 保存列表的引用：调用方原地清空、重新填充后调用 notifyDataSetChanged 即可
	 */
	public void setCategoryData(List<GoodsCategoryBean> categoryData) {
		this.categoryData = categoryData;
	}

	public void setSelectedPosBrand(String brand_id) {
		this.selectedBrand = brand_id;
	}

	public void setSelectedPosClass(String class_id) {
		this.selectedClass = class_id;
	}

	public void setSelectedPosPrice(String price_area) {
		this.selectedPrice = price_area;
	}

	@Override
	public int getCount() {
		return categoryData == null ? 0 : categoryData.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.act_main_goods_menu_left_item_class, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.category_left_text_class);
		GoodsCategoryBean bean = categoryData.get(position);
		text.setText(bean.getName());
		// Both branches repaint every row, including recycled ones, so no stale highlight remains.
		boolean selected = equalsId(selectedBrand, bean.getBrand_id()) && equalsId(selectedClass, bean.getClass_id())
				&& equalsId(selectedPrice, bean.getPrice_area());
		if (selected) {
			text.setTextColor(Color.parseColor("#dc0e0e"));
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			text.setTextColor(Color.parseColor("#333333"));
			convertView.setBackgroundColor(Color.parseColor("#f0f0f0"));
		}
		return convertView;
	}

	/**
	 * Null-tolerant comparison: two nulls match, while null and any string do not.
	 */
	private static boolean equalsId(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
