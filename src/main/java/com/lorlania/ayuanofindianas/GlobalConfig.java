/*
 * Process-wide settings in static fields: the preference file name, a debug switch, the server
 * base address and page addresses built from it, guide-page drawables and the screen width.
 */
package com.lorlania.ayuanofindianas;

/** 全局配置 */
public class GlobalConfig {

	/** SharedPreferences 文件名 */
	public static String APP = "ayuanofindianas";

	/** true 时读取 assets 下的测试数据，不访问服务器 */
	public static boolean DEBUG_OPEN = false;

	/** 服务器地址：系统属性 app.host，默认本机 */
	public static String HOST = System.getProperty("app.host", "http://127.0.0.1:8765/");

	/**
	 * Concatenated from HOST when the class loads, so reassigning HOST later leaves these
	 * addresses unchanged.
	 */
	public static String NOTICE = HOST + "notice.html";
	public static String ABOUTUS = HOST + "about_us.html";
	public static String AGREEMENT = HOST + "agreement.html";
	public static String GUARANTEED = HOST + "guaranteed.html";
	public static String REGISTERPROTOCAL = HOST + "register_protocal.html";
	public static String SHARE_LOGO = HOST + "images/share_logo.png";

	/** 引导页图片 */
	public static int[] welcome_img = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };
	/** 引导页圆点：当前页、其他页 */
	public static int[] imgnow = { R.drawable.white_point, R.drawable.gray_point };

	/** 屏幕宽度(px)，MyApplication 启动时设置 */
	public static int mWinwidth;
}
