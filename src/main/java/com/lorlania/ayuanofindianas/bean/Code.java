/*
 * Gathers app-wide constants and a few mutable static values shared by every class that reads
 * them. The int constants are codes compared by value. The statics jpushData, SELECT_KEYWORKS and
 * goodsIsRefresh act as process-wide state that any caller can overwrite with no locking, so
 * readers see whatever was written last.
 */
package com.lorlania.ayuanofindianas.bean;

import android.os.Bundle;

public class Code {
	public final static String SHOW_NOTIFY_ACTION = "showNotifyAction";// 通知广播
	public static final int JPUSH_SEND_BUNDLE = 7777;	//推送消息需要执行
	/**
	 * Starts null, so readers must null-check it; it keeps the last Bundle stored until something
	 * assigns it again.
	 */
	public static Bundle jpushData = null;
	//===========================================================
	public static final int LIKE_GOODS = 8888; 				// 商品收藏页面点击商品发送
	public static final int ANNOUNCE_GOODS = 9999; 			// 点击图片后发送
	
	/**
	 * Mutable despite its upper-case name; it starts as an empty string and holds whatever was
	 * assigned last.
	 */
	public static String SELECT_KEYWORKS = ""; 				// 搜索关键字
	public static final int REFRESHCART = 2422; 			// 跟新购物车页面显示
	public static final int REFRESHUSER = 2423; 			// 跟新个人中心显示
	public static final int EXTSCOREIN = 2424; 				// 积分兑换成功充值成功
	public static final int EXTSCOREOUT = 2424; 			// 充值失败或login失败
	public static final int SELECT_INVITE_FRIEND = 2425; 	// 邀请让朋友填写邀请码直接跳转服务条款页面
	/**
	 * Starts true; a static flag like this lives as long as the process, so it changes only when
	 * code assigns it.
	 */
	public static boolean goodsIsRefresh = true; 			// 检测商品页是否重新刷新过
	public static final int BINDCARD = 2432; 				// 绑定银行后充值获取焦点
	public static final int YLSUCCESS = 2433; 				// 充值成功后将页面重新打开
	public static final int SELECT_GOODS = 2434;
	public static final int SELECT_CLASS = 2435;
	public static final int SELECT_INVITE = 2436; 			// 获取验证码后进入下一页页面
	public static final int GETPHOTO_SUCESS = 2437; 		// 获取头像签名成功
	public static final int RECHANGE_OK = 2438;
	public static final int SENDPAYREQ = 2439;
	public static final int RECHARGESUCCESS = 2440; 		// 充值成功
	public static final int SELECT_HOME = 2441;
	public static final int SELECT_USER = 2448;
	public static final int SELECT_CART = 2449;
	public static final int UP_HOME_GOODS_CLASS_LAYOUTTOP1 = 2450;// 更新HomeGoodsClassFragment ViewPager第一项的数据
	public static final int PARTICIPATE_OVER = 2451;//中奖公告页面点击
	public static final int PARTICIPATE_ANN = 2452;//乱序活动页面点击
	public static final int PARTICIPATE_PRO = 2453;//邀请好友广播
	public static final int NO_TAX = 2454;//免税活动
	public static final int UP_CART_COUNT = 2455;//更新购物车商品数量
	public static final int HIDE_PRIZE_CARD_SORT = 2456;
	public static final int SHOW_PRIZE_CARD_SORT = 2457;
	public static final int HOME_ANNOUCE_FEFESH = 2453;//今日揭晓刷新
}
