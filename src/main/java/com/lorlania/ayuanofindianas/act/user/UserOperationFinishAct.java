/*
 * Shows a result screen for a finished user operation: the "title" extra becomes the action bar
 * title and, with 成功 appended, the body message, and the back button is wired to this activity.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.R;

/**
 * 操作成功界面。Extra "title"：操作名称，作为标题并显示"…成功"。
 */
public class UserOperationFinishAct extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_operation_finish);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.actionbar_tv_name)).setText(title);
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(this);
		((TextView) findViewById(R.id.finish_tv)).setText(title + "成功");
	}
}
