/*
 * Application object that sets up global services at start and holds shared state. This covers the
 * server protocol, the dialog factory, the logged-in user, goods data and a map from request path
 * to its latest JSON reply. The map is always accessed under its own lock; the other fields have
 * no synchronisation.
 */
package com.lorlania.ayuanofindianas;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lorlania.ayuanofindianas.bean.UserBean;
import com.lorlania.ayuanofindianas.bean.YgGoodsBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** 应用：保存登录用户、各接口最近一次返回的数据和全局对象 */
public class MyApplication extends com.valnoza.sdk.util.MyApplication {

	private MyHttpProtocol protocol;
	private DialogGetter dialogGetter;
	/** 接口路径 -> 最近一次返回的 JSON */
	private final Map<String, JSONObject> protocolContent = new HashMap<String, JSONObject>();
	/** 登录用户，null 表示未登录 */
	private UserBean useInfoVo;
	private List<YgGoodsBean> like_goods_list;
	private YgGoodsBean globalBean;

	@Override
	public void onCreate() {
		super.onCreate();
		// Screen width is stored first so later code can read GlobalConfig.mWinwidth. getProtocol
		// and getDialogGetter return null until this method has run.
		GlobalConfig.mWinwidth = getResources().getDisplayMetrics().widthPixels;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		protocol = new MyHttpProtocol(this);
		dialogGetter = new DialogGetter();
	}

	public MyHttpProtocol getProtocol() {
		return protocol;
	}

	public JSONObject getProtocolContent(String path) {
		synchronized (protocolContent) {
			return protocolContent.get(path);
		}
	}

	/**
	 * Null removes the path's entry, so getProtocolContent returns null both for a removed path
	 * and one never stored.
	 */
	public void setProtocolContent(String path, JSONObject content) {
		synchronized (protocolContent) {
			if (content == null) {
				protocolContent.remove(path);
			} else {
				protocolContent.put(path, content);
			}
		}
	}

	/** 清除所有接口数据(注销时) */
	void clearProtocolContent() {
		synchronized (protocolContent) {
			protocolContent.clear();
		}
	}

	public SharedPreferences getPreferences() {
		return getSharedPreferences(GlobalConfig.APP, Context.MODE_PRIVATE);
	}

	public void showToastInfo(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	public UserBean getUseInfoVo() {
		return useInfoVo;
	}

	public void setUseInfoVo(UserBean useInfoVo) {
		this.useInfoVo = useInfoVo;
	}

	public DialogGetter getDialogGetter() {
		return dialogGetter;
	}

	public List<YgGoodsBean> getLike_goods_list() {
		return like_goods_list;
	}

	public void setLike_goods_list(List<YgGoodsBean> like_goods_list) {
		this.like_goods_list = like_goods_list;
	}

	public YgGoodsBean getGlobalBean() {
		return globalBean;
	}

	public void setGlobalBean(YgGoodsBean globalBean) {
		this.globalBean = globalBean;
	}

	/**
	 * 购物车中的商品条数
	 *
	 * @param isYg
	 *            true: 夺宝购物车 cart_json；false: 直购购物车 cart_notax_json
	 */
	public int getCartCount(boolean isYg) {
		try {
			// The cart is a JSON array string in preferences; a missing key counts as the empty
			// array and unparseable text gives 0. Example: a stored array with two objects yields
			// 2.
			return new JSONArray(getPreferences().getString(isYg ? "cart_json" : "cart_notax_json", "[]")).length();
		} catch (Exception e) {
			return 0;
		}
	}

	/** 登录已过期提示 */
	public void showOverdueDialog(Context context) {
		// Builds and shows a new dialog on each call.
		dialogGetter.getOverdueDialog(context).show();
	}

	/** 显示建议开启通知提醒的通知 */
	public void sendNotify(Context context) {
		// Sends an explicit broadcast addressed to ShowNotificationReceiver.
		context.sendBroadcast(new Intent(context, ShowNotificationReceiver.class));
	}
}
