/*
 * Shows how the lucky number of one goods stage is worked out. onCreate reads stage_id, goods_id
 * and goods_publishState from the intent, sets up the list with a hidden footer, and requests the
 * calc info. When the request succeeds, showData refills the shared records list, refreshes
 * RecordAdapter, and writes the A, B, remainder and result lines into the footer. The footer stays
 * hidden until a response arrives, so no partial formula shows while loading. RecordAdapter reads
 * records directly, so it must be notified after every change to that list.
 */
package com.lorlania.ayuanofindianas.act.goods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 计算详情：幸运号码 = 最后50条购买时间（时分秒毫秒）之和 A 除以总需人次 B 的余数 + 10000001。
 * 数据来自 yg_goods_calc_info.do：goods_total、sum_value、announce_num（未揭晓为空）、
 * calc_records[{time, nickname, buy}]
 */
public class GoodsDetailCalcInfoAct extends MyActivity {

	/**
	 * Offset added to the remainder: with sum 1000 and total 7, the remainder is 6 and the fourth
	 * line shows 10000007.
	 */
	private static final long BASE_NUM = 10000001L;
	/**
	 * Shared with RecordAdapter. showData clears and refills this list instead of reassigning it,
	 * so the adapter always sees the same object.
	 */
	private List<JSONObject> records = new ArrayList<JSONObject>();
	private BaseAdapter adapter;
	private View resultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_goods_detail_calc_info);
		String stage_id = getIntent().getStringExtra("stage_id");
		String goods_id = getIntent().getStringExtra("goods_id");
		String goods_publishState = getIntent().getStringExtra("goods_publishState");

		((TextView) findViewById(R.id.actionbar_tv_name)).setText("计算详情");
		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(this);
		((TextView) findViewById(R.id.calc_title)).setText("计算公式：取该商品最后一个人次购买时间前，全站最后50条购买记录的时间，"
				+ "按时、分、秒、毫秒排成数字（如 20:15:25.362 即 201525362）后求和得 A，"
				+ "A 除以该商品总需人次 B 取余数，再加上 10000001，即为幸运号码。");

		ListView calc_list = (ListView) findViewById(R.id.calc_list);
		// Inflated with the list as parent but not attached, so its layout params suit the
		// ListView. It is then added as a non-selectable footer that scrolls below the records.
		resultView = LayoutInflater.from(this).inflate(R.layout.act_goods_detail_calc_result, calc_list, false);
		resultView.setVisibility(View.GONE);
		calc_list.addFooterView(resultView, null, false);
		adapter = new RecordAdapter();
		calc_list.setAdapter(adapter);

		// The listener hides the dialog on success and failure alike, but only success calls
		// showData, so after a failure the footer stays hidden.
		showProgressDialog();
		myApp.getProtocol().requestYgGoodsCalcInfo(this, true, goods_publishState, stage_id, goods_id, 1,
				new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						hideProgressDialog();
						if (isSucc) {
							showData(myApp.getProtocol().fetchYgGoodsCalcInfo());
							return true;
						}
						return false;
					}
				});
	}

	/**
	 * A null json leaves the screen unchanged. A missing calc_records array gives an empty list,
	 * and a missing sum_value or goods_total reads as 0 through optLong.
	 */
	private void showData(JSONObject json) {
		if (json == null) {
			return;
		}
		JSONArray array = json.optJSONArray("calc_records");
		records.clear();
		for (int i = 0; array != null && i < array.length(); i++) {
			records.add(array.optJSONObject(i));
		}
		adapter.notifyDataSetChanged();

		long sum = json.optLong("sum_value");
		long total = json.optLong("goods_total");
		String announce_num = json.optString("announce_num", "");
		((TextView) resultView.findViewById(R.id.calc_result_1)).setText("A = 以上" + records.size() + "条时间之和 = " + sum);
		((TextView) resultView.findViewById(R.id.calc_result_2)).setText("B = 该商品总需人次 = " + total);
		TextView result_3 = (TextView) resultView.findViewById(R.id.calc_result_3);
		TextView result_4 = (TextView) resultView.findViewById(R.id.calc_result_4);
		TextView result = (TextView) resultView.findViewById(R.id.calc_result);
		// A stage that is not announced (empty announce_num) or has a total of zero or less hides
		// the remainder lines. The total check also keeps sum % total from dividing by zero.
		if (announce_num.equals("") || total <= 0) {
			result_3.setVisibility(View.GONE);
			result_4.setVisibility(View.GONE);
			result.setText("等待揭晓");
		} else {
			result_3.setVisibility(View.VISIBLE);
			result_4.setVisibility(View.VISIBLE);
			// The remainder is computed here from sum and total, while the last line shows the
			// server's announce_num; the two are never compared.
			result_3.setText("A ÷ B 的余数 = " + (sum % total));
			result_4.setText("余数 + " + BASE_NUM + " = " + (sum % total + BASE_NUM));
			result.setText("幸运号码：" + announce_num);
		}
		resultView.setVisibility(View.VISIBLE);
	}

	private class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(GoodsDetailCalcInfoAct.this).inflate(
						R.layout.act_goods_detail_calc_info_item, parent, false);
			}
			JSONObject record = records.get(position);
			// time is in epoch milliseconds and is formatted in the device's default time zone.
			// The HHmmssSSS form turns 20:15:25.362 into 201525362, the value that is summed into
			// A.
			Date time = new Date(record.optLong("time"));
			// 参与计算的数值：时分秒毫秒
			String value = new SimpleDateFormat("HHmmssSSS", Locale.CHINA).format(time);
			((TextView) convertView.findViewById(R.id.time)).setText(
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(time) + " → " + value);
			((TextView) convertView.findViewById(R.id.nickname)).setText(record.optString("nickname"));
			((TextView) convertView.findViewById(R.id.buy)).setText(record.optInt("buy") + "人次");
			return convertView;
		}
	}
}
