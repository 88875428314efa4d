/*
 * Shows an empty-state panel: an image, a message, an action button and, when goods are supplied,
 * a horizontal strip of recommended goods whose items open the goods detail screen. The
 * constructors inflate the layout and connect the strip's adapter. setData then fills in and shows
 * the parts for a given empty case.
 */
package com.lorlania.ayuanofindianas.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.goods.GoodsDetailAct;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.bean.YgGoodsBean;

import java.util.List;

public class EmptyList_Layout extends LinearLayout {
	private TextView emptyBut, emptyValue;
	private ImageView emptyImg;
	private LinearLayout nodataLayout;
	private HorizontalListViewAdapter hListViewAdapter;
	private Context context;

	public EmptyList_Layout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public EmptyList_Layout(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private HorizontalListView horizontalListView;

	/**
	 * 数据为空时显示内容
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.common_emptylist_cart, this);
		nodataLayout = (LinearLayout) view.findViewById(R.id.nodata_horizon_listview);
		emptyImg = (ImageView) view.findViewById(R.id.no_goods_image);
		emptyValue = (TextView) view.findViewById(R.id.no_goods_value);
		emptyBut = (TextView) view.findViewById(R.id.no_goods_but);
		horizontalListView = (HorizontalListView) view.findViewById(R.id.horizon_listview);
		hListViewAdapter = new HorizontalListViewAdapter(context);
		horizontalListView.setAdapter(hListViewAdapter);
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked item is read back through the list view, and its goods id and stage
				// are passed to GoodsDetailAct as intent extras.
				YgGoodsBean ygGoods = (YgGoodsBean) horizontalListView
						.getItemAtPosition(position);
				Intent intent = new Intent(context, GoodsDetailAct.class);
				intent.putExtra("current_goods_id", ygGoods.getGoods_id());
				intent.putExtra("current_stage_id", ygGoods.getGoods_stage());
				context.startActivity(intent);
			}
		});
	}

	/**
	 * @param resId
	 *            为显示图片的id
	 * @param tvs
	 *            为需要显示文案的id 格式为：new String[]{"第一个TextView的Text","第二个TextView的Text"}
	 * @param listener
	 *            为第二个TextView添加的监听，如果不传，则为默认监听，点击返回首页
	 */
	public void setData(int resId, String[] tvs, List<YgGoodsBean> like_goods_list, View.OnClickListener listener, View.OnClickListener imageOnClick) {
		// A negative resource id ends the whole call, so nothing else in the panel changes.
		if (resId < 0) {
			System.out.println("图片资源id不可为空！！！");
			return;
		} else {
			// The recommendation strip is shown only for a non-empty list and is hidden otherwise.
			if (like_goods_list != null && like_goods_list.size() > 0) {
				nodataLayout.setVisibility(VISIBLE);
				hListViewAdapter.setLike_goods_list(like_goods_list);
				hListViewAdapter.notifyDataSetChanged();
			} else {
				nodataLayout.setVisibility(GONE);
			}
			if (listener == null) {
				emptyBut.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The default button posts message 2441 to MainAct's static handler, then
						// blocks the clicking thread for 300 ms before starting MainAct with the
						// home fragment. SINGLE_TOP with CLEAR_TOP reuses an existing MainAct and
						// clears the activities above it.
						MainAct.myHandler.sendEmptyMessage(2441);
						try {
							new Thread();
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(context, MainAct.class);
						intent.putExtra("fragment", "home");
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					}
				});
			} else {
				emptyBut.setOnClickListener(listener);
			}
			emptyImg.setImageResource(resId);
			// Without imageOnClick, any listener set earlier on the image stays in place.
			if (imageOnClick != null) {
				emptyImg.setOnClickListener(imageOnClick);
			}
			// The first string fills the message. A second, non-empty string shows and labels the
			// button, while an empty or null one hides it. With only one string, the button's
			// visibility is left unchanged.
			if (tvs.length > 0) {
				emptyValue.setVisibility(VISIBLE);
				emptyValue.setText(tvs[0]);
			}
			if (tvs.length > 1) {
				if (tvs[1] != null && !"".equals(tvs[1])) {
					emptyBut.setVisibility(VISIBLE);
					emptyBut.setText(tvs[1]);
				} else {
					emptyBut.setVisibility(GONE);
				}
			}
		}
	}

}
