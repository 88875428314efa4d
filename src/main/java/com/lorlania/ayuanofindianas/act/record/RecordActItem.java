/*
 * Shows a menu of record rows whose title and visible rows depend on the "act" extra. onCreate
 * reads act and the user id, binds the rows in initView, then sets the title and hides rows for
 * some act values. Tapping a row starts RecordAct with an act value fixed by that row's view id,
 * not by the act this screen was opened with, and always passes the same user id.
 */
package com.lorlania.ayuanofindianas.act.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.R;

public class RecordActItem extends MyActivity {
	private String act;
	private String current_user_id;
	private TextView tv_barname;
	private LinearLayout single_record;
	private LinearLayout multi_record;
	private LinearLayout notax_record;
	private LinearLayout entity_record;
	private LinearLayout card_record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_user_item);

		// 全局参数
		//最好在启动时判断是否传入了正确的参数如果没有传递就finish本页面
		Intent intent = getIntent();
		this.act = intent.getStringExtra("act");
		this.current_user_id = intent.getStringExtra("current_user_id");
		// initView must run before the act branches below, because they use the views it binds.
		// act must be non-null for the equals calls.
		initView();

		// Purchase records keep the single, multi and no-tax rows and hide the two win rows, and
		// user win records do the reverse. The other listed acts only change the title, and an
		// unlisted act leaves the layout's own title and every row.
		if (this.act.equals("yg_buy_record")) {
			tv_barname.setText("购买记录");
			entity_record.setVisibility(View.GONE);
			card_record.setVisibility(View.GONE);
		} else if (this.act.equals("yg_buy_multi_record")) {
			tv_barname.setText("多期参与");
		} else if (this.act.equals("user_win_record")) {
			tv_barname.setText("中奖记录");
			single_record.setVisibility(View.GONE);
			multi_record.setVisibility(View.GONE);
			notax_record.setVisibility(View.GONE);
		} else if (this.act.equals("yg_win_record")) {
			tv_barname.setText("中奖实物");
		} else if (this.act.equals("yg_win_card_record")) {
			tv_barname.setText("中奖卡类");
		} else if (this.act.equals("yg_old_announce_record")) {
			tv_barname.setText("往期揭晓");
		} else if (this.act.equals("yg_share_order_record")) {
			tv_barname.setText("晒单记录");
		} else if (this.act.equals("no_tax_record")) {
			tv_barname.setText("免税记录");
		}
	}

	public void initView() {

		tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);

		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);

		single_record = (LinearLayout) findViewById(R.id.yg_buy_single_record);
		// Each row gets its own listener instance; they all share the id switch in MyOnClick.
		single_record.setOnClickListener(new MyOnClick());

		multi_record = (LinearLayout) findViewById(R.id.user_yg_multi_record);
		multi_record.setOnClickListener(new MyOnClick());

		notax_record = (LinearLayout) findViewById(R.id.user_notax_record);
		notax_record.setOnClickListener(new MyOnClick());

		entity_record = (LinearLayout) findViewById(R.id.user_win_entity_record);
		entity_record.setOnClickListener(new MyOnClick());

		card_record = (LinearLayout) findViewById(R.id.user_win_card_record);
		card_record.setOnClickListener(new MyOnClick());
	}

	/**
	 * Maps the clicked row's view id to the act value passed to RecordAct and forwards
	 * current_user_id each time. Ids not listed fall through and do nothing.
	 */
	public class MyOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yg_buy_single_record:
				Intent single_record_intent = new Intent(RecordActItem.this,
						RecordAct.class);
				single_record_intent.putExtra("act", "yg_buy_single_record");
				single_record_intent.putExtra("current_user_id",
						current_user_id);
				startActivity(single_record_intent);
				break;
			case R.id.user_yg_multi_record:
				Intent multi_record_intent = new Intent(RecordActItem.this,
						RecordAct.class);
				multi_record_intent.putExtra("act", "yg_buy_multi_record");
				multi_record_intent.putExtra("current_user_id",
						current_user_id);
				startActivity(multi_record_intent);
				break;
			case R.id.user_notax_record:
				Intent notax_record_intent = new Intent(RecordActItem.this,
						RecordAct.class);
				notax_record_intent.putExtra("act", "no_tax_record");
				notax_record_intent.putExtra("current_user_id",
						current_user_id);
				startActivity(notax_record_intent);
				break;
			case R.id.user_win_entity_record:
				Intent entity_record_intent = new Intent(RecordActItem.this,
						RecordAct.class);
				entity_record_intent.putExtra("act", "yg_win_record");
				entity_record_intent.putExtra("current_user_id",
						current_user_id);
				startActivity(entity_record_intent);
				break;
			case R.id.user_win_card_record:
				Intent card_record_intent = new Intent(RecordActItem.this,
						RecordAct.class);
				card_record_intent.putExtra("act", "yg_win_card_record");
				card_record_intent.putExtra("current_user_id",
						current_user_id);
				// Only the card row sends a money extra.
				card_record_intent.putExtra("current_money", (double) 0);// TODO
																		// 余额为0现在测试
				startActivity(card_record_intent);
				break;
			default:
				break;
			}
		}

	}

}
