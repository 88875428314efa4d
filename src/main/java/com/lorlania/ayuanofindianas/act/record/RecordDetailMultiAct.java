/*
 * Shows one record that spans several stages. onCreate reads the record bean and the per-stage
 * list from the intent extras, fills the header fields from the bean, and binds MultiAdapter to
 * the per-stage list. Each row shows the stage number, the number bought and the participation
 * time, with dates formatted by the shared format helper.
 */
package com.lorlania.ayuanofindianas.act.record;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.bean.YgRecordBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 多期参与详情：商品信息和每一期的参与情况（user_buy_multi 每项 goods_stage、user_buy、user_time）
 */
public class RecordDetailMultiAct extends MyActivity {

	/**
	 * Never null after onCreate, because a missing extra becomes an empty list;
	 * MultiAdapter.getCount relies on this.
	 */
	private List<Map<String, String>> user_buy_multi;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record_detail_multi);
		// The cast is unchecked, hence the suppression. Values are read below as strings, one key
		// at a time.
		user_buy_multi = (List<Map<String, String>>) getIntent().getSerializableExtra("user_buy_multi");
		if (user_buy_multi == null) {
			user_buy_multi = new ArrayList<Map<String, String>>();
		}
		YgRecordBean recordBean = (YgRecordBean) getIntent().getSerializableExtra("multi_goods");

		((TextView) findViewById(R.id.actionbar_tv_name)).setText("多期参与详情");
		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(this);

		// Only the first image is shown, and only when the list is not empty.
		if (recordBean.getGoods_image() != null && recordBean.getGoods_image().size() > 0) {
			ImageLoader.getInstance().displayImage(recordBean.getGoods_image().get(0),
					(ImageView) findViewById(R.id.record_multi_image));
		}
		((TextView) findViewById(R.id.record_multi_title)).setText(Html.fromHtml(recordBean.getGoods_title()));
		((TextView) findViewById(R.id.record_multi_total)).setText("总需 : " + recordBean.getGoods_total() + "人次");
		((TextView) findViewById(R.id.record_multi_have)).setText(Html.fromHtml("参与人次 : "
				+ "<font color=\"#dc0e0e\">" + recordBean.getUser_buy() + "</font>人次"));
		((TextView) findViewById(R.id.record_multi_stage)).setText(Html.fromHtml("参与期数 : " + "<font color=\"#dc0e0e\">"
				+ recordBean.getGoods_period_yet() + "/" + recordBean.getUser_stage_multi() + "</font>期"));
		((TextView) findViewById(R.id.record_multi_exitStage)).setText("退款期数: " + recordBean.getGoods_back_period());
		((TextView) findViewById(R.id.record_multi_userTime)).setText("夺宝时间 : " + format(recordBean.getUser_time()));

		((ListView) findViewById(R.id.buy_multi_list)).setAdapter(new MultiAdapter());
	}

	/**
	 * Creates a new formatter on each call. Times are epoch milliseconds, shown in the device's
	 * time zone.
	 */
	private static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
	}

	private class MultiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return user_buy_multi.size();
		}

		@Override
		public Object getItem(int position) {
			return user_buy_multi.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(RecordDetailMultiAct.this).inflate(
						R.layout.act_record_detail_multi_listitem, parent, false);
			}
			Map<String, String> item = user_buy_multi.get(position);
			((TextView) convertView.findViewById(R.id.content_tv_stage)).setText("第" + item.get("goods_stage") + "期");
			((TextView) convertView.findViewById(R.id.content_tv_buy)).setText(item.get("user_buy") + "人次");
			// user_time holds epoch milliseconds as a string. Long.valueOf throws
			// NumberFormatException if the value is not numeric.
			String time = item.get("user_time");
			// 还没开始的期数没有参与时间
			((TextView) convertView.findViewById(R.id.content_tv_time)).setText(
					time == null || time.equals("") ? "等待开期" : format(Long.valueOf(time)));
			return convertView;
		}
	}
}
