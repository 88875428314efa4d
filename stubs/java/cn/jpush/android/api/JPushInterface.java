// Stand-in for the JPush SDK's JPushInterface (push messages, a service that is not rebuilt).
// It delivers nothing; it only keeps whether push is stopped or resumed, per app.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

	private static final String PREFS = "jpush_stand_in";
	private static final String STOPPED = "stopped";

	public static boolean isPushStopped(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(STOPPED, false);
	}

	public static void stopPush(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(STOPPED, true).commit();
	}

	public static void resumePush(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(STOPPED, false).commit();
	}

	/** Would tell the push service that the user opened the message; there is no service. */
	public static void reportNotificationOpened(Context context, String msgId) {
		Log.d("JPushInterface", "notification opened: " + msgId);
	}
}
