/*
 * Shows one shared record, passed in as a serialized YgRecordBean extra, and lets a logged-in user
 * add a comment to it. initView reads the bean and fills the poster, goods link, text and up to
 * five images. It then calls showDiscuss, which rebuilds the comment list from the bean's
 * share_discuss_array. sendComment posts a comment and, on success, parses the returned
 * share_discuss_array back into the same bean before redrawing, so that bean is the one state the
 * screen draws from. onNewIntent reruns initView so that a reused instance shows the new record.
 */
package com.lorlania.ayuanofindianas.act.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.goods.GoodsDetailAct;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;
import com.lorlania.ayuanofindianas.act.user.UserParticipateAct;
import com.lorlania.ayuanofindianas.bean.YgRecordBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 晒单详情：一条晒单的全部内容、图片和评论，可发表评论
 */
public class RecordDetailShareAct extends MyActivity {

	/**
	 * Record on screen. initView replaces it, and sendComment changes its comment list in place
	 * after a comment is sent.
	 */
	private YgRecordBean share;
	private LinearLayout share_discuss_area;
	private TextView share_discuss_cnt;
	private EditText discuss_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record_detail_share);
		initBarView();
		initView(getIntent());
	}

	/** 以 SINGLE_TOP 打开已在顶部的本界面时，换成新的晒单 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the record now shown, for any later reader of the
		// intent.
		setIntent(intent);
		initView(intent);
	}

	private void initBarView() {
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("晒单详情");
		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(this);
	}

	private void initView(Intent intent) {
		// Callers must put "current_share_record" in the intent, because every following line
		// reads from this bean.
		share = (YgRecordBean) intent.getSerializableExtra("current_share_record");
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

		ImageView share_detail_icon = (ImageView) findViewById(R.id.share_detail_icon);
		ImageLoader.getInstance().displayImage(share.getUser_icon(), share_detail_icon);
		// Tapping the avatar opens the poster's participation screen. SINGLE_TOP with CLEAR_TOP
		// reuses an instance already in the task and clears the screens above it, instead of
		// stacking a new one.
		share_detail_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecordDetailShareAct.this, UserParticipateAct.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("userId", share.getUser_id());
				intent.putExtra("userImage", share.getUser_icon());
				intent.putExtra("userNickName", share.getUser_name());
				intent.putExtra("userDegree", share.getGoods_announce_user_degree());
				intent.putExtra("userMobile", share.getGoods_announce_user_mobile());
				startActivity(intent);
			}
		});
		((TextView) findViewById(R.id.share_detail_user)).setText(share.getUser_name());
		((TextView) findViewById(R.id.share_time)).setText(sf.format(new Date(share.getShare_time())));
		((TextView) findViewById(R.id.share_goods)).setText("(第" + share.getGoods_show_id() + "期) " + share.getGoods_title());
		findViewById(R.id.share_record_goods).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecordDetailShareAct.this, GoodsDetailAct.class);
				intent.putExtra("current_goods_id", share.getGoods_id());
				intent.putExtra("current_stage_id", share.getGoods_show_id());
				startActivity(intent);
			}
		});
		((TextView) findViewById(R.id.share_title)).setText(share.getShare_title());
		((TextView) findViewById(R.id.share_content)).setText(share.getShare_content());

		// There are five fixed image slots. Slot i shows image i when the record has one,
		// otherwise the slot is hidden. For example, with 2 images slots 1 and 2 show and 3 to 5
		// are gone; images past the fifth are not shown.
		int[] imageIds = { R.id.share_image1, R.id.share_image2, R.id.share_image3, R.id.share_image4, R.id.share_image5 };
		for (int i = 0; i < imageIds.length; i++) {
			ImageView image = (ImageView) findViewById(imageIds[i]);
			if (i < share.getShare_image().size()) {
				image.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(share.getShare_image().get(i), image);
			} else {
				image.setVisibility(View.GONE);
			}
		}

		// Both fields are assigned before showDiscuss runs, because it writes into them.
		share_discuss_cnt = (TextView) findViewById(R.id.share_discuss_cnt);
		share_discuss_area = (LinearLayout) findViewById(R.id.share_discuss_area);
		showDiscuss();

		discuss_input = (EditText) findViewById(R.id.discuss_input);
		findViewById(R.id.discuss_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});
	}

	/** 按 share_discuss_array 重画评论列表 */
	private void showDiscuss() {
		List<Map<String, String>> discuss = share.getShare_discuss_array();
		share_discuss_cnt.setText("评论（" + discuss.size() + "）");
		// Old rows are removed first, so redrawing after a send replaces the list instead of
		// appending the same comments again.
		share_discuss_area.removeAllViews();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (Map<String, String> item : discuss) {
			// The row is inflated against the container but not attached, so it gets the
			// container's layout params; addView attaches it below.
			View row = inflater.inflate(R.layout.act_record_detail_share_listitem, share_discuss_area, false);
			ImageLoader.getInstance().displayImage(item.get("user_icon"), (ImageView) row.findViewById(R.id.discuss_icon));
			((TextView) row.findViewById(R.id.discuss_user)).setText(item.get("user_name"));
			// discuss_time is an epoch-millisecond string; a missing or empty value shows a blank
			// time.
			String time = item.get("discuss_time");
			((TextView) row.findViewById(R.id.discuss_time)).setText(
					time == null || time.equals("") ? "" : sf.format(new Date(Long.valueOf(time))));
			((TextView) row.findViewById(R.id.discuss_content)).setText(item.get("discuss_content"));
			share_discuss_area.addView(row);
		}
	}

	/** 发表评论：需登录；成功后用返回的 share_discuss_array 刷新评论 */
	private void sendComment() {
		// Without a logged-in user, the login screen opens and the typed text stays in the input.
		if (myApp.getUseInfoVo() == null) {
			startActivity(new Intent(this, UserLoginAct.class));
			return;
		}
		String content = discuss_input.getText().toString().trim();
		// The text is trimmed first, so input made only of spaces is rejected here.
		if (content.equals("")) {
			myApp.showToastInfo("评论内容不能为空");
			return;
		}
		showProgressDialog();
		myApp.getProtocol().requestShareComment(this, true, "share_comment", myApp.getUseInfoVo().getUserId(),
				share.getId(), content, new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						// The progress dialog is hidden before any branch, so it closes on failure
						// as well as on success.
						hideProgressDialog();
						if (!isSucc) {
							return false;
						}
						// The response body is not passed to the listener; it is read back through
						// the protocol object.
						JSONObject json = myApp.getProtocol().fetchShareComment();
						if (json == null) {
							return false;
						}
						try {
							JSONArray array = json.getJSONArray("share_discuss_array");
							List<Map<String, String>> discuss = new ArrayList<Map<String, String>>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								Iterator<String> keys = item.keys();
								while (keys.hasNext()) {
									String key = keys.next();
									// Every field is copied as a string, so each row map has the
									// keys and string values that showDiscuss reads (user_icon,
									// user_name, discuss_time, discuss_content).
									map.put(key, item.optString(key));
								}
								discuss.add(map);
							}
							// The list is swapped only after the whole array has parsed. If
							// parsing throws, the old comments stay, and the toast, input clear
							// and redraw below still run.
							share.setShare_discuss_array(discuss);
						} catch (Exception e) {
							e.printStackTrace();
						}
						myApp.showToastInfo(json.optString("res_msg"));
						discuss_input.setText("");
						showDiscuss();
						return true;
					}
				});
	}
}
