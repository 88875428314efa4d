/*
 * Routes push broadcasts to screens. onReceive first refreshes the static actIsTop flag through
 * upActIsTop. It then handles two actions: an opened notification is reported and passed to
 * sendActivity, and "showNotifyAction" opens settings or login when this app's package is in
 * front, else LoginingAct. sendActivity stores the bundle in Code.jpushData. If the app is not in
 * front it starts LoginingAct with the extras; otherwise it parses the extra JSON and lets its
 * first key pick the target screen.
 */
package com.lorlania.ayuanofindianas;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.lorlania.ayuanofindianas.act.ext.ExtAct;
import com.lorlania.ayuanofindianas.act.goods.GoodsDetailAct;
import com.lorlania.ayuanofindianas.act.main.LoginingAct;
import com.lorlania.ayuanofindianas.act.main.WebViewAct;
import com.lorlania.ayuanofindianas.act.main.activity.New_PrizeActivity;
import com.lorlania.ayuanofindianas.act.record.RecordAct;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;
import com.lorlania.ayuanofindianas.act.user.UserSettingNoticeAct;
import com.lorlania.ayuanofindianas.act.user.UserSettingsAct;
import com.lorlania.ayuanofindianas.act.user.UserSignInAct;
import com.lorlania.ayuanofindianas.bean.Code;
import com.lorlania.ayuanofindianas.bean.UserBean;
import com.lorlania.ayuanofindianas.util.UpdateManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushReceiver extends BroadcastReceiver {

	private static final String TAG = "JPush";
	/**
	 * Shared by both methods and set only by upActIsTop, which can turn it true but never back to
	 * false; only onReceive clears it.
	 */
	private static boolean actIsTop = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Cleared before each check, since upActIsTop only ever sets the flag, and a true value
		// left by an earlier broadcast would otherwise persist.
		actIsTop = false;
		upActIsTop(context);
		// In this method the user matters only to the "showNotifyAction" branch, where signed in
		// means non-null with a non-blank user id.
		UserBean user = ((MyApplication) context.getApplicationContext())
				.getUseInfoVo();

		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyJPushReceiver] onReceive - " + intent.getAction()
					+ ", extras: " + printBundle(bundle));
			// The open is reported with the message id from the extras before any screen is
			// chosen.
			JPushInterface.reportNotificationOpened(context,
					bundle.getString(JPushInterface.EXTRA_MSG_ID));
			sendActivity(context, bundle);
		} else if ("showNotifyAction".equals(intent.getAction())) {
			if (actIsTop) {
				Intent i = new Intent();
				if (user != null && !user.getUserId().trim().equals("")) {
					i.setClass(context, UserSettingsAct.class);
				} else {
					i.setClass(context, UserLoginAct.class);
				}
				// NEW_TASK is needed because the start comes from a receiver Context, not from an
				// Activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else {
				// When another package is in front, LoginingAct is started instead, whatever the
				// sign-in state.
				Intent i = new Intent(context, LoginingAct.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}

	}

	/**
	 * 本程序的界面是否处于最顶端
	 * 
	 * @param context
	 */
	private static void upActIsTop(Context context) {
		// Only the single most recent task is requested, and the flag becomes true only if that
		// task's top activity belongs to "com.lorlania.ayuanofindianas".
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 获得当前运行的task
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager
				.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			if ("com.lorlania.ayuanofindianas"
					.equals(tasksInfo.get(0).topActivity.getPackageName())) {
				actIsTop = true;
			}
		}
	}

	// 打印 intent 中的 JPush extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Only the "cn.jpush.android.EXTRA" key is written, so the result is an empty string when
		// that key is absent.
		for (String key : bundle.keySet()) {
			if(key.equals("cn.jpush.android.EXTRA")){
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));				
			}
		}
		return sb.toString();
	}

	/**
	 * 根据推送的extra数据跳转到对应界面
	 */
	public static void sendActivity(Context context, Bundle bundle) {
		upActIsTop(context);
		// The bundle is stored before the front check, so both branches leave it in
		// Code.jpushData.
		Code.jpushData = bundle;
		System.out.println("jpush-------" + Code.jpushData);
		if (!actIsTop) {
			// 当程序未被打开
			Intent i = new Intent(context, LoginingAct.class);
			// When the app is not in front, no JSON is parsed here; the whole bundle travels to
			// LoginingAct as extras.
			i.putExtras(bundle);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else {
			// 当程序在前台运行
			if (android.text.TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
				Log.i(TAG, "********This message has no Extra data **********");
				return;
			}

			try {
				JSONObject json = new JSONObject(
						bundle.getString(JPushInterface.EXTRA_EXTRA));
				UserBean user = ((MyApplication) context
						.getApplicationContext()).getUseInfoVo();
				// An empty JSON object such as {} starts nothing.
				if(!json.keys().hasNext()){
					return;
				}
				// Only the first key from the iterator is used. For example,
				// {"LocalInterface":"notice"} gives key "LocalInterface" and value "notice", which
				// selects UserSettingNoticeAct.
				String key = json.keys().next().toString();
				String value = json.optString(key);
				Intent i = new Intent();

				if (key.equals("webPage")) {
					i.setClass(context, WebViewAct.class);
					i.putExtra("url", "" + value);
					i.putExtra("barname", "英雄夺宝");

				} else if (key.equals("versionUpdat")) {
					// A version-update push hands off to UpdateManager and starts no activity; a
					// "message" key starts nothing.
					new UpdateManager(context).checkUpdateInfo("abot");
					return;
				} else if (key.equals("message")) {
					return;
				} else if (key.equals("LocalInterface")) {
					if (value.equals("notice")) {
						i.setClass(context, UserSettingNoticeAct.class);
					} else if (value.contains("goodsDetail")) {
						// Example: "goodsDetail?goods_id=12&stage_id=3" gives goodsId "12" and
						// stageId "3". Without '?' or '&' the message is ignored.
						if (!value.contains("?") || !value.contains("&")) {
							return;
						}
						// The offset 9 is the length of both "goods_id=" and "stage_id=". The
						// goods id runs up to the first '&', and the stage id runs to the end of
						// the string.
						String goodsId = value.substring(value.indexOf("goods_id=")
								+ 9, value.indexOf("&"));
						String stageId = value.substring(value.indexOf("stage_id=")
								+ 9, value.length());

						// If the key or value matches no branch, the intent has no target class
						// and nothing is started.
						i.setClass(context, GoodsDetailAct.class);
						i.putExtra("current_goods_id", goodsId);
						i.putExtra("current_stage_id", stageId);
					} else if (value.equals("signIn")) {
						i.setClass(context, UserSignInAct.class);
						// Each signed-in branch below repeats this check. A signed-out user goes
						// to UserLoginAct with select "jPush" and the full original bundle.
						if (user != null
								&& !user.getUserId().trim()
										.equals("")) {
							// Here "act" carries the Class object itself, while the share and gift
							// branches put a string.
							i.putExtra("act", UserSignInAct.class);
							i.putExtra("current_user_id",
									user.getUserId());
						} else {
							i.setClass(context, UserLoginAct.class);
							i.putExtra("select", "jPush");
							i.putExtras(bundle);
						}
					} else if (value.equals("share")) {
						if (user != null
								&& !user.getUserId().trim()
										.equals("")) {
							i.setClass(context, RecordAct.class);
							i.putExtra("act", "yg_share_order_record");
							i.putExtra("current_user_id",
									user.getUserId());
						} else {
							i.setClass(context, UserLoginAct.class);
							i.putExtra("select", "jPush");
							i.putExtras(bundle);
						}
					} else if (value.equals("gift")) {
						if (user != null
								&& !user.getUserId().trim()
										.equals("")) {
							i.setClass(context, ExtAct.class);
							i.putExtra("act", "ext_user_gift");
							i.putExtra("fromActivity", "jpushReceiver");
							i.putExtra("current_user_id",
									user.getUserId());
						} else {
							i.setClass(context, UserLoginAct.class);
							i.putExtra("select", "jPush");
							i.putExtras(bundle);
						}

					} else if (value.equals("prize")) {
						if (user != null
								&& !user.getUserId().trim()
										.equals("")) {
							i.setClass(context,
									New_PrizeActivity.class);
							i.putExtra("current_user_id",
									user.getUserId());
						} else {
							i.setClass(context, UserLoginAct.class);
							i.putExtra("select", "jPush");
							i.putExtras(bundle);
						}
					}
				}
				if (i.getComponent() == null) {
					return;
				}
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);

			} catch (JSONException e) {
				// Malformed extra JSON is only logged, and no activity is started.
				Log.e(TAG, "******Get message extra JSON error!******");
			}

		}
	}
}
