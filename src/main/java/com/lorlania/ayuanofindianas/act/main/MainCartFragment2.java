/*
 * Shows the shopping cart, keeps it in sync with the server, and takes the user through payment or
 * through a top-up for any shortfall. The cart is a JSON array stored in preferences under
 * cart_json, and every edit in the list rewrites that string and then calls refreshDataCart and
 * setDataPay. Each server fetch runs in two passes: a call with update true sends the request, and
 * its success callback calls the same method again with update false to parse the cached result.
 * The cart total, the balance and the gift lists are shared fields that decide which payment
 * options are offered. A top-up result arrives in responseData, which posts 2440 to
 * recharge_handler; that sets pay_refresh so the next setDataPay submits the payment on its own.
 */
package com.lorlania.ayuanofindianas.act.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lorlania.ayuanofindianas.DialogGetter;
import com.lorlania.ayuanofindianas.GlobalConfig;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyFragment;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.Tools.KeyboardDialog;
import com.lorlania.ayuanofindianas.Tools.SharedPreferencesUtil;
import com.lorlania.ayuanofindianas.act.goods.GoodsDetailAct;
import com.lorlania.ayuanofindianas.act.user.Recharge;
import com.lorlania.ayuanofindianas.bean.CartGoodsBean;
import com.lorlania.ayuanofindianas.bean.YgGoodsBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.util.EditTextUtils;
import com.lorlania.ayuanofindianas.view.EmptyList_Layout;
import com.lorlania.ayuanofindianas.view.ListViewForScrollView;
import com.valnoza.sdk.ValnoZaInterface;
import com.valnoza.sdk.ResponseListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener so that the payment SDK can deliver results to responseData once
 * onCreateView has registered this instance.
 */
public class MainCartFragment2 extends MyFragment implements ResponseListener {

	/**
	 * Set in onAttach and cast to MyActivity for the progress dialog, so the host activity must be
	 * a MyActivity.
	 */
	private Context context;
	private View mainView;
	private TextView gift_lay;

	/**
	 * A new dialog is built on every tap of the count field of an item with no purchase limit.
	 */
	private KeyboardDialog keyboardDialog;

	private TextView cart_title_count;
	private TextView cart_title_tip;
	private TextView cart_title_btn;

	private LinearLayout cart_pay_area;
	private RelativeLayout cart_pay_gift;
	private TextView cart_pay_gift_cnt;
	private CheckBox cart_pay_gift_check;
	private TextView cart_pay_gift_enable;
	private TextView cart_pay_account_cnt;
	private CheckBox cart_pay_account_check;
	private ImageView cart_pay_recharge_lay_icon;
	private LinearLayout cart_pay_recharge_way;
	private LinearLayout cart_pay_recharge;
	/**
	 * These five payment boxes act as a radio group only through the listeners bound in
	 * setDataPay; payMoney only looks at cart_pay_jhf and cart_pay_zhifubao.
	 */
	private CheckBox cart_pay_weixin;
	private CheckBox cart_pay_yinlian;
	private CheckBox cart_pay_jingdong;
	private CheckBox cart_pay_zhifubao;
	private CheckBox cart_pay_jhf;
	private LinearLayout cart_title_area;
	private ListViewForScrollView cart_list;
	EmptyList_Layout emptyLayout;
	private CartListAdapter extListAdapter;
	BitmapUtils bitmapUtils;
	/**
	 * The sum over entries of buy count × period count × price area, computed in
	 * getCartGoodsBeanMoney. It is used to filter gifts, to work out the shortfall, and is sent
	 * with the payment.
	 */
	private double total_money = 0;
	/**
	 * The number of cart entries, not the number of units bought.
	 */
	private int total_cnt = 0;
	private Dialog paySuccessDialog = null; // 支付成功dialog
	private List<YgGoodsBean> like_goods_list = new ArrayList<YgGoodsBean>();
	/**
	 * Gifts from the last pay-detail response; refreshGiftData narrows them into gift_title_limit
	 * and gift_id_limit.
	 */
	private List<Gift> gift_list_all = new ArrayList<Gift>();
	private String userId = null;
	private double balance = 0.0;
	private boolean firstIn = true;
	/**
	 * True while the top-up method panel is collapsed, so the next tap on the top-up row expands
	 * it.
	 */
	boolean isVisible = true;
	/**
	 * Set by handler message 2440; the next setDataPay clears it and submits the payment on its
	 * own.
	 */
	boolean pay_refresh = false;
	private String payToken = "";
	/**
	 * Set only when payMoney starts the JHF_APP top-up. responseData posts 2440 only while it is
	 * true.
	 */
	private boolean isRechargeSuccess = false;

