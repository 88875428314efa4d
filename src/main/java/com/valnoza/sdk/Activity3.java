package com.valnoza.sdk;

import android.app.Activity;

/**
 * 长按微信二维码后打开的界面
 */
public class Activity3 extends Activity {
}
