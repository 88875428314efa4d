/*
 * Posts an auto-cancelling notification. Tapping it sends the "showNotifyAction" broadcast to
 * MyJPushReceiver, which then opens settings, login or LoginingAct.
 */
package com.lorlania.ayuanofindianas;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 显示一条建议开启通知提醒的通知
 *
 */
public class ShowNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent alarmIntent = new Intent(context, MyJPushReceiver.class);
		alarmIntent.setAction("showNotifyAction");
		// Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent and refreshes its extras
		// on each post.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification n = new Notification();
		n.icon = R.drawable.icon;
		n.tickerText = "英雄夺宝";
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.when = System.currentTimeMillis();
		n.setLatestEventInfo(context, "点击开启", "获取最新消息，建议您开启通知提醒", pi);
		
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 2 makes a repeated post replace the earlier notification.
		manager.notify(2, n);
		
	}
}