	String u_id = "";
	/**
	 * Holds the last method code chosen through the payment checkbox listeners, or the default
	 * that setDataPay sets.
	 */
	private String recharge_trade_type = "";
	private Dialog gift_dialog = null;
	/**
	 * 1 when the account balance should count toward payment, otherwise 0; it is sent to
	 * requestUserInfoPay.
	 */
	private int isUserMoney = 0;
	private int isCard = 0;
	/**
	 * Kept parallel to gift_id_limit: the same index refers to the same gift in both lists.
	 */
	List<String> gift_title_limit = new ArrayList<String>();
	List<String> gift_id_limit = new ArrayList<String>();
	/**
	 * An empty string means no gift is chosen; showGiftDialog sets it and the gift checkbox
	 * listener clears it.
	 */
	String pay_gift_id = "";
	/**
	 * Searched by isHasMulti for ",<bid>," so an id only matches when commas surround it on both
	 * sides.
	 */
	private String virtual_gid = null;
	/**
	 * Filled by the lookup in GuessYouLike as "cname IP:cip". It stays null until a lookup
	 * succeeds and is passed to the payment request as it is.
	 */
	private String yg_pay_IP = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Images are cached in memory only, and the same placeholder is shown while loading and on
		// failure.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
		// A no-argument Handler binds to the looper of the thread calling onCreate, which is the
		// main thread, so the messages below run there.
		recharge_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Repeats the full refresh that runs when the fragment becomes visible.
				case 2422:
					setUserVisibleHint(true);
					break;
				// pay_refresh must be set before the requests go out. The pay-detail callback ends
				// in setDataPay, which sees the flag and submits the payment.
				case 2440:
					pay_refresh = true;
					isRechargeSuccess = false;
					requestPayToken(true, userId);
					requestUserProperty(true, userId);
					break;
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// A logged-in user is needed, because every request below takes the user id.
		if (myApp.getUseInfoVo() != null
				&& !"".equals(myApp.getUseInfoVo())) {
			userId = myApp.getUseInfoVo().getUserId();
			GuessYouLike();
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Each time the fragment becomes visible with a logged-in user, it reloads the balance and
		// gifts, the pay token, and the cart, checking the cart with the server.
		if (isVisibleToUser) {
			if (myApp.getUseInfoVo() != null
					&& !"".equals(myApp.getUseInfoVo())) {
				userId = myApp.getUseInfoVo().getUserId();
				isRechargeSuccess = false;
				requestUserProperty(true, userId);
				requestPayToken(true, userId);
				refreshDataCart(true);
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.new_act_cart_fragment, container,
				false);
		initBarView();
		initView();
		// Registers this fragment so that payment results reach responseData.
		ValnoZaInterface.refreshCallBack(this);// 刷新
		return mainView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroy();
		// Drops any pending 2422 or 2440 messages so they don't run against a destroyed view.
		recharge_handler.removeCallbacksAndMessages(null);
	}

	public void initBarView() {
		TextView title = (TextView) mainView
				.findViewById(R.id.actionbar_tv_name);
		title.setText("购物车");
	}

	public void initView() {
			emptyLayout = (EmptyList_Layout) mainView.findViewById(R.id.common_emptylist);
			cart_title_count = (TextView) mainView.findViewById(R.id.cart_title_count);
			cart_title_tip = (TextView) mainView.findViewById(R.id.cart_title_tip);
			cart_title_btn = (TextView) mainView.findViewById(R.id.cart_title_btn);
			cart_pay_gift = (RelativeLayout) mainView.findViewById(R.id.cart_pay_gift);
			gift_lay = (TextView) mainView.findViewById(R.id.gift_lay);
			cart_pay_gift_cnt = (TextView) mainView.findViewById(R.id.cart_pay_gift_cnt);
			cart_pay_gift_check = (CheckBox) mainView.findViewById(R.id.cart_pay_gift_check);
			cart_pay_gift_enable = (TextView) mainView.findViewById(R.id.cart_pay_gift_enable);
			cart_pay_account_cnt = (TextView) mainView.findViewById(R.id.cart_pay_account_cnt);
			cart_pay_account_check = (CheckBox) mainView.findViewById(R.id.cart_pay_account_check);
			cart_pay_recharge_lay_icon = (ImageView) mainView.findViewById(R.id.cart_pay_recharge_lay_icon);
			cart_pay_recharge_way = (LinearLayout) mainView.findViewById(R.id.cart_pay_recharge_way);
			cart_pay_recharge = (LinearLayout) mainView.findViewById(R.id.cart_pay_recharge);
			cart_pay_weixin = (CheckBox) mainView.findViewById(R.id.cart_pay_weixin);
			cart_pay_yinlian = (CheckBox) mainView.findViewById(R.id.cart_pay_yinlian);
			cart_pay_jingdong = (CheckBox) mainView.findViewById(R.id.cart_pay_jingdong);
			cart_pay_zhifubao = (CheckBox) mainView.findViewById(R.id.cart_pay_zhifubao);
			cart_pay_jhf = (CheckBox) mainView.findViewById(R.id.cart_pay_jhf);
			cart_title_area = (LinearLayout) mainView.findViewById(R.id.cart_title_area);
			cart_pay_area = (LinearLayout) mainView.findViewById(R.id.cart_pay_area);

			// Returns the stored cart at once and also starts a server check, which later rewrites
			// the cart and redraws it.
			ArrayList<CartGoodsBean> goodsCartList = getCartDate(true);

			extListAdapter = new CartListAdapter();
			extListAdapter.setData(goodsCartList);

			cart_list.setAdapter(extListAdapter);

			getCartGoodsBeanMoney(goodsCartList);
	}

	/**
	 * With b true the cart is checked with the server again. Either way it recomputes the totals,
	 * filters gifts against the new total, and sets the gift row from isHasMulti. The check path
	 * ends in refreshDataCart(false), so it doesn't loop.
	 */
	public void refreshDataCart(boolean b) {
		ArrayList<CartGoodsBean> goodsBean = getCartDate(b);
		extListAdapter.setData(goodsBean);
		extListAdapter.notifyDataSetChanged();
		getCartGoodsBeanMoney(goodsBean);
		refreshGiftData(gift_list_all);
		cart_list.invalidate();//更新列表
		// If the cart holds a virtual item or a multi-period entry, or is empty, the checkbox is
		// hidden and the reason text is shown.
		if (!isHasMulti()) {
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			gift_lay.setText("红包抵扣");
			cart_pay_gift_check.setVisibility(View.GONE);
		} else {
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setChecked(false);
		}
		// 刷新购物车商品数
		((MainAct) getActivity()).getExecutor().myHandler.sendEmptyMessage(2455);
	}

	/**
	 * With b true and a non-empty cart it also sends the ids to requestCheckCart; for example, ids
	 * 5 and 9 build "5,9," and then "5,9".
	 */
	private ArrayList<CartGoodsBean> getCartDate(boolean b) {
		String cart_json = SharedPreferencesUtil.getString(
				GlobalConfig.APP, "cart_json", "[]", getActivity());
		// The default "[]" parses to an empty list, so callers get an empty list when nothing is
		// stored.
		ArrayList<CartGoodsBean> cartGoodsBeanList = (ArrayList<CartGoodsBean>) JSONArray
				.parseArray(cart_json, CartGoodsBean.class);

		if (b && cartGoodsBeanList.size() > 0) {
			String id_list = "";
			for (int i = 0; i < cartGoodsBeanList.size(); i++) {
				String id = cartGoodsBeanList.get(i).getGoods_id();
				id_list += id + ",";
			}
			// Removes the trailing comma left by the loop above.
			if (id_list.length() > 1) {
				id_list = id_list.substring(0, id_list.length() - 1);
			}
			requestCheckCart(true, userId, id_list);
			return cartGoodsBeanList;
		} else {
			return cartGoodsBeanList;
		}
	}

	/**
	 * With update false and a cached response, it merges the server's item data into the stored
	 * cart; otherwise it requests the check and comes back here through the callback.
	 */
	private void requestCheckCart(boolean update, final String user_id,
			final String goods_is_list) {
		if (!update && myApp.getProtocol().fetchCheckCart() != null) {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchCheckCart();
				if (rootJson != null
						&& 1 == rootJson.optInt("res_code")) {
					ArrayList<CartGoodsBean> goods_list = new ArrayList<CartGoodsBean>();
					try {
						org.json.JSONArray goods_array = rootJson.getJSONArray("result");
						for (int i = 0; i < goods_array.length(); i++) {
							JSONObject jsonObj = goods_array.getJSONObject(i);
							CartGoodsBean bean = new CartGoodsBean();
							String goods_title = jsonObj
									.optString("goodsTitle");
							double goods_money = jsonObj
									.optDouble("goodsAllValue");
							int goods_bid = jsonObj.optInt("goodsBid");
							int goods_can_preSell = jsonObj
									.optInt("goodsCanPreSell");
							String goods_stage = jsonObj
									.optString("goodsCurrentPeriod");
							String goods_id = jsonObj.optString("goodsID");
							String goods_image = jsonObj
									.optString("goodsImagesName");
							int goods_limit = jsonObj.optInt("goodsLimit");
							String period_max = jsonObj
									.optString("goodsMaxPeriod");
							int goods_price_area = jsonObj
									.optInt("goodsPriceArea");
							// 当前商品 剩余次数
							int goods_remain = jsonObj.optInt("goodsRemain");
							int goods_total = jsonObj.optInt("goodsTotal");
							int goods_isStop = jsonObj.optInt("goods_isStop");
							int goods_canbuy = jsonObj.optInt("goods_canbuy");
							bean.setGoods_id(goods_id);
							bean.setGoods_image(goods_image);
							bean.setGoods_isStop(goods_isStop);
							bean.setGoods_limit(goods_limit);
							bean.setGoods_money(goods_money);
							bean.setGoods_price_area(goods_price_area);
							bean.setGoods_remain(goods_remain);
							bean.setGoods_stage(goods_stage);
							bean.setGoods_title(goods_title);
							bean.setGoods_total(goods_total);
							bean.setGoodsBid(goods_bid);
							bean.setPeriod_max(period_max);
							bean.setGoods_isStop(goods_isStop);
							bean.setGoods_canbuy(goods_canbuy);
							// Sold count is derived from total minus remaining; for example, total
							// 100 and remain 30 give 70.
							int goods_have = goods_total - goods_remain;
							bean.setGoods_have(goods_have);
							bean.setGoods_can_preSell(goods_can_preSell);
							goods_list.add(bean);
						}
						// Reloaded from storage without a server check, so the counts chosen
						// locally are kept and only the server fields are merged in.
						ArrayList<CartGoodsBean> cart_list_local = getCartDate(false);
						for (int i = 0; i < goods_list.size(); i++) {
							CartGoodsBean goods = goods_list.get(i);
							for (int j = 0; j < cart_list_local.size(); j++) {
								CartGoodsBean localGoods = cart_list_local.get(j);
								// Entries are matched by goods_id; only the bid, the remaining
								// count and period_max are copied into the local entry.
								if (goods.getGoods_id().equals(localGoods.getGoods_id())) {
									localGoods.setGoodsBid(goods.getGoodsBid());
									if (goods.getGoods_remain() != localGoods.getGoods_remain()) {
										localGoods.setGoods_remain(goods.getGoods_remain());
									}
									// 商品已停止或不可购买时，从购物车删除
									if (goods.getGoods_isStop() == 0
											|| goods.getGoods_canbuy() == 0) {
										// The local entry is dropped when the server reports
										// goods_isStop 0 or goods_canbuy 0.
										cart_list_local.remove(j);
									}

									String max_period = goods
											.getPeriod_max();
									// Caps the period limit at 10: "15" is stored as "10" and "7"
									// stays "7". A value that isn't numeric throws, and the outer
									// catch skips the save.
									if (Integer.valueOf(max_period) > 10) {
										localGoods
												.setPeriod_max(String.valueOf(10));
									} else {
										localGoods
												.setPeriod_max(max_period);
									}
								}
							}
						}
						// The merged list is saved before refreshDataCart(false) redraws it from
						// storage without another server round trip.
						SharedPreferences.Editor edit = myApp.getPreferences()
								.edit();
						edit.putString("cart_json",
								JSON.toJSONString(cart_list_local));
						edit.commit();
						refreshDataCart(false);
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {

			// 获取数据源
			((MyActivity) context).showProgressDialog();
			// The progress dialog stays up until the callback. On success the method runs again
			// with update false to parse the cached response.
			myApp.getProtocol().requestChectCart(context, true, user_id,
					goods_is_list, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							((MyActivity) context).hideProgressDialog();
							boolean b = false;
							if (isSucc) {
								requestCheckCart(false, user_id, goods_is_list);
								b = true;
							}
							return b;
						}
					});
		}
	}

	/**
	 * Also writes defaults into the beans: period and buy counts below 1 become 1, and a price
	 * area below 1 is treated as 1. For example, 3 buys × 2 periods × area 10 adds 60. The
	 * defaults are not saved to storage.
	 */
	private void getCartGoodsBeanMoney(
			ArrayList<CartGoodsBean> goods_cart_list) {
		// An empty or null cart hides the title and pay areas and shows the empty layout instead.
		if (goods_cart_list == null || goods_cart_list.size() <= 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			cart_title_area.setVisibility(View.GONE);
			cart_pay_area.setVisibility(View.GONE);
		} else {
			double money = 0;
			for (CartGoodsBean cartGoodsBean : goods_cart_list) {
				int priceArea = cartGoodsBean.getGoods_price_area();
				if (priceArea <= 0) {
					priceArea = 1;
				}
				if (cartGoodsBean.getCart_stage_cnt() <= 0) {
					cartGoodsBean.setCart_stage_cnt(1);
				}
				if (cartGoodsBean.getCart_buy_cnt() <= 0) {
					cartGoodsBean.setCart_buy_cnt(1);
				}
				money += cartGoodsBean.getCart_buy_cnt()
						* cartGoodsBean.getCart_stage_cnt() * (priceArea);
			}
			total_money = money;
			total_cnt = goods_cart_list.size();

			cart_title_count.setText("共" + total_cnt + "件  ");
			// The total is shown cast to int, which drops any fraction.
			cart_title_tip.setText(Html.fromHtml("总计: <font color=#dc0e0e>"
					+ (int) total_money + "</font>夺宝币"));
		}
	}

	/**
	 * Requests only when forced or when nothing is cached, and takes the token from the cache in
	 * the callback. The callback returns true whether or not the request succeeded.
	 */
	private void requestPayToken(boolean update, final String user_id) {

		if (update || myApp.getProtocol().fetchPayToken() == null) {
			myApp.getProtocol().requestPayToken(context, update,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							if (isSucc) {
								JSONObject json = myApp.getProtocol()
										.fetchPayToken();
								if (json != null) {
									payToken = json.optString("token");
								}
							}
							return true;
						}
					});
		}

	}

	// 支付明细
	private void requestUserProperty(boolean update, final String user_id) {
		// The second pass reads balance, virtual ids and gifts from the cached pay-detail
		// response; the first pass requests it with a progress dialog.
		if (!update && myApp.getProtocol().fetchPayDetail() != null) {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchPayDetail();
				if (rootJson != null
						&& 1 == rootJson
								.optInt("res_code")) {
					balance = rootJson.optDouble("balance"); // 余额
					// 虚拟商品ID
					virtual_gid = rootJson.optString("virtual_card_id");
					List<Gift> gift_list = new ArrayList<MainCartFragment2.Gift>();// 红包集合
					// getJSONArray and the getString calls below throw if a key is missing; the
					// catch then leaves balance and gifts as they were before the parse reached
					// them.
					org.json.JSONArray gift_array = rootJson.getJSONArray("gift");// 红包
					if (gift_array.length() != 0 || gift_array != null) {
						for (int i = 0; i < gift_array.length(); i++) {
							Gift gift = new Gift();
							JSONObject obj = gift_array.getJSONObject(i);
							String gift_id = obj.optString("id");
							String gift_title = obj.getString("rname");
							String gift_limitMoney = obj.getString("limit_money");
							String gift_balance = obj.getString("red_money");
							gift.setId(gift_id);
							gift.setLimitMoney(gift_limitMoney);
							gift.setBalance(gift_balance);
							gift.setTitle(gift_title);
							gift_list.add(gift);
						}
					}
					// Clears the old gift list and fills it again, so gift_list_all holds only
					// this response's gifts.
					if (gift_list_all.size() > 0) {
						gift_list_all.clear();
						gift_list_all = new ArrayList<Gift>();
					}
					for (int j = 0; j < gift_list.size(); j++) {
						gift_list_all.add(gift_list.get(j));
					}
					// refreshDataCart must run first so that refreshGiftData filters the new gifts
					// against the current total before setDataPay reads them.
					refreshDataCart(false);
					setDataPay();
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestPayDetail(context, update, user_id,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							((MyActivity) context).hideProgressDialog();
							boolean b = false;
							if (isSucc) {
								requestUserProperty(false, user_id);
								// firstIn becomes false only after a pay-detail request succeeds.
								firstIn = false;
								b = true;
							}
							return b;
						}
					});
		}
	}

	// 猜你喜欢
	private void GuessYouLike() {
		// Always reloads the suggestions used by the empty layout, whether or not the cart has
		// items.
		like_goods_list.clear();
		requestGoodsLog(true, userId);
		
		// An empty cart is recognized by its stored string being exactly "[]", which is also what
		// an emptied list serializes to.
		if ("[]"
				.equals(myApp.getPreferences().getString("cart_json", "[]"))) {
			emptyLayout.setVisibility(View.VISIBLE);
			cart_title_area.setVisibility(View.GONE);
			cart_pay_area.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			cart_title_area.setVisibility(View.VISIBLE);
			cart_pay_area.setVisibility(View.VISIBLE);
			// Looks up the client's location and address only when the cart has items. The reply
			// is expected to look like "var x = {"cip": "...", "cname": "..."};".
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET,
					GlobalConfig.HOST + "cityjson?ie=utf-8",
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Takes the text after the first "=" and removes the semicolons so the
							// remainder parses as a JSON object.
							String[] parts = responseInfo.result.split("=");
							if (parts.length < 2) {
								return;
							}
							String IP = parts[1]
									.replaceAll(";", "");
							try {
								JSONObject ipjson = new JSONObject(IP);
								yg_pay_IP = ipjson.getString("cname") + " IP:"
										+ ipjson.getString("cip");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// On failure yg_pay_IP keeps its previous value.
						@Override
						public void onFailure(HttpException error, String msg) {}
						});
		}
	}

	/**
	 * The second pass builds YgGoodsBean items from the cached "goods_array" and hands them to the
	 * empty layout and to myApp.
	 */
	private void requestGoodsLog(boolean update, final String user_id) {
		if (!update && myApp.getProtocol().fetchYouLikeGoods() != null) {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchYouLikeGoods();
				if (rootJson != null
						&& 1 == rootJson
								.optInt("res_code")) {
					org.json.JSONArray goods_array = rootJson
							.getJSONArray("goods_array");
					for (int i = 0; i < goods_array.length(); i++) {
						JSONObject obj = goods_array.getJSONObject(i);
						YgGoodsBean bean = new YgGoodsBean();
						String goods_stage = obj.optString("goods_stage");
						String goods_id = obj.optString("goods_id");
						String goods_title = obj.optString("goods_title");
						String goods_image = obj.optString("goods_image");
						// The bean takes a list of images, so the single image is wrapped in one.
						List<String> image_list = new ArrayList<String>();
						image_list.add(goods_image);
						int goods_have = obj.optInt("goods_have");
						int goods_total = obj.optInt("goods_total");
						bean.setGoods_id(goods_id);
						bean.setGoods_stage(goods_stage);
						bean.setGoods_have(goods_have);
						bean.setGoods_title(goods_title);
						bean.setGoods_image(image_list);
						bean.setGoods_total(goods_total);
						like_goods_list.add(bean);
					}
					emptyLayout.setData(R.drawable.nodata_cart_log, new String[]{"空荡荡的购物车，主人去召集小伙伴吧！","立即夺宝"},
							like_goods_list, null, null);
					myApp.setLike_goods_list(like_goods_list);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			// 获取数据源
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestYouLikeGoods(context, true, user_id,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							((MyActivity) context).hideProgressDialog();
							boolean b = false;
							if (isSucc) {
								requestGoodsLog(false, user_id);
								b = true;
							}
							return b;
						}
					});
		}
	}

	// 立即支付 参与购买
	private String getCartGoodsList() {
		String s = "";
		ArrayList<CartGoodsBean> beanList = getCartDate(false);
		if (beanList != null && beanList.size() > 0) {
			org.json.JSONArray items = new org.json.JSONArray();
			try {
				for (int i = 0; i < beanList.size(); i++) {
					CartGoodsBean bean = beanList.get(i);
					JSONObject item = new JSONObject();
					item.put("gid", bean.getGoods_id()); // 商品id
					item.put("buyPeriod", bean.getCart_stage_cnt()); // 期数
					item.put("buyTimes", bean.getCart_buy_cnt());// 数量
					items.put(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			s = items.toString();
		}
		return s;
	}

	// 刷新数据
	public static Handler recharge_handler;

	/**
	 * Submits the payment. The amount and the chosen gift come from total_money and pay_gift_id,
	 * not from the parameters. On success it empties the cart, re-checks, and shows the success
	 * dialog.
	 */
	public void refreshDataIP(String yg_pay_Ip, String cartList, int isUserMoney,
			int isCard, String payToken) {
		try {
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestUserInfoPay(context, true, yg_pay_Ip,
					total_money, cartList, pay_gift_id, isUserMoney, isCard,
					payToken, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							((MyActivity) context).hideProgressDialog();
							boolean b = false;
							if (isSucc) {
								//清空购物车
								SharedPreferences.Editor edit = myApp
										.getPreferences().edit();
								// Storing "[]" is what GuessYouLike and getCartDate treat as an
								// empty cart.
								edit.putString("cart_json", "[]");
								edit.commit();
								refreshDataCart(true);

								pay_refresh = false;
								paySuccessDialog = myApp
										.getDialogGetter()
										.getPaySuccessDialog(
												context,
												new View.OnClickListener() {
													// The success dialog's button listener does nothing.
													@Override
													public void onClick(View v) {

													}
												}, "恭喜您，参与成功\n请等待系统为您揭晓", myApp, true);
								paySuccessDialog.show();
								b = true;
							}
							return b;
						}
					});
		} catch (Exception e) {
			// Catches only exceptions thrown while the request is being sent, not failures
			// reported later to the callback.
			myApp.showToastInfo("与服务器进行支付失败 " + e.getMessage());
		}
	}

	// 设置支付界面数据
	public void setDataPay() {
		// 判断是否使用红包
		if (!isHasMulti()) {
			// This branch repeats what refreshDataCart sets for the gift row, because setDataPay
			// is also called directly after a pay-detail load.
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setVisibility(View.GONE);
		} else {
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setChecked(false);
		}
		// Each call resets the gift choice. If the box was checked, unchecking it here runs the
		// listener from the previous call, which clears pay_gift_id and the label before the new
		// listener replaces it.
		cart_pay_gift_check.setChecked(false);
		cart_pay_gift_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking opens the gift picker; the picker sets pay_gift_id, or unchecks
						// the box again if nothing is picked.
						if (isChecked) {
							showGiftDialog();
						} else {
							cart_pay_gift_check.setChecked(false);
							pay_gift_id = "";
							gift_lay.setText("红包抵扣");
							cart_pay_gift_cnt.setText("(红包个数："
									+ gift_title_limit.size() + "个)");
							if (gift_dialog != null) {
								gift_dialog.dismiss();
							}
						}
					}
				});
		// 余额
		DecimalFormat df = new DecimalFormat("#0.00");

		// The balance is shown with two decimals; for example, 12.5 is shown as "12.50".
		cart_pay_account_cnt.setText("(账户余额：" + df.format(balance) + "夺宝币)");
		// Using the balance is on by default whenever it is positive, and isUserMoney is set
		// directly so it doesn't depend on a listener firing.
		if (Double.valueOf(balance) <= 0.00) {
			cart_pay_account_check.setChecked(false);
			isUserMoney = 0;
		} else {
			cart_pay_account_check.setChecked(true);
			isUserMoney = 1;
		}
		cart_pay_account_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					isUserMoney = 1;
				} else {
					isUserMoney = 0;
				}

			}
		});
		// 充值
		cart_pay_recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap toggles the top-up method panel and flips its arrow icon.
				if (isVisible) {
					cart_pay_recharge_way.setVisibility(View.VISIBLE);
					isVisible = false;
					cart_pay_recharge_lay_icon.setImageResource(R.drawable.icon_up);
				} else {
					cart_pay_recharge_way.setVisibility(View.GONE);
					isVisible = true;
					cart_pay_recharge_lay_icon.setImageResource(R.drawable.icon_down);
				}
			}
		});
		// 充值方式
		double account_money = Double.valueOf(balance);

		// Only the balance counts as money on hand here, and only when its box is checked; a
		// chosen gift is not counted.
		double remain_money = 0.0;
		if ((account_money > 0.0) && (cart_pay_account_check.isChecked())) {
			remain_money = Double.valueOf(balance);
		}
		// With a shortfall, for example total 60 and a checked balance of 20, JHF is selected by
		// default and the method panel is opened. With no shortfall the panel is hidden.
		if (remain_money < total_money) {
			if (cart_pay_jhf.isChecked() || cart_pay_jhf.isChecked()) {

			} else {
				// Checking this box runs any listener bound by the previous setDataPay call.
				// recharge_trade_type is assigned after that, so it ends up as "JHF_APP".
				cart_pay_jhf.setChecked(true);
				cart_pay_recharge_way.setVisibility(View.VISIBLE);
				recharge_trade_type = "JHF_APP";
			}
		} else {
			cart_pay_jingdong.setChecked(false);
			cart_pay_recharge_way.setVisibility(View.GONE);
		}

		// Each box that becomes checked unchecks the others it names; the resulting uncheck events
		// fail the isChecked test, so they don't cascade.
		cart_pay_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					recharge_trade_type = "WX_GZH";
					cart_pay_yinlian.setChecked(false);
					cart_pay_jingdong.setChecked(false);
					cart_pay_jhf.setChecked(false);		
				}
			}
		});
		// Checking JHF unchecks all four other methods.
		cart_pay_jhf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					recharge_trade_type = "WX_GZH";
					cart_pay_yinlian.setChecked(false);
					cart_pay_jingdong.setChecked(false);
					cart_pay_zhifubao.setChecked(false);
					cart_pay_weixin.setChecked(false);
				}
			}
		});
		cart_pay_yinlian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					recharge_trade_type = "UP_WAP";
					cart_pay_weixin.setChecked(false);
					cart_pay_jingdong.setChecked(false);
					cart_pay_zhifubao.setChecked(false);
					cart_pay_jhf.setChecked(false);
				}
			}
		});
		cart_pay_jingdong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					recharge_trade_type = "JD_APP";
					cart_pay_weixin.setChecked(false);
					cart_pay_yinlian.setChecked(false);
					cart_pay_zhifubao.setChecked(false);
					cart_pay_jhf.setChecked(false);
				}
			}
		});
		cart_pay_zhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					recharge_trade_type = "ZFB_APP";
					cart_pay_weixin.setChecked(false);
					cart_pay_yinlian.setChecked(false);
					cart_pay_jingdong.setChecked(false);
					cart_pay_jhf.setChecked(false);
				}
			}
		});
		// 参与购买
		cart_title_btn.setText("支付");
		cart_title_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// 参加购买提交
					if (total_cnt == 0 && 0 == total_money) {
						myApp.showToastInfo("夺宝购物车中没有任何商品!");
					} else {
						// The purchase list is rebuilt from storage so it reflects the counts just
						// saved.
						String pay_goods_list = getCartGoodsList();
						payMoney(pay_goods_list);
					}
				} catch (Exception e) {
					myApp.showToastInfo("与服务器检查限购数量失败 " + e.getMessage());
				}
			}
		});
		// 刷新
		if (pay_refresh) {
			// Cleared before submitting so that later setDataPay calls, for example after editing
			// an item, don't submit again.
			pay_refresh = false;
			String pay_goods_list = getCartGoodsList();
			refreshDataIP(yg_pay_IP, pay_goods_list, isUserMoney, isCard, payToken);

		}
	}

	// 检测是否多期支付现象，或禁止红包支付问题
	private boolean isHasMulti() {
		// Returns true only when the cart is non-empty and has no virtual item and no entry bought
		// for more than one period. As a side effect it writes the reason into
		// cart_pay_gift_enable; for example, virtual_gid ",12,34," and bid 34 gives "虚拟商品不可用".
		boolean b = false;
		ArrayList<CartGoodsBean> beanList = getCartDate(false);
		if (beanList != null && beanList.size() > 0) {
			for (int i = 0; i < beanList.size(); i++) {
				CartGoodsBean bean = beanList.get(i);
				if (virtual_gid != null) {
					String b_goods_id = bean.getGoodsBid() + "";// 当前商品ID
					// Looks up the bid, not goods_id, inside the comma-delimited virtual id
					// string.
					int index = virtual_gid.indexOf("," + b_goods_id + ",");
					if (index >= 0) {
						cart_pay_gift_enable.setText("虚拟商品不可用");
						return b;
					}
				}
				// A period count above 1 also disables gifts.
				if (bean.getCart_stage_cnt() > 1) {
					cart_pay_gift_enable.setText("多期参与不可用");
					return b;
				}
			}
			// Clears the reason text when gifts are allowed.
			cart_pay_gift_enable.setText("");
			b = true;
			return b;
		}
		return b;
	}

	/**
	 * Keeps a reference to the list passed to setData. The row listeners change beans in that list
	 * and save the whole list back as cart_json.
	 */
	private class CartListAdapter extends BaseAdapter {

		private ArrayList<CartGoodsBean> goods_cart_list;

		public void setData(ArrayList<CartGoodsBean> goods_cart_list) {// 赋值
			this.goods_cart_list = goods_cart_list;
		}

		@Override
		public int getCount() {// 共多少行记录
			// setData must run before the list asks for its count.
			return goods_cart_list.size();
		}

		@Override
		public Object getItem(int position) {
			return goods_cart_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused through ViewHolder tags, so each bind first resets the visibility of
		 * every optional view before filling it from the bean.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.act_cart_listitem, null);
				holder.cart_area = (LinearLayout) convertView
						.findViewById(R.id.cart_area);
				holder.cart_image = (ImageView) convertView
						.findViewById(R.id.cart_image);
				holder.cart_image_flag = (ImageView) convertView
						.findViewById(R.id.cart_image_flag);
				holder.cart_title = (TextView) convertView
						.findViewById(R.id.cart_title);
				holder.cart_total = (TextView) convertView
						.findViewById(R.id.cart_total);
				holder.cart_desc1 = (TextView) convertView
						.findViewById(R.id.cart_desc1);
				holder.cart_desc2 = (TextView) convertView
						.findViewById(R.id.cart_desc2);
				holder.cart_desc3 = (TextView) convertView
						.findViewById(R.id.cart_desc3);
				holder.cart_cnt_area = (LinearLayout) convertView.findViewById(R.id.cart_cnt_area);
				holder.cart_cnt_sub = (ImageView) convertView
						.findViewById(R.id.cart_cnt_sub);
				holder.cart_cnt_value = (EditText) convertView
						.findViewById(R.id.cart_cnt_value);
				holder.cart_cnt_add = (ImageView) convertView
						.findViewById(R.id.cart_cnt_add);

				holder.cart_stage_area = (LinearLayout) convertView.findViewById(R.id.cart_stage_area);
				holder.cart_stage_sub = (ImageView) convertView
						.findViewById(R.id.cart_stage_sub);
				holder.cart_stage_value = (EditText) convertView
						.findViewById(R.id.cart_stage_value);
				holder.cart_stage_add = (ImageView) convertView
						.findViewById(R.id.cart_stage_add);
				holder.notax_cnt_area = (LinearLayout) convertView
						.findViewById(R.id.notax_cnt_area);

				holder.cart_delete = (TextView) convertView
						.findViewById(R.id.cart_delete);
				holder.cart_end_remain = (TextView) convertView
						.findViewById(R.id.cart_end_remain);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A reused row may still show the previous item's flag and text areas, so they are
			// hidden first.
			holder.cart_image_flag.setVisibility(View.GONE);
			holder.cart_image_flag.setImageResource(R.drawable.icon_no_image);
			holder.cart_total.setVisibility(View.GONE);
			holder.cart_desc1.setVisibility(View.GONE);
			holder.cart_desc2.setVisibility(View.GONE);
			holder.cart_desc3.setVisibility(View.GONE);
			holder.cart_cnt_area.setVisibility(View.GONE);
			holder.cart_stage_area.setVisibility(View.GONE);
			holder.notax_cnt_area.setVisibility(View.GONE);

			final CartGoodsBean bean = goods_cart_list.get(position);

			// Tapping the image or the title opens the item detail page for this goods id and
			// stage.
			holder.cart_image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsDetailAct.class);
					intent.putExtra("current_goods_id", bean.getGoods_id());
					intent.putExtra("current_stage_id", bean.getGoods_stage());
					startActivity(intent);
				}
			});

			holder.cart_title.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context,
							GoodsDetailAct.class);
					intent.putExtra("current_goods_id", bean.getGoods_id());
					intent.putExtra("current_stage_id", bean.getGoods_stage());
					startActivity(intent);
				}
			});

			bitmapUtils.display(holder.cart_image, bean.getGoods_image());

			// 显示标签
			if (bean.getGoods_limit() > 0) {
				// The purchase-limit flag takes priority; otherwise only price areas 10 and 100
				// get a flag, and any other area leaves it hidden.
				holder.cart_image_flag.setImageResource(R.drawable.buy_limit_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			} else {
				if (bean.getGoods_price_area() == 10) {
					holder.cart_image_flag.setImageResource(R.drawable.buy_10_area);
					holder.cart_image_flag.setVisibility(View.VISIBLE);
				} else if (bean.getGoods_price_area() == 100) {
					holder.cart_image_flag.setImageResource(R.drawable.buy_100_area);
					holder.cart_image_flag.setVisibility(View.VISIBLE);
				}
			}

			// 显示title
			holder.cart_title.setText(bean.getGoods_title());

			// 显示可用容器
			holder.cart_desc1.setVisibility(View.VISIBLE);
			holder.cart_total.setVisibility(View.VISIBLE);
			holder.cart_total.setText("总需" + bean.getGoods_total() + "人次,");
			holder.cart_desc1.setText(Html.fromHtml("剩余<font color=#dc0e0e>" + bean.getGoods_remain() + "</font>人次"));

			holder.cart_cnt_area.setVisibility(View.VISIBLE);
			holder.cart_stage_area.setVisibility(View.VISIBLE);

			// setClickable(false) makes these image buttons ignore taps and the count field is
			// disabled, so the buy count can't be changed here.
			if (bean.getGoods_limit() > 0) {// 限购商品不可修改数量
				holder.cart_cnt_add
						.setImageResource(R.drawable.cart_add_notclick);
				holder.cart_cnt_sub
						.setImageResource(R.drawable.cart_sub_notclick);
				holder.cart_cnt_value.setTextColor(getResources().getColor(
						R.color.app_text_gray1));
				holder.cart_cnt_add.setClickable(false);
				holder.cart_cnt_sub.setClickable(false);
				holder.cart_cnt_value.setEnabled(false);
				holder.cart_end_remain.setClickable(false);
			} else {
				holder.cart_cnt_add.setImageResource(R.drawable.cart_add);
				holder.cart_cnt_sub.setImageResource(R.drawable.cart_sub);
				holder.cart_cnt_value.setTextColor(getResources().getColor(
						R.color.app_text_black));
				holder.cart_cnt_value.setEnabled(true);

				// A final copy of the holder, so the anonymous listeners below can reach this
				// row's views.
				final ViewHolder holder1 = holder;
				// Sets the buy count to all remaining places; for example, 30 remaining gives a
				// count of 30.
				holder.cart_end_remain.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						holder1.cart_cnt_value.setText(""
								+ bean.getGoods_remain());
						bean.setCart_buy_cnt(bean.getGoods_remain());

						// Saves before refreshing, because refreshDataCart reloads the list from
						// storage; setDataPay then recomputes the payment defaults for the new
						// total.
						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
						edit.commit();
						refreshDataCart(false);
						setDataPay();
					}
				});

				// setOnClickListener also makes the view clickable again.
				holder.cart_cnt_sub.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View paramView) {
						// Unparseable text counts as 0 and is clamped to 1; "5" becomes 4 and "1"
						// stays 1.
						int i = 0;
						try {
							i = Integer.valueOf(holder1.cart_cnt_value
									.getText().toString());
						} catch (Exception e) {
						}
						if (i <= 1) {
							i = 1;
						} else {
							i = i - 1;
						}

						holder1.cart_cnt_value.setText(Integer.valueOf(i)
								.toString());
						bean.setCart_buy_cnt(i);

						SharedPreferences.Editor edit = myApp
								.getPreferences().edit();
						edit.putString("cart_json",
								JSON.toJSONString(goods_cart_list));
						edit.commit();
						refreshDataCart(false);
						setDataPay();
					}
				});
				holder.cart_cnt_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						// Adds one and caps the result at the remaining count with a toast; for
						// example, 10 with 10 remaining becomes 11 and is then set back to 10.
						int i = 0;
						try {
							i = Integer.valueOf(holder1.cart_cnt_value.getText().toString());
						} catch (Exception e) {}
						i=i+1;
						if ((i > bean.getGoods_limit()) && (bean.getGoods_limit() > 0)) {
							myApp.showToastInfo("商品数量已达到最大限购数量!");
							i = bean.getGoods_limit();
						}
						if (i > bean.getGoods_remain()) {
							myApp.showToastInfo("商品数量不能超过商品剩余数量!");
							i = bean.getGoods_remain();
						}
						holder1.cart_cnt_value.setText("" + i);
						bean.setCart_buy_cnt(i);

						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
						edit.commit();
						refreshDataCart(false);
						setDataPay();
					}
				});

				// 隐藏键盘。
				EditTextUtils.hideSoftInputMethod(
						MainCartFragment2.this.context,
						holder.cart_cnt_value);
				// Stops the system keyboard from opening: at API level 10 or lower the input type
				// is cleared, and otherwise setShowSoftInputOnFocus(false) is called by
				// reflection. Returning false lets the tap go on to the click listener.
				holder.cart_cnt_value.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (Build.VERSION.SDK_INT <= 10) {
							holder1.cart_cnt_value
									.setInputType(InputType.TYPE_NULL);
						} else {
							try {
								@SuppressWarnings("rawtypes")
								Class<EditText> cls = EditText.class;
								Method setSoftInputShownOnFocus;
								// If the method can't be found, the exception is printed and the
								// keyboard is not suppressed this way.
								setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
	
								setSoftInputShownOnFocus.setAccessible(true);
								setSoftInputShownOnFocus.invoke(
										holder1.cart_cnt_value, false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return false;
					}
				});
				// Only items with no purchase limit get the custom keypad, which is given the
				// field and the remaining count. The value is saved when the keypad dialog is
				// cancelled.
				holder.cart_cnt_value.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (bean.getGoods_limit() == 0) {
							keyboardDialog = new KeyboardDialog(getActivity(),
									holder1.cart_cnt_value, bean.getGoods_remain(), 0);
							keyboardDialog.showKeyBoardDialog();
							keyboardDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									// An empty field is stored as a buy count of 1.
									if (holder1.cart_cnt_value.getText().toString().equals("")) {
										bean.setCart_buy_cnt(Integer.parseInt("1"));
									} else {
										bean.setCart_buy_cnt(Integer.parseInt(holder1.cart_cnt_value.getText().toString()));
									}
									SharedPreferences.Editor edit = myApp.getPreferences().edit();
									edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
									edit.commit();
									refreshDataCart(false);
									setDataPay();
								}
							});
						} else {
							// For limited items, the field is set back to the stored buy count.
							holder1.cart_cnt_value.setText("" + bean.getCart_buy_cnt());
						}
					}
				});
			}

			// Always shows the stored buy count, whatever branch was taken above.
			holder.cart_cnt_value.setText("" + bean.getCart_buy_cnt());

			if (bean.getGoods_can_preSell() == 1) { // 0时表示此商品不可以预售
				// Pre-sale items get active period buttons; others are greyed out and not
				// clickable.
				holder.cart_stage_add.setImageResource(R.drawable.cart_add);
				holder.cart_stage_sub.setImageResource(R.drawable.cart_sub);
				holder.cart_stage_value.setTextColor(getResources().getColor(R.color.app_text_black));
				holder.cart_stage_add.setClickable(true);
				holder.cart_stage_sub.setClickable(true);
			} else {
				holder.cart_stage_add.setImageResource(R.drawable.cart_add_notclick);
				holder.cart_stage_sub.setImageResource(R.drawable.cart_sub_notclick);
				holder.cart_stage_value.setTextColor(getResources().getColor(R.color.app_text_gray1));
				holder.cart_stage_add.setClickable(false);
				holder.cart_stage_sub.setClickable(false);
			}

			final ViewHolder holder1 = holder;
			// "3" becomes 2; "1", or unparseable text read as 0, both end at 1.
			holder.cart_stage_sub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					int i = 0;
					try {
						i = Integer.valueOf(holder1.cart_stage_value.getText().toString());
					} catch (Exception e) {}
					i = i - 1;
					if (i <= 0) {
						i = 1;
					}
					holder1.cart_stage_value.setText(Integer.valueOf(i).toString());
					bean.setCart_stage_cnt(i);

					SharedPreferences.Editor edit = myApp.getPreferences().edit();
					edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
					edit.commit();
					refreshDataCart(false);
					setDataPay();
				}
			});
			// Shows the stored period count so a reused row doesn't keep the previous item's
			// value.
			holder.cart_stage_value.setText("" + bean.getCart_stage_cnt());
			holder.cart_stage_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// The period count is raised only for pre-sale items.
					if (bean.getGoods_can_preSell() == 1) { // 0时表示此商品不可以预售
						int i = 0;
						try {
							i =Integer.valueOf(holder1.cart_stage_value.getText().toString());
							// The limit is capped at 10 again. Once the count reaches it, a toast
							// is shown and nothing is saved; for example, a limit of "15" with a
							// count of 10 stops here. A parse failure sets the count to 1 and
							// saves it.
							Integer period_max = Integer.valueOf(bean.getPeriod_max());
							if (period_max > 10) {
								period_max = 10;
							}
							if (i >= period_max) {
								myApp.showToastInfo("此商品连续期数不能超过" + i + "期");
								return;
							} else {
								i = i + 1;
							}
						} catch (Exception e) {
							i = 1;
						}
						holder1.cart_stage_value.setText(Integer.valueOf(i).toString());
						bean.setCart_stage_cnt(i);

						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
						edit.commit();
						refreshDataCart(false);
						setDataPay();
					} else {
						myApp.showToastInfo("此商品不可多期购买");
						// Only the field is reset to 1; the stored period count is left as it is.
						holder1.cart_stage_value.setText("1"); // 只能参与一期
					}
				}
			});

			// Asks for confirmation, then removes the entry at the position captured when this row
			// was bound, saves, and re-checks the cart with the server.
			holder.cart_delete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View paramView) {
					// 删除当前位置记录
					myApp.getDialogGetter().getHintDialog(context, new View.OnClickListener() {
								@SuppressLint("NewApi")
								@Override
								public void onClick(View v) {
									try {
										goods_cart_list.remove(position);
										SharedPreferences.Editor edit = myApp.getPreferences().edit();
										edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
										edit.commit();
										refreshDataCart(true);
										setDataPay();
									} catch (Exception e) {
										myApp.showToastInfo("删除购物车记录失败 " + e.getMessage());
									}
								}
							}, "是否删除当前记录?", true).show();
				}
			});

			return convertView;
		}

		/**
		 * Caches the row's child views so that findViewById runs only when a row is first
		 * inflated.
		 */
		private class ViewHolder {
			public LinearLayout cart_area;
			public ImageView cart_image;
			public ImageView cart_image_flag;
			public TextView cart_title;
			public TextView cart_total;
			public TextView cart_desc1;
			public TextView cart_desc2;
			public TextView cart_desc3;
			
			public LinearLayout cart_cnt_area;
			public ImageView cart_cnt_sub;
			public EditText cart_cnt_value;
			public ImageView cart_cnt_add;

			public LinearLayout cart_stage_area;
			public ImageView cart_stage_sub;
			public EditText cart_stage_value;
			public ImageView cart_stage_add;

			public LinearLayout notax_cnt_area;

			public TextView cart_delete;
			public TextView cart_end_remain;
		}

	}

	/**
	 * Adds the chosen gift's value and, if checked, the balance. Any shortfall is rounded up and
	 * sent to a top-up; otherwise the payment is submitted. For example, total 60, gift 5 and
	 * balance 20.3 give a shortfall of 34.7, so 35 is topped up.
	 */
	public void payMoney(String pay_goods_list) {
		double money = 0;
		// A total of 0 is rejected before any payment option is looked at.
		if (total_money == 0) {
			myApp.showToastInfo("结算金额必须大于0!");
		} else {
			if (cart_pay_gift_check.isChecked()) {//选定红包
				double gift_money_check = 0.0;
				if ((pay_gift_id != null) || (pay_gift_id != "")) {// 选中的ID
					for (int i = 0; i < gift_list_all.size(); i++) {
						// Finds the chosen gift by id; if several match, the last one wins. Its
						// value is parsed from its string.
						if (gift_list_all.get(i).getId().equals(pay_gift_id)) {
							gift_money_check = Double.valueOf(gift_list_all.get(i).getBalance());
						}
					}
				}
				// The helper adds the decimal forms, so 0.1 + 0.2 gives 0.3 rather than
				// 0.30000000000000004.
				money = add(money, gift_money_check);
			}

			// 使用账户余额
			if (cart_pay_account_check.isChecked()) {
				money = add(money, balance);
			}
			// 差额
			if (total_money > money) {
				// Shortfall is total_money minus the money on hand; the next steps round it up.
				double rechargeMoneyValue = sub(total_money, money);// 减
				// 向上取整
				BigDecimal mData = new BigDecimal(rechargeMoneyValue).setScale(0, BigDecimal.ROUND_CEILING);
				// The BigDecimal above is rounded up with ROUND_CEILING, so 34.2 becomes "35" and
				// an exact 34.0 stays "34".
				String rechargeMoney = String.valueOf(mData.intValue());
				// Only this branch sets isRechargeSuccess, which responseData needs before it
				// posts 2440 and so triggers the automatic payment.
				if (cart_pay_jhf.isChecked()) {
					// 余额不足，先跳转到充值
					new Recharge(myApp, context,"pay", getActivity()).recharge(rechargeMoney,"JHF_APP");
					isRechargeSuccess = true;
				} else if (cart_pay_zhifubao.isChecked()) {
					new Recharge(myApp, context,"pay", getActivity()).recharge(rechargeMoney,"ZFB_APP");
				} else {
					// If neither of the two top-up methods handled here is checked, nothing is
					// sent.
					myApp.showToastInfo("请选择充值方式");
				}

			} else {// 参与金额充足
				// With no shortfall, the payment goes straight to the server with the current
				// flags and token.
				refreshDataIP(yg_pay_IP, pay_goods_list, isUserMoney, isCard, payToken);
			}
		}
	}

	// 减：
	public static Double sub(Double v1, Double v2) {
		// Uses each value's decimal string, so 0.3 − 0.1 gives 0.2 rather than
		// 0.19999999999999998.
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return new Double(b1.subtract(b2).doubleValue());
	}

	// 加：
	public static Double add(Double v1, Double v2) {
		// Same decimal-string method as sub; for example, 20.3 + 5.0 gives exactly 25.3.
		BigDecimal b1 = new BigDecimal(v1.toString());
		BigDecimal b2 = new BigDecimal(v2.toString());
		return new Double(b1.add(b2).doubleValue());
	}

	// 根据参与总额筛选可用红包
	public void refreshGiftData(List<Gift> gift_list) {
		// Keeps only gifts whose limit is at or below the cart total; for example, with a total of
		// 60, limits "50" and "100" leave just the first. Each limit must be an integer string for
		// Integer.valueOf to parse it.
		gift_title_limit.clear();
		gift_id_limit.clear();
		for (int j = 0; j < gift_list.size(); j++) {
			Gift gift = gift_list.get(j);
			String gift_limit_00 = gift.getLimitMoney();// 限额
			if (total_money >= Integer.valueOf(gift_limit_00)) {
				gift_title_limit.add(gift_list.get(j).getTitle());// 红包名称
				gift_id_limit.add(gift_list.get(j).getId());// 红包id

			}
		}
		// 显示可用红包
		if (gift_title_limit.size() == 0) {
			// With no usable gift, the checkbox stops responding to taps.
			cart_pay_gift_cnt.setText("(无可用)");
			cart_pay_gift_check.setClickable(false);
		} else {
			cart_pay_gift_cnt.setText("(红包个数：" + gift_title_limit.size() + "个)");
			cart_pay_gift_check.setClickable(true);
		}
	}

	// 显示可用的红包selectdialog
	public void showGiftDialog() {
		// With nothing usable, the box is unchecked again and a toast explains why, without
		// opening a dialog.
		if (gift_title_limit.size() == 0) {
			cart_pay_gift_check.setChecked(false);
			myApp.showToastInfo("当前不符合使用红包条件");
		} else {
			gift_dialog = myApp.getDialogGetter().getGiftSelectDialog(
					context, new DialogGetter.GiftOnItemClickListener() {
						@Override
						public void setOnItem(int item) {
							// An index of -1 is ignored. Otherwise the picked gift's title and id
							// are read from the parallel lists at that index.
							if (item != -1) {
								cart_pay_gift_check.setChecked(true);
								String gift_title_check = gift_title_limit.get(item);
								pay_gift_id = gift_id_limit.get(item);
								gift_lay.setText("您已选择" + gift_title_check + "支付");
								cart_pay_gift_cnt.setText("1个");	
								gift_dialog.dismiss();
							}
						}
					}, "可用红包", gift_title_limit,
					gift_id_limit);
			// Closing the dialog without a pick leaves pay_gift_id empty, so the box is unchecked
			// and its listener resets the gift label.
			gift_dialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if ((pay_gift_id == null)
									|| ((pay_gift_id.trim()).equals(""))
									|| (pay_gift_id.length() < 1)) 
							{
								cart_pay_gift_check.setChecked(false);
							}
						}
					});
			gift_dialog.show();
		}
	}

	// 红包
	private class Gift {
		/**
		 * All values are kept as strings and only parsed when used: the limit by refreshGiftData
		 * and the value by payMoney.
		 */
		private String id;
		private String limitMoney;
		private String balance;// 红包
		private String title;

		public String getBalance() {
			return balance;
		}

		public void setBalance(String balance) {
			this.balance = balance;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getLimitMoney() {
			return limitMoney;
		}

		public void setLimitMoney(String limitMoney) {
			this.limitMoney = limitMoney;
		}

		@Override
		public String toString() {
			// Lists every field, which helps when logging gift lists.
			return "Gift [title=" + title + ", id=" + id + ", limitMoney="
					+ limitMoney + ", balance=" + balance + "]";
		}

	}

	// 支付结果回调
	@Override
	public void responseData(int code, String data) {
		// Code 2 means success and 3 means not paid; only success after a JHF top-up starts the
		// follow-up. Posting to the handler runs that follow-up on the handler's looper thread.
		switch (code) {
		case 2:
			Log.d("", code + "商户支付成功" + data);
			if (isRechargeSuccess) {
				recharge_handler
						.sendEmptyMessage(2440);
			}
			break;
		case 3:
			Log.d("", code + "商户未支付成功" + data);
			break;
		default:
			break;
		}
	}
}
