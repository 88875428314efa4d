/*
 * Shows the shopping cart stored as a JSON array under the "cart_json" preference, lets the user
 * edit each entry's buy count and period count, and submits the purchase. Rows are rebuilt from
 * that stored JSON, so every edit writes cart_json first and then re-reads it through
 * ItemRefreshDataCart or refreshDataCart, followed by setDataPay. Network data comes in two steps:
 * a call with its flag true starts a cached request, and the success callback calls the same
 * method with false to parse the cache. Paying posts the order through refreshDataIP when the red
 * packet and balance cover total_money. Otherwise it starts a recharge for the shortfall, and a
 * reported recharge success comes back through recharge_handler, which sets pay_refresh so the
 * next setDataPay submits the order.
 */
package com.lorlania.ayuanofindianas.act.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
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
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lorlania.ayuanofindianas.act.cart.PaySuccessAct;
import com.lorlania.ayuanofindianas.act.goods.GoodsDetailAct;
import com.lorlania.ayuanofindianas.act.user.Recharge;
import com.lorlania.ayuanofindianas.bean.CartGoodsBean;
import com.lorlania.ayuanofindianas.bean.YgGoodsBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.view.EmptyList_Layout;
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
 * Implements ResponseListener so that responseData receives recharge results once onCreateView has
 * registered this fragment as the callback.
 */
public class MainCartFragment3 extends MyFragment implements ResponseListener {
	/**
	 * Static and public so other code can post to it. Each onCreate assigns a new handler, so the
	 * field always refers to the most recently created fragment. Message 2440 resumes a pending
	 * purchase after a recharge, and 2422 reloads the balance and red packets.
	 */
	public static Handler recharge_handler;

	/**
	 * Configured in onCreate with the disk cache off and a placeholder for loading and failure;
	 * used to load each cart row's goods image.
	 */
	BitmapUtils bitmapUtils;

	LinearLayout cart_list_area;
	LinearLayout cart_list_layout;

	private Context context;

	EmptyList_Layout emptyLayout;

	private LinearLayout cart_pay_area;

	private TextView gift_lay;// 抵扣的标题
	private TextView cart_pay_gift_cnt;// 红包个数
	private CheckBox cart_pay_gift_check;// 抵扣按钮
	private TextView cart_pay_gift_enable;// 不符合标签

	private TextView cart_pay_account_cnt;// 账户余额
	private CheckBox cart_pay_account_check;// 账户按钮

	private LinearLayout cart_pay_recharge;// 第三方支付
	private LinearLayout cart_pay_recharge_way;// 第三方的列表
	private ImageView cart_pay_recharge_lay_icon;// 布局显示的向下按钮
	private CheckBox cart_pay_weixin;// 微信支付
	private CheckBox cart_pay_yinlian;// 银联支付
	private CheckBox cart_pay_jingdong;// 京东支付
	private CheckBox cart_pay_zhifubao;// 支付宝支付
	private CheckBox cart_pay_jhf;// 聚合富支付

	private TextView cart_title_count;// 全部商品件数
	private TextView cart_title_tip;// 总计商品金额
	private TextView cart_title_btn;// 支付按钮

	private LinearLayout cart_title_area;// 最上面的布局

	private RelativeLayout cart_pay_gift;// 选择红包的提示

	/**
	 * Sum over the cart of buy count × period count × price area, recomputed by
	 * getCartGoodsBeanMoney. It is the threshold red packets are filtered against and the amount
	 * the balance and red packet must cover.
	 */
	private double total_money = 0.00;// 总计金额
	/**
	 * Number of cart entries, not of units bought; three entries with any counts give 3.
	 */
	private int total_cnt = 0;// 总计次数

	private Dialog paySuccessDialog = null;

	/**
	 * Filled by requestGoodsLog after GuessYouLike clears it; shown in the empty-cart layout and
	 * shared through myApp.
	 */
	private List<YgGoodsBean> like_goods_list = new ArrayList<YgGoodsBean>();// 猜你喜欢的所有商品

	/**
	 * Every red packet from the last successful pay-detail response. refreshGiftData filters it
	 * into gift_title_limit and gift_id_limit, and payMoney looks up the chosen packet's amount
	 * here.
	 */
	private List<Gift> gift_list_all = new ArrayList<Gift>();

	private String userId = null;

	/**
	 * Account balance from the pay-detail response; shown in setDataPay and added to the covered
	 * amount in payMoney when the account box is checked.
	 */
	private double balance = 0.00;
	/**
	 * Set to false after the first successful pay-detail request.
	 */
	private boolean firstIn = true;// 是否第一次进入

	/**
	 * Toggle for the recharge route list. When true, the next click on the recharge row expands
	 * the list and flips the arrow icon up.
	 */
	boolean isVisible = true;

	/**
	 * When true, the next setDataPay call submits the order right away. It is reset before
	 * submitting so a later rebuild cannot submit twice.
	 */
	boolean pay_refresh = false;// 充值成功后刷新时自动提交支付

	/**
	 * Sent with every order. It stays empty until requestPayToken gets a successful response with
	 * a non-null token.
	 */
	private String payToken = "";

	/**
	 * Gate read by responseData. payMoney sets it only for the JHF_APP and UP_WAP recharge routes,
	 * and the refresh paths reset it to false.
	 */
	private boolean isRechargeSuccess = false;
	String u_id = "";
	/**
	 * Set by the route checkbox listeners and by setDataPay's default. payMoney picks the route
	 * from the checkbox states, not from this field.
	 */
	private String recharge_trade_type = "";

	private Dialog gift_dialog = null;

	/**
	 * 1 when the account-balance box is checked, else 0; passed to the order request.
	 */
	private int isUserMoney = 0;
	/**
	 * Passed to the order request as it stands.
	 */
	private int isCard = 0;

	/**
	 * Parallel to gift_id_limit: index i in both lists is the same red packet, and the selection
	 * dialog reports that index.
	 */
	List<String> gift_title_limit = new ArrayList<String>();
	List<String> gift_id_limit = new ArrayList<String>();

	/**
	 * Id of the chosen red packet, or "" when none is chosen. It is sent with the order, and it is
	 * cleared whenever the gift box is unchecked.
	 */
	String pay_gift_id = "";

	private View mainView;

	/**
	 * Text from "virtual_card_id". isHasMulti searches it for ",<bid>," to find entries that
	 * cannot use a red packet.
	 */
	private String virtual_gid = null;

	/**
	 * Visible height seen at the last layout pass. It starts at 0, so the first layout pass is
	 * always evaluated.
	 */
	private int usableHeightPrevious;

	/**
	 * Location text built by the lookup in GuessYouLike. It stays null until that request succeeds
	 * and is passed as-is to the order.
	 */
	private String yg_pay_IP = null;

	private KeyboardDialog keyboardDialog;
	/**
	 * The quantity editor that last gained focus; the keyboard listener keeps its cursor at the
	 * end of the text.
	 */
	public EditText focusEdit = null;

	@Override
	public void onAttach(Activity activity) {// 把Activity赋值给 context
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BitmapUtils needs the context from onAttach, so it is built here rather than at field
		// initialisation.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);

		// A new handler is created on the main thread each time, replacing the static reference;
		// onDestroyView drops its queued messages.
		recharge_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// pay_refresh is set before the token request because that request chains to
				// requestUserProperty and then setDataPay, which sees the flag and submits the
				// order. isRechargeSuccess is cleared so a repeated success callback does not post
				// again.
				case 2440:// 购物车中充值成功刷新数据
					pay_refresh = true;
					isRechargeSuccess = false;
					requestPayToken(true, userId);
					break;
				// Reuses the visibility refresh path, which starts the token request and then
				// reloads balance and red packets.
				case 2422:// 刷新用户余额、红包信息
					setUserVisibleHint(true);
					break;
				}

			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a logged-in user gets recommendations and the location lookup; userId is refreshed
		// first because later requests read the field.
		if (myApp.getUseInfoVo() != null && !"".equals(myApp.getUseInfoVo())) {
			userId = myApp.getUseInfoVo().getUserId();
			GuessYouLike();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser == true) {
			if (myApp.getUseInfoVo() != null && !"".equals(myApp.getUseInfoVo())) {
				userId = myApp.getUseInfoVo().getUserId();
				isRechargeSuccess = false;
				requestPayToken(true, userId);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The callback is registered before initView so a recharge result can reach this fragment.
		// initView needs mainView, so the inflate must come first.
		mainView = inflater.inflate(R.layout.new_act_cart_fragment, container, false);
		ValnoZaInterface.refreshCallBack(this);
		initBarView();
		initView();
		return mainView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pending handler messages are dropped so that a queued 2440 does not run the
		// refresh-and-pay chain against a destroyed view.
		recharge_handler.removeCallbacksAndMessages(null);
	}

	public void initBarView() {
		TextView tv_name = (TextView) mainView.findViewById(R.id.actionbar_tv_name);
		tv_name.setText("购物车");
	}

	/**
	 * 初始化这个界面
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void initView() {
		// Reads every view the payment code touches, so it must run before any setDataPay or
		// refresh call.
		emptyLayout = (EmptyList_Layout) mainView.findViewById(R.id.common_emptylist);

		cart_title_count = (TextView) mainView.findViewById(R.id.cart_title_count);
		cart_title_tip = (TextView) mainView.findViewById(R.id.cart_title_tip);
		cart_title_btn = (TextView) mainView.findViewById(R.id.cart_title_btn);
		cart_pay_gift = (RelativeLayout) mainView.findViewById(R.id.cart_pay_gift);// 选择红包区域
		gift_lay = (TextView) mainView.findViewById(R.id.gift_lay);//显示选择用红包字样
		cart_pay_gift_cnt = (TextView) mainView.findViewById(R.id.cart_pay_gift_cnt);
		cart_pay_gift_check = (CheckBox) mainView.findViewById(R.id.cart_pay_gift_check);
		cart_pay_gift_enable = (TextView) mainView.findViewById(R.id.cart_pay_gift_enable);
		cart_pay_account_cnt = (TextView) mainView.findViewById(R.id.cart_pay_account_cnt);
		cart_pay_account_check = (CheckBox) mainView.findViewById(R.id.cart_pay_account_check);
		cart_pay_recharge_lay_icon = (ImageView) mainView.findViewById(R.id.cart_pay_recharge_lay_icon);
		cart_pay_recharge_way = (LinearLayout) mainView.findViewById(R.id.cart_pay_recharge_way);
		cart_pay_recharge = (LinearLayout) mainView.findViewById(R.id.cart_pay_recharge);// 第三方支付选择
		cart_pay_weixin = (CheckBox) mainView.findViewById(R.id.cart_pay_weixin);
		cart_pay_yinlian = (CheckBox) mainView.findViewById(R.id.cart_pay_yinlian);
		cart_pay_jingdong = (CheckBox) mainView.findViewById(R.id.cart_pay_jingdong);
		cart_pay_zhifubao = (CheckBox) mainView.findViewById(R.id.cart_pay_zhifubao);
		cart_pay_jhf = (CheckBox) mainView.findViewById(R.id.cart_pay_jhf);

		cart_title_area = (LinearLayout) mainView.findViewById(R.id.cart_title_area);

		cart_pay_area = (LinearLayout) mainView.findViewById(R.id.cart_pay_area);

		// Must be assigned before listeningSoftKeyboard, whose listener reads this field.
		cart_list_area = (LinearLayout) mainView.findViewById(R.id.cart_list_area);// 监听键盘的布局
		listeningSoftKeyboard();

		cart_list_layout = (LinearLayout) mainView.findViewById(R.id.cart_list_layout);// 购物车中的商品布局

		// Passing true also starts the server check of the cart goods; when that check returns it
		// rebuilds the rows again with fresh remaining counts.
		ArrayList<CartGoodsBean> goodsCartList = getCartDate(true);
		//设置商品列表
		setListLayoutData(goodsCartList);
		//计算购物车商品总金额
		getCartGoodsBeanMoney(goodsCartList);
	}

	/**
	 * Recomputes the total, red packets and gift-box state without rebuilding the rows. Row
	 * buttons call it because they have already written the new value into their own editor.
	 * getActivity() is cast to MainAct, so the fragment must be hosted there.
	 */
	public void refreshDataCart(boolean b) {
		ArrayList<CartGoodsBean> goodsBean = getCartDate(b);
		getCartGoodsBeanMoney(goodsBean);
		refreshGiftData(gift_list_all);
		if (!isHasMulti()) {
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			gift_lay.setText("红包抵扣");
			cart_pay_gift_check.setVisibility(View.GONE);
		} else {
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setChecked(false);
		}
		((MainAct) getActivity()).getExecutor().myHandler.sendEmptyMessage(2455);
	}

	/**
	 * Parses cart_json with "[]" as the default, so a missing key gives an empty list. With type
	 * true and a non-empty cart it also starts the asynchronous server check, e.g. ids "12" and
	 * "34" sent as "12,34". It returns the local list at once without waiting for that check.
	 */
	private ArrayList<CartGoodsBean> getCartDate(boolean type) {
		String cart_json = SharedPreferencesUtil.getString(GlobalConfig.APP, "cart_json", "[]", getActivity());
		ArrayList<CartGoodsBean> cartGoodsBeanList = (ArrayList<CartGoodsBean>) JSONArray.parseArray(cart_json, CartGoodsBean.class);
		if (type && cartGoodsBeanList.size() > 0) {
			String id_list = "";
			for (int i = 0; i < cartGoodsBeanList.size(); i++) {
				String id = cartGoodsBeanList.get(i).getGoods_id();
				id_list += id + ",";
			}
			// Drops the trailing comma left by the loop: "12,34," becomes "12,34".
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
	 * With check true, or with no cached result, it shows the progress dialog and starts the
	 * request. On success it re-enters with check false, which parses fetchCheckCart(); if that is
	 * still null, it requests again.
	 */
	private void requestCheckCart(boolean check, final String user_id, final String goods_is_list) {
		if (check || myApp.getProtocol().fetchCheckCart() == null) {
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestChectCart(context, true, user_id, goods_is_list, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					((MyActivity) context).hideProgressDialog();
					if (isSucc) {
						requestCheckCart(false, user_id, goods_is_list);
						return true;
					}
					return false;
				}
			});
		} else {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchCheckCart();
				if (rootJson == null) {
					return;
				}
				// Only res_code 1 is processed; any other code leaves the stored cart unchanged.
				int res_code = rootJson.optInt("res_code");
				if (1 == res_code) {
					ArrayList<CartGoodsBean> goods_list = new ArrayList<CartGoodsBean>();
					try {
						org.json.JSONArray goods_array = rootJson.getJSONArray("result");
						for (int i = 0; i < goods_array.length(); i++) {
							JSONObject jsonObj = goods_array.getJSONObject(i);
							CartGoodsBean bean = new CartGoodsBean();
							String goods_title = jsonObj.optString("goodsTitle");
							double goods_money = jsonObj.optDouble("goodsAllValue");
							int goods_bid = jsonObj.optInt("goodsBid");
							int goods_can_preSell = jsonObj.optInt("goodsCanPreSell");
							String goods_stage = jsonObj.optString("goodsCurrentPeriod");
							String goods_id = jsonObj.optString("goodsID");
							String goods_image = jsonObj.optString("goodsImagesName");
							int goods_limit = jsonObj.optInt("goodsLimit");
							String period_max = jsonObj.optString("goodsMaxPeriod");
							int goods_price_area = jsonObj.optInt("goodsPriceArea");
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
							// People already joined equals total minus remaining, e.g. total 100
							// and remaining 30 give 70.
							int goods_have = goods_total - goods_remain;//计算这个商品有多少人次
							bean.setGoods_have(goods_have);
							bean.setGoods_can_preSell(goods_can_preSell);
							goods_list.add(bean);
						}
						// Server data is merged onto the local list so locally chosen buy counts
						// and period counts survive. Only the bid, remaining count and max period
						// are copied across.
						ArrayList<CartGoodsBean> cart_list_local = getCartDate(false);
						for (int i = 0; i < goods_list.size(); i++) {
							CartGoodsBean goods = goods_list.get(i);
							for (int j = 0; j < cart_list_local.size(); j++) {
								CartGoodsBean localGoods = cart_list_local.get(j);
								if (goods.getGoods_id().equals(localGoods.getGoods_id())) {
									localGoods.setGoodsBid(goods.getGoodsBid());
									if (goods.getGoods_remain() != localGoods.getGoods_remain()) {
										localGoods.setGoods_remain(goods.getGoods_remain());
									}
									// Entries the server reports with goods_isStop 0 or
									// goods_canbuy 0 are dropped from the local cart.
									if (goods.getGoods_isStop() == 0 || goods.getGoods_canbuy() == 0) {
										cart_list_local.remove(j);
									}
									String max_period = goods.getPeriod_max();
									// Caps the stored max period at 10, e.g. "15" becomes "10" and
									// "6" stays "6". A non-numeric value throws, and the outer
									// catch then skips saving.
									if (Integer.valueOf(max_period) > 10) {
										localGoods.setPeriod_max(String.valueOf(10));
									} else {
										localGoods.setPeriod_max(max_period);
									}
								}
							}
						}
						// The merged list is saved before the rebuild because ItemRefreshDataCart
						// re-reads the cart from preferences.
						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", JSON.toJSONString(cart_list_local));
						edit.commit();

						// false keeps the rebuild from calling getCartDate(true), which would
						// start this same check again.
						ItemRefreshDataCart(false);//调用这个不会重新请求商品是否售卖中

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 计算购物车中的商品总金额
	 */
	private void getCartGoodsBeanMoney(ArrayList<CartGoodsBean> goods_cart_list) {
		if (goods_cart_list != null && goods_cart_list.size() > 0) {
			double money = 0;
			for (CartGoodsBean cartGoodsBean : goods_cart_list) {
				int goods_price_area = cartGoodsBean.getGoods_price_area();
				goods_price_area = (goods_price_area <= 0) ? 1 : goods_price_area;
				//-1就是1个
				if (cartGoodsBean.getCart_stage_cnt() <= 0) {
					cartGoodsBean.setCart_stage_cnt(1);
				}
				//-1就是1人次
				if (cartGoodsBean.getCart_buy_cnt() <= 0) {
					cartGoodsBean.setCart_buy_cnt(1);
				}
				money += (cartGoodsBean.getCart_buy_cnt() * cartGoodsBean.getCart_stage_cnt() * goods_price_area);
			}
			total_money = money;
			total_cnt = goods_cart_list.size();
			cart_title_count.setText("共" + total_cnt + "件  ");
			// The total is shown cast to int, so a fractional part is truncated.
			cart_title_tip.setText(Html.fromHtml("总计: " + "<font color=#c30d22>" + (int) total_money + "</font>夺宝币"));
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			cart_title_area.setVisibility(View.GONE);
			cart_pay_area.setVisibility(View.GONE);
		}
	}

	/**
	 *
	 * 请求获取支付Token
	 */
	private void requestPayToken(boolean type, final String user_id) {
		if (type || myApp.getProtocol().fetchPayToken() == null) {
			myApp.getProtocol().requestPayToken(context, type, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					// Runs before the success check, so the balance and red packets reload even
					// when the token request fails.
					requestUserProperty(true, userId);
					if (isSucc) {
						JSONObject json = myApp.getProtocol().fetchPayToken();
						if (json != null) {
							payToken = json.optString("token");
						}
					}
					return true;
				}
			});
		}
	}

	/**
	 *
	 * 请求账户余额和红包列表
	 */
	private void requestUserProperty(boolean type, final String user_id) {
		if (type || myApp.getProtocol().fetchPayDetail() == null) {
			myApp.getProtocol().requestPayDetail(context, type, user_id, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					if (isSucc) {
						requestUserProperty(false, user_id);
						firstIn = false;
						return true;
					}
					return false;
				}
			});
		} else {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchPayDetail();
				if (rootJson == null) {
					return;
				}
				int res_code = rootJson.optInt("res_code");
				if (1 == res_code) {
					balance = rootJson.optDouble("balance");

					virtual_gid = rootJson.optString("virtual_card_id");
					List<Gift> gift_list = new ArrayList<Gift>();
					// getJSONArray throws when "gift" is absent, and the outer catch then skips
					// the rest, including the rebuild.
					org.json.JSONArray gift_array = rootJson.getJSONArray("gift");
					if (gift_array.length() != 0 || gift_array != null) {
						for (int i = 0; i < gift_array.length(); i++) {
							Gift gift = new Gift();
							JSONObject obj = gift_array.getJSONObject(i);
							String gift_id = obj.optString("id");
							// getString throws if rname, limit_money or red_money is missing,
							// which aborts the whole parse; only the id uses optString.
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

					// The old red packets are discarded so the list holds exactly the ones from
					// this response.
					if (gift_list_all.size() > 0) {
						gift_list_all.clear();
						gift_list_all = new ArrayList<Gift>();
					}
					for (int j = 0; j < gift_list.size(); j++) {
						gift_list_all.add(gift_list.get(j));
					}

					// Must come before setDataPay. It recomputes total_money and the usable red
					// packets, which setDataPay compares the balance against and may immediately
					// submit with.
					ItemRefreshDataCart(true);

					setDataPay();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 猜你喜欢.
	private void GuessYouLike() {
		// Clears the old recommendations and refetches them, switches between the empty layout and
		// the cart, and starts the location lookup only for a non-empty cart.
		like_goods_list.clear();
		requestGoodsLog(true, userId);

		// 如果购物车的数据是空的，隐藏数据
		if ("[]".equals(myApp.getPreferences().getString("cart_json", "[]"))) {
			emptyLayout.setVisibility(View.VISIBLE);
			cart_title_area.setVisibility(View.GONE);
			cart_pay_area.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			cart_title_area.setVisibility(View.VISIBLE);
			cart_pay_area.setVisibility(View.VISIBLE);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, GlobalConfig.HOST + "cityjson?ie=utf-8", new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The body is split at "=", and the text after the first "=" with semicolons
					// removed is parsed as a JSON object holding cname and cip. A body with no "="
					// is ignored.
					String[] parts = responseInfo.result.split("=");
					if (parts.length < 2) {
						return;
					}
					String IP = parts[1];
					IP = IP.replaceAll(";", "");
					try {
						JSONObject ipjson = new JSONObject(IP);

						yg_pay_IP = ipjson.getString("cname") + " IP:" + ipjson.getString("cip");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// On failure yg_pay_IP keeps its previous value, which is null if no lookup has
				// succeeded.
				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}

	/**
	 * Two-step like the other requests. The parse step appends each goods entry to
	 * like_goods_list, then hands the list to the empty layout and to myApp.
	 */
	private void requestGoodsLog(boolean check, final String user_id) {
		if (check || myApp.getProtocol().fetchYouLikeGoods() == null) {
			myApp.getProtocol().requestYouLikeGoods(context, true, user_id, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					if (isSucc) {
						requestGoodsLog(false, user_id);
						return true;
					}
					return false;
				}
			});
		} else {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchYouLikeGoods();
				if (rootJson == null) {
					return;
				}
				int res_code = rootJson.optInt("res_code");
				if (1 == res_code) {
					org.json.JSONArray goods_array = rootJson.getJSONArray("goods_array");
					for (int i = 0; i < goods_array.length(); i++) {
						JSONObject obj = goods_array.getJSONObject(i);
						YgGoodsBean bean = new YgGoodsBean();
						String goods_stage = obj.optString("goods_stage");
						String goods_id = obj.optString("goods_id");
						String goods_title = obj.optString("goods_title");
						String goods_image = obj.optString("goods_image");
						// The bean takes a list of images, so the single image name is wrapped in
						// a one-element list.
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

					emptyLayout.setData(R.drawable.nodata_cart_log, new String[] { "空荡荡的购物车，主人去召集小伙伴吧！", "立即夺宝" }, like_goods_list, null, null);
					myApp.setLike_goods_list(like_goods_list);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 获取购物车界面的数据，转化为josn格式
	private String getCartGoodsList() {
		ArrayList<CartGoodsBean> beanList = getCartDate(false);
		String s = "";
		if (beanList != null && beanList.size() > 0) {
			org.json.JSONArray items = new org.json.JSONArray();
			try {
				for (int i = 0; i < beanList.size(); i++) {
					CartGoodsBean bean = beanList.get(i);
					JSONObject item = new JSONObject();
					item.put("gid", bean.getGoods_id());
					item.put("buyPeriod", bean.getCart_stage_cnt());
					item.put("buyTimes", bean.getCart_buy_cnt());
					items.put(item);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			s = items.toString();
		}
		return s;
	}

	/**
	 * 向服务器提交购买请求
	 */
	public void refreshDataIP(String yg_pay_IP, String cartList, int isUserMoney, int isCard, String payToken) {
		try {
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestUserInfoPay(context, true, yg_pay_IP, total_money, cartList, pay_gift_id, isUserMoney, isCard, payToken, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					((MyActivity) context).hideProgressDialog();
					if (isSucc) {
						// 购买完成后保存到购物车的商品清空
						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						// The cart is cleared before the rebuild so the rebuilt view shows the
						// empty state; with an empty cart the rebuild starts no server check.
						edit.putString("cart_json", "[]");
						edit.commit();

						//留在购物车界面并隐藏数据
						ItemRefreshDataCart(true);
						pay_refresh = false;

						Intent intent = new Intent(context, PaySuccessAct.class);
						intent.putExtra("title", "支付成功");
						startActivity(intent);
						return true;
					} else {
						return false;
					}
				}
			});
		} catch (Exception e) {
			// Only exceptions thrown while starting the request land here; a failed response just
			// returns false from the listener.
			myApp.showToastInfo("与服务器进行支付失败 " + e.getMessage());
		}
	}

	/**
	 * Full rebuild: rows, total, usable red packets and the gift-box state. It then sends 2455 to
	 * MainAct's executor handler, so the fragment must be hosted by MainAct. Passing true also
	 * starts a server cart check.
	 */
	public void ItemRefreshDataCart(boolean b) {
		ArrayList<CartGoodsBean> goodsBean = getCartDate(b);
		// 重新根据购物车数据设置商品列表
		setListLayoutData(goodsBean);

		getCartGoodsBeanMoney(goodsBean);

		// Must follow getCartGoodsBeanMoney, because refreshGiftData filters against the
		// total_money it has just computed.
		refreshGiftData(gift_list_all);

		if (!isHasMulti()) {
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			gift_lay.setText("红包抵扣");
			cart_pay_gift_check.setVisibility(View.GONE);
		} else {
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setChecked(false);
		}

		((MainAct) getActivity()).getExecutor().myHandler.sendEmptyMessage(2455);
	}

	/**
	 * Re-binds every payment listener and default on each call. It runs after every cart edit and
	 * after pay-detail loads, and it ends by submitting the order when pay_refresh is set.
	 */
	public void setDataPay() {
		if (!isHasMulti()) {
			cart_pay_gift_enable.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setVisibility(View.GONE);
		} else {
			cart_pay_gift_enable.setVisibility(View.GONE);
			cart_pay_gift_check.setVisibility(View.VISIBLE);
			cart_pay_gift_check.setChecked(false);
		}

		// 红包使用设置
		cart_pay_gift_check.setChecked(false);
		cart_pay_gift_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking opens the selection dialog; that dialog sets pay_gift_id or unchecks
				// the box again when dismissed without a choice.
				if (isChecked) {
					showGiftDialog();

				} else {
					cart_pay_gift_check.setChecked(false);
					pay_gift_id = "";
					gift_lay.setText("红包抵扣");
					cart_pay_gift_cnt.setText("(红包个数：" + gift_title_limit.size() + "个)");
					if (gift_dialog != null)
						gift_dialog.dismiss();
				}

			}
		});

		DecimalFormat df = new DecimalFormat("#0.00");
		cart_pay_account_cnt.setText("(账户余额：" + df.format(balance) + "夺宝币)");

		// A balance of 0 or less starts with the account box off; any positive balance starts with
		// it on, and isUserMoney follows.
		if (Double.valueOf(balance) <= 0) {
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

		cart_pay_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isVisible == true) {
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

		// The balance counts toward the default route choice only when it is positive and its box
		// is checked.
		double account_money = 0;
		if (Double.valueOf(balance) > 0 && cart_pay_account_check.isChecked()) {
			account_money = Double.valueOf(balance);
		}
		// When usable balance is below the total, e.g. balance 20 and total 60, the route list
		// opens and cart_pay_weixin is pre-checked. Otherwise the list is hidden and that box
		// cleared.
		if (account_money < total_money) {
			cart_pay_weixin.setChecked(true);
			cart_pay_recharge_way.setVisibility(View.VISIBLE);
			recharge_trade_type = "JHF_APP";
		} else {
			cart_pay_weixin.setChecked(false);
			cart_pay_recharge_way.setVisibility(View.GONE);
		}

		// The five route boxes act as a radio group: checking one unchecks the other four.
		// Unchecking does nothing, so all five can end up off, and payMoney then asks for a route.
		cart_pay_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					recharge_trade_type = "WX_APP";
					cart_pay_yinlian.setChecked(false);
					cart_pay_jingdong.setChecked(false);
					cart_pay_zhifubao.setChecked(false);
					cart_pay_jhf.setChecked(false);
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

		cart_pay_jhf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (buttonView.isChecked()) {
					recharge_trade_type = "JHF_APP";
					cart_pay_zhifubao.setChecked(false);
					cart_pay_weixin.setChecked(false);
					cart_pay_yinlian.setChecked(false);
					cart_pay_jingdong.setChecked(false);
				}

			}
		});

		cart_title_btn.setText("支付");

		cart_title_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Both the count and the total must be zero for the empty-cart message; other
					// cases go to payMoney, which has its own zero-total check.
					if (total_cnt == 0 && 0.00 == total_money) {
						myApp.showToastInfo("夺宝购物车中没有任何商品!");
					} else {
						String pay_goods_list = getCartGoodsList();// 将购物车数据获取，返回josn格式数据，供服务器使用
						payMoney(pay_goods_list);
					}
				} catch (Exception e) {
					myApp.showToastInfo("与服务器检查限购数量失败 " + e.getMessage());
				}
			}
		});

		// Set by the 2440 message after a recharge. It is consumed once here and the order is
		// submitted with the current location, balance flag, card flag and token.
		if (pay_refresh) {
			pay_refresh = false;

			String pay_goods_list = getCartGoodsList();// 将购物车的数据全部返回服务器使用

			refreshDataIP(yg_pay_IP, pay_goods_list, isUserMoney, isCard, payToken);// 发送购物车的数据，然后请求购买接口

		}
	}

	/**
	 * Decides whether a red packet may be used. It returns false for an empty cart, for any entry
	 * whose bid appears in virtual_gid, or for any entry with more than one period, and it puts
	 * the reason in the label. Example: virtual_gid ",5,9," and bid 9 find ",9," at index 2, so
	 * the result is false.
	 */
	private boolean isHasMulti() {
		ArrayList<CartGoodsBean> beanList = getCartDate(false);
		if (beanList != null && beanList.size() > 0) {
			for (int i = 0; i < beanList.size(); i++) {
				CartGoodsBean bean = beanList.get(i);
				if (virtual_gid != null) {
					String b_goods_id = bean.getGoodsBid() + "";
					int index = virtual_gid.indexOf("," + b_goods_id + ",");
					if (index >= 0) {
						cart_pay_gift_enable.setText("虚拟商品不可用");
						return false;
					}
				}
				// Checked after the virtual-goods test, so an entry that fails both tests gets the
				// virtual-goods message.
				if (bean.getCart_stage_cnt() > 1) {
					cart_pay_gift_enable.setText("多期参与不可用");
					return false;
				}
			}
			// Every entry passed, so the reason label is cleared and red packets are allowed.
			cart_pay_gift_enable.setText("");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Adds up what the red packet and balance cover and compares that with total_money. Example:
	 * total 60 and balance 12.5 leave 47.5, which rounds up to a recharge of 48. When covered, the
	 * order is posted directly.
	 */
	public void payMoney(String pay_goods_list) {
		double money = 0;
		if (total_money == 0) {
			myApp.showToastInfo("结算金额必须大于0!");
		} else {

			if (cart_pay_gift_check.isChecked()) {
				double gift_money_check = 0;
				// Scans every red packet and takes the amount of the one whose id equals
				// pay_gift_id; the last match wins, and no match adds 0.
				if (pay_gift_id != null || pay_gift_id != "") {
					for (int i = 0; i < gift_list_all.size(); i++) {
						if (gift_list_all.get(i).getId().equals(pay_gift_id)) {
							gift_money_check = Double.valueOf(gift_list_all.get(i).getBalance());
						}
					}
				}
				// add and sub work in BigDecimal, so the covered amount and the shortfall are
				// exact decimal sums.
				money = add(money, gift_money_check);
			}
			/**
			 * 账户余额状态
			 */
			if (cart_pay_account_check.isChecked()) {// 使用账户余额抵扣  方法
				money = add(money, balance);
			}

			if (total_money > money) {// 还需充值  调用充值接口

				double rechargeMoneyValue = sub(total_money, money);
				// ROUND_CEILING raises any fraction to the next whole unit, so the recharge is
				// never below the shortfall.
				BigDecimal mData = new BigDecimal(rechargeMoneyValue).setScale(0, BigDecimal.ROUND_CEILING);// 向上取整

				String rechargeMoney = String.valueOf(mData.intValue());

				if (cart_pay_weixin.isChecked()) {
					new Recharge(myApp, context, "pay", getActivity()).recharge(rechargeMoney, "WX_APP");
				} else if (cart_pay_jingdong.isChecked()) {
					new Recharge(myApp, context, "pay", getActivity()).recharge(rechargeMoney, "JD_APP");
				} else if (cart_pay_zhifubao.isChecked()) {
					new Recharge(myApp, context, "pay", getActivity()).recharge(rechargeMoney, "ZFB_APP");
				} else if (cart_pay_jhf.isChecked()) {
					// Only this route and UP_WAP set isRechargeSuccess. After the other routes, a
					// success report does not continue into the order from this fragment.
					Recharge recharge = new Recharge(myApp, context, "pay", getActivity());
					isRechargeSuccess = true;// 充值成功刷新
					recharge.recharge(rechargeMoney, "JHF_APP");
				} else if (cart_pay_yinlian.isChecked()) {
					Recharge recharge = new Recharge(myApp, context, "pay", getActivity());
					isRechargeSuccess = true;// 充值成功刷新
					recharge.recharge(rechargeMoney, "UP_WAP");
				} else {
					myApp.showToastInfo("请选择充值方式");
				}

			} else {
				refreshDataIP(yg_pay_IP, pay_goods_list, isUserMoney, isCard, payToken);
			}

		}
	}

	/**
	 * Goes through Double.toString so the decimal digits as printed are subtracted, e.g. 0.3 − 0.1
	 * gives 0.2 exactly. A null argument throws.
	 */
	public static Double sub(Double value1, Double value2) {
		BigDecimal b1 = new BigDecimal(value1.toString());
		BigDecimal b2 = new BigDecimal(value2.toString());
		return new Double(b1.subtract(b2).doubleValue());
	}

	/**
	 * Same decimal approach for addition: 0.1 + 0.2 gives 0.3 rather than 0.30000000000000004.
	 */
	public static Double add(Double value1, Double value2) {
		BigDecimal b1 = new BigDecimal(value1.toString());
		BigDecimal b2 = new BigDecimal(value2.toString());
		return new Double(b1.add(b2).doubleValue());
	}

	/**
	 * Keeps the red packets whose limit_money is at most total_money. Example: total 60 with
	 * limits "50" and "100" keeps only the first, giving a count of 1. limit_money must be an
	 * integer string, since Integer.valueOf throws on "10.5".
	 */
	public void refreshGiftData(List<Gift> gift_list) {
		gift_title_limit.clear();
		gift_id_limit.clear();
		for (int j = 0; j < gift_list.size(); j++) {
			Gift gift = gift_list.get(j);
			String gift_limit_00 = gift.getLimitMoney();
			if (total_money >= Integer.valueOf(gift_limit_00)) {
				gift_title_limit.add(gift_list.get(j).getTitle());
				gift_id_limit.add(gift_list.get(j).getId());
			}
		}

		// With no usable packet the count shows "(无可用)" and the gift box stops responding to
		// clicks.
		if (gift_title_limit.size() == 0) {
			cart_pay_gift_cnt.setText("(无可用)");
			cart_pay_gift_check.setClickable(false);
		} else {
			cart_pay_gift_cnt.setText("(红包个数：" + gift_title_limit.size() + "个)");
			cart_pay_gift_check.setClickable(true);
		}
	}

	/**
	 * With no usable packet it undoes the check and explains why. Otherwise it opens a dialog over
	 * the filtered lists; the chosen index picks both title and id, and -1 is ignored.
	 */
	public void showGiftDialog() {
		if (gift_title_limit.size() == 0) {
			cart_pay_gift_check.setChecked(false);
			myApp.showToastInfo("当前不符合使用红包条件");
		} else {
			gift_dialog = myApp.getDialogGetter().getGiftSelectDialog(context, new DialogGetter.GiftOnItemClickListener() {

				@Override
				public void setOnItem(int item) {
					if (item != -1) {
						cart_pay_gift_check.setChecked(true);
						String gift_title_check = gift_title_limit.get(item);
						pay_gift_id = gift_id_limit.get(item);
						gift_lay.setText("您已选择" + gift_title_check + "支付");
						cart_pay_gift_cnt.setText("1个");
						gift_dialog.dismiss();
					}

				}
			}, "可用红包", gift_title_limit, gift_id_limit);
			// Dismissing without a choice leaves pay_gift_id blank, so the box is unchecked to
			// match.
			gift_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (pay_gift_id == null || pay_gift_id.trim().equals("") || pay_gift_id.length() < 1) {
						cart_pay_gift_check.setChecked(false);
					}
				}
			});
			gift_dialog.show();
		}
	}


	/**
	 * Replaces all rows with one inflated view per entry. Each row's listeners capture its bean,
	 * its position and the list, change the bean, save the whole list to cart_json, and then
	 * refresh. Button edits call refreshDataCart, which keeps the rows; a finished text edit or a
	 * delete calls ItemRefreshDataCart, which rebuilds them.
	 */
	private void setListLayoutData(final ArrayList<CartGoodsBean> goodsCartList) {
		cart_list_layout.removeAllViews();//先清空
		// The same list object the rows are built from; every row listener edits a bean inside it
		// and serializes it whole.
		final ArrayList<CartGoodsBean> goods_cart_list = goodsCartList;
		for (int i = 0; i < goodsCartList.size(); i++) {
			final ViewHolder2 holder = new ViewHolder2();
			final int position = i;

			View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.act_cart_listitem, null);

			holder.cart_area = (LinearLayout) itemView.findViewById(R.id.cart_area);
			holder.cart_image = (ImageView) itemView.findViewById(R.id.cart_image);
			holder.cart_image_flag = (ImageView) itemView.findViewById(R.id.cart_image_flag);
			holder.cart_title = (TextView) itemView.findViewById(R.id.cart_title);
			holder.cart_total = (TextView) itemView.findViewById(R.id.cart_total);
			holder.cart_desc1 = (TextView) itemView.findViewById(R.id.cart_desc1);

			holder.cart_desc2 = (TextView) itemView.findViewById(R.id.cart_desc2);

			holder.cart_desc3 = (TextView) itemView.findViewById(R.id.cart_desc3);
			holder.cart_cnt_area = (LinearLayout) itemView.findViewById(R.id.cart_cnt_area);

			holder.cart_cnt_sub = (ImageView) itemView.findViewById(R.id.cart_cnt_sub);
			holder.cart_cnt_value = (EditText) itemView.findViewById(R.id.cart_cnt_value);

			holder.cart_cnt_add = (ImageView) itemView.findViewById(R.id.cart_cnt_add);

			holder.cart_stage_area = (LinearLayout) itemView.findViewById(R.id.cart_stage_area);
			holder.cart_stage_sub = (ImageView) itemView.findViewById(R.id.cart_stage_sub);
			holder.cart_stage_value = (EditText) itemView.findViewById(R.id.cart_stage_value);
			holder.cart_stage_add = (ImageView) itemView.findViewById(R.id.cart_stage_add);
			holder.notax_cnt_area = (LinearLayout) itemView.findViewById(R.id.notax_cnt_area);
			holder.cart_delete = (TextView) itemView.findViewById(R.id.cart_delete);
			holder.cart_end_remain = (TextView) itemView.findViewById(R.id.cart_end_remain);

			// Optional parts are hidden first and then shown again below, so each row starts from
			// a known state.
			holder.cart_image_flag.setVisibility(View.GONE);
			holder.cart_image_flag.setImageResource(R.drawable.icon_no_image);
			holder.cart_total.setVisibility(View.GONE);
			holder.cart_desc1.setVisibility(View.GONE);
			holder.cart_desc2.setVisibility(View.GONE);
			holder.cart_desc3.setVisibility(View.GONE);
			holder.cart_cnt_area.setVisibility(View.GONE);
			holder.cart_stage_area.setVisibility(View.GONE);
			holder.notax_cnt_area.setVisibility(View.GONE);

			final CartGoodsBean bean = goodsCartList.get(position);
			holder.cart_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsDetailAct.class);
					intent.putExtra("current_goods_id", bean.getGoods_id());
					intent.putExtra("current_stage_id", bean.getGoods_stage());
					startActivity(intent);
				}
			});
			holder.cart_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsDetailAct.class);
					intent.putExtra("current_goods_id", bean.getGoods_id());
					intent.putExtra("current_stage_id", bean.getGoods_stage());
					startActivity(intent);
				}
			});

			bitmapUtils.display(holder.cart_image, bean.getGoods_image());
			// The purchase-limit badge takes priority over the 10 and 100 price-area badges.
			if (bean.getGoods_limit() > 0) {
				holder.cart_image_flag.setImageResource(R.drawable.buy_limit_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			} else if (bean.getGoods_price_area() == 10) {
				holder.cart_image_flag.setImageResource(R.drawable.buy_10_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			} else if (bean.getGoods_price_area() == 100) {
				holder.cart_image_flag.setImageResource(R.drawable.buy_100_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			}
			holder.cart_title.setText(bean.getGoods_title());

			holder.cart_desc1.setVisibility(View.VISIBLE);
			holder.cart_total.setVisibility(View.VISIBLE);
			holder.cart_total.setText("总需" + bean.getGoods_total() + "人次,");
			holder.cart_desc1.setText(Html.fromHtml("剩余<font color=#dd2726>" + bean.getGoods_remain() + "</font>人次"));
			holder.cart_cnt_area.setVisibility(View.VISIBLE);
			holder.cart_stage_area.setVisibility(View.VISIBLE);
			// Goods with a purchase limit get greyed, non-clickable count buttons and a disabled
			// count editor.
			if (bean.getGoods_limit() > 0) {
				holder.cart_cnt_add.setImageResource(R.drawable.cart_add_notclick);
				holder.cart_cnt_sub.setImageResource(R.drawable.cart_sub_notclick);
				holder.cart_cnt_value.setTextColor(getResources().getColor(R.color.app_text_gray1));

				holder.cart_cnt_add.setClickable(false);
				holder.cart_cnt_sub.setClickable(false);

				holder.cart_cnt_value.setEnabled(false);

				holder.cart_end_remain.setClickable(false);
			} else {
				holder.cart_cnt_add.setImageResource(R.drawable.cart_add);
				holder.cart_cnt_sub.setImageResource(R.drawable.cart_sub);
				holder.cart_cnt_value.setTextColor(getResources().getColor(R.color.app_text_black));
				holder.cart_cnt_value.setEnabled(true);

				// Sets the buy count to everything that remains, e.g. remaining 25 sets both the
				// editor and the bean to 25.
				holder.cart_end_remain.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						holder.cart_cnt_value.setText("" + bean.getGoods_remain());

						bean.setCart_buy_cnt(bean.getGoods_remain());

						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
						edit.commit();

						refreshDataCart(false);
						setDataPay();
					}
				});

				// Text that does not parse counts as 0. The result never drops below 1: "3" gives
				// 2 and "1" stays 1.
				holder.cart_cnt_sub.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						int temp_buy_cnt = 0;
						try {
							temp_buy_cnt = Integer.valueOf(holder.cart_cnt_value.getText().toString());
						} catch (Exception e) {
						}
						if (temp_buy_cnt <= 1) {
							temp_buy_cnt = 1;
						} else {
							temp_buy_cnt--;
						}
						holder.cart_cnt_value.setText(Integer.valueOf(temp_buy_cnt).toString());

						bean.setCart_buy_cnt(temp_buy_cnt);

						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
						edit.commit();

						refreshDataCart(false);
						setDataPay();
					}
				});
				// Unparsable text counts as 0, so the first click gives 1. The count is capped
				// first at a positive purchase limit and then at the remaining count, e.g. text
				// "5" with 5 remaining gives 6, then 5 with a message.
				holder.cart_cnt_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int temp_buy_cnt = 0;
						try {
							temp_buy_cnt = Integer.valueOf(holder.cart_cnt_value.getText().toString());
						} catch (Exception e) {
						}
						temp_buy_cnt++;
						if (temp_buy_cnt > bean.getGoods_limit() && bean.getGoods_limit() > 0) {
							myApp.showToastInfo("商品数量已达到最大限购数量!");
							temp_buy_cnt = bean.getGoods_limit();
						}

						if (temp_buy_cnt > bean.getGoods_remain()) {
							myApp.showToastInfo("商品数量不能超过商品剩余数量!");
							temp_buy_cnt = bean.getGoods_remain();
						}
						holder.cart_cnt_value.setText("" + temp_buy_cnt);

						bean.setCart_buy_cnt(temp_buy_cnt);

						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
						edit.commit();

						refreshDataCart(false);
						setDataPay();
					}
				});

				// This branch already excludes positive limits, so a limit of 0 leaves the editor
				// enabled and a negative limit disables it.
				if (bean.getGoods_limit() == 0) {
					holder.cart_cnt_value.setEnabled(true);
				} else {
					holder.cart_cnt_value.setEnabled(false);
				}
				// On focus it records the editor, moves the cursor to the end and shows the active
				// background. On blur it commits the value: empty or "0" becomes 1, and a value
				// over the remaining count is clamped with a message, e.g. "45" with 30 remaining
				// becomes 30. The rows are then rebuilt.
				holder.cart_cnt_value.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						EditText ed = (EditText) v;
						if (hasFocus) {
							focusEdit = ed;
							ed.setText(ed.getText().toString().trim());
							ed.setSelection(ed.getText().toString().trim().length());
							ed.setBackgroundDrawable(getResources().getDrawable(R.drawable.project_red_line_radius_bg));
							ed.setTextColor(getResources().getColor(R.color.black));
						} else {
							ed.setBackgroundDrawable(getResources().getDrawable(R.drawable.cart_number_background));
							ed.setTextColor(getResources().getColor(R.color.black));
							if (ed.getText().toString().equals("") || ed.getText().toString().equals("0")) {
								bean.setCart_buy_cnt(Integer.parseInt("1"));
							} else {
								if (Integer.parseInt(ed.getText().toString()) > bean.getGoods_remain()) {
									bean.setCart_buy_cnt(bean.getGoods_remain());
									Toast.makeText(context, "剩余可购买" + bean.getGoods_remain() + "人次", Toast.LENGTH_SHORT).show();
								} else {
									bean.setCart_buy_cnt(Integer.parseInt(ed.getText().toString()));
								}

							}
							holder.cart_cnt_value.setText(Integer.toString(bean.getCart_buy_cnt()));

							SharedPreferences.Editor edit = myApp.getPreferences().edit();
							edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
							edit.commit();

							ItemRefreshDataCart(false);
							setDataPay();
						}
					}
				});
			}//购买上限

			// Set after the listeners so the editor shows the stored buy count.
			holder.cart_cnt_value.setText(Integer.toString(bean.getCart_buy_cnt()));

			// Only pre-sell goods get active period buttons; the others are greyed and
			// non-clickable.
			if (bean.getGoods_can_preSell() == 1) {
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

			// Unparsable text counts as 0, and the result never drops below 1.
			holder.cart_stage_sub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int cart_stage_cnt = 0;
					try {
						cart_stage_cnt = Integer.valueOf(holder.cart_stage_value.getText().toString());
					} catch (Exception e) {
					}
					cart_stage_cnt--;
					if (cart_stage_cnt <= 0) {
						cart_stage_cnt = 1;
					}
					holder.cart_stage_value.setText(Integer.valueOf(cart_stage_cnt).toString());
					bean.setCart_stage_cnt(cart_stage_cnt);

					SharedPreferences.Editor edit = myApp.getPreferences().edit();
					edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
					edit.commit();

					refreshDataCart(false);
					setDataPay();
				}
			});
			holder.cart_stage_value.setText("" + bean.getCart_stage_cnt());
			// Allowed only for pre-sell goods, with the cap set to the smaller of period_max and
			// 10. Example: period_max "3" with value 3 shows a message and changes nothing, while
			// value 2 becomes 3. A parse failure stores 1.
			holder.cart_stage_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int cart_stage_cnt = 1;
					if (bean.getGoods_can_preSell() == 1) {
						try {
							cart_stage_cnt = Integer.valueOf(holder.cart_stage_value.getText().toString());

							Integer period_max = Integer.valueOf(bean.getPeriod_max());
							if (period_max > 10) {
								period_max = 10;
							}
							if (cart_stage_cnt >= period_max) {
								myApp.showToastInfo("此商品连续期数不能超过" + cart_stage_cnt + "期");
								return;
							}
							cart_stage_cnt++;
						} catch (Exception e) {
							cart_stage_cnt = 1;
						}
						holder.cart_stage_value.setText(Integer.valueOf(cart_stage_cnt).toString());
						bean.setCart_stage_cnt(cart_stage_cnt);

						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
						edit.commit();

						refreshDataCart(false);
						setDataPay();
					} else {
						myApp.showToastInfo("此商品不可多期购买");
						holder.cart_stage_value.setText("1");
					}
				}
			});
			// Asks for confirmation, then removes the entry at the position captured when the row
			// was built. It saves, and the full rebuild then recaptures every row's position and
			// re-checks the cart with the server.
			holder.cart_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					myApp.getDialogGetter().getHintDialog(context, new View.OnClickListener() {
						@SuppressLint("NewApi")
						@Override
						public void onClick(View v) {
							try {
								goods_cart_list.remove(position);

								SharedPreferences.Editor edit = myApp.getPreferences().edit();
								edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
								edit.commit();

								ItemRefreshDataCart(true);
								setDataPay();
							} catch (Exception e) {
								myApp.showToastInfo("删除购物车记录失败 " + e.getMessage());
							}
						}
					}, "是否删除当前记录?", true).show();
				}
			});

			cart_list_layout.addView(itemView);
		}
	}

	/**
	 * 购物车适配器
	 */
	@SuppressWarnings("unused")
	private class CartListAdapter extends BaseAdapter {
		private ArrayList<CartGoodsBean> goods_cart_list;

		public void setData(ArrayList<CartGoodsBean> goods_cart_list) {
			this.goods_cart_list = goods_cart_list;
		}

		@Override
		public int getCount() {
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
		 * Recycled views keep their ViewHolder in the tag, so views are looked up only once per
		 * inflated item.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.act_cart_listitem, null);

				holder.cart_area = (LinearLayout) convertView.findViewById(R.id.cart_area);
				holder.cart_image = (ImageView) convertView.findViewById(R.id.cart_image);
				holder.cart_image_flag = (ImageView) convertView.findViewById(R.id.cart_image_flag);

				holder.cart_title = (TextView) convertView.findViewById(R.id.cart_title);

				holder.cart_total = (TextView) convertView.findViewById(R.id.cart_total);
				holder.cart_desc1 = (TextView) convertView.findViewById(R.id.cart_desc1);

				holder.cart_desc2 = (TextView) convertView.findViewById(R.id.cart_desc2);

				holder.cart_desc3 = (TextView) convertView.findViewById(R.id.cart_desc3);

				holder.cart_cnt_area = (LinearLayout) convertView.findViewById(R.id.cart_cnt_area);

				holder.cart_cnt_sub = (ImageView) convertView.findViewById(R.id.cart_cnt_sub);
				holder.cart_cnt_value = (EditText) convertView.findViewById(R.id.cart_cnt_value);

				holder.cart_cnt_add = (ImageView) convertView.findViewById(R.id.cart_cnt_add);

				holder.cart_stage_area = (LinearLayout) convertView.findViewById(R.id.cart_stage_area);
				holder.cart_stage_sub = (ImageView) convertView.findViewById(R.id.cart_stage_sub);
				holder.cart_stage_value = (EditText) convertView.findViewById(R.id.cart_stage_value);
				holder.cart_stage_add = (ImageView) convertView.findViewById(R.id.cart_stage_add);
				holder.notax_cnt_area = (LinearLayout) convertView.findViewById(R.id.notax_cnt_area);
				holder.cart_delete = (TextView) convertView.findViewById(R.id.cart_delete);
				holder.cart_end_remain = (TextView) convertView.findViewById(R.id.cart_end_remain);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A recycled view still shows the previous item's state, so every optional part is
			// reset before binding.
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
			holder.cart_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsDetailAct.class);
					intent.putExtra("current_goods_id", bean.getGoods_id());
					intent.putExtra("current_stage_id", bean.getGoods_stage());
					startActivity(intent);
				}
			});
			holder.cart_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, GoodsDetailAct.class);
					intent.putExtra("current_goods_id", bean.getGoods_id());
					intent.putExtra("current_stage_id", bean.getGoods_stage());
					startActivity(intent);
				}
			});

			bitmapUtils.display(holder.cart_image, bean.getGoods_image());
			if (bean.getGoods_limit() > 0) {
				holder.cart_image_flag.setImageResource(R.drawable.buy_limit_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			} else if (bean.getGoods_price_area() == 10) {
				holder.cart_image_flag.setImageResource(R.drawable.buy_10_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			} else if (bean.getGoods_price_area() == 100) {
				holder.cart_image_flag.setImageResource(R.drawable.buy_100_area);
				holder.cart_image_flag.setVisibility(View.VISIBLE);
			}
			holder.cart_title.setText(bean.getGoods_title());

			holder.cart_desc1.setVisibility(View.VISIBLE);
			holder.cart_total.setVisibility(View.VISIBLE);
			holder.cart_total.setText("总需" + bean.getGoods_total() + "人次,");
			holder.cart_desc1.setText(Html.fromHtml("剩余<font color=#c30d22>" + bean.getGoods_remain() + "</font>人次"));
			holder.cart_cnt_area.setVisibility(View.VISIBLE);
			holder.cart_stage_area.setVisibility(View.VISIBLE);
			if (bean.getGoods_limit() > 0) {
				holder.cart_cnt_add.setImageResource(R.drawable.cart_add_notclick);
				holder.cart_cnt_sub.setImageResource(R.drawable.cart_sub_notclick);
				holder.cart_cnt_value.setTextColor(getResources().getColor(R.color.app_text_gray1));

				holder.cart_cnt_add.setClickable(false);
				holder.cart_cnt_sub.setClickable(false);

				holder.cart_cnt_value.setEnabled(false);

				holder.cart_end_remain.setClickable(false);
			} else {
				holder.cart_cnt_add.setImageResource(R.drawable.cart_add);
				holder.cart_cnt_sub.setImageResource(R.drawable.cart_sub);
				holder.cart_cnt_value.setTextColor(getResources().getColor(R.color.app_text_black));
				holder.cart_cnt_value.setEnabled(true);

				holder.cart_end_remain.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						holder.cart_cnt_value.setText("" + bean.getGoods_remain());

						bean.setCart_buy_cnt(bean.getGoods_remain());

						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
						edit.commit();

						refreshDataCart(false);
						setDataPay();
					}
				});

                /*
                 * 购物车减号
                 */
				holder.cart_cnt_sub.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						int temp_buy_cnt = 0;
						try {
							temp_buy_cnt = Integer.valueOf(holder.cart_cnt_value.getText().toString());
						} catch (Exception e) {
						}
						if (temp_buy_cnt <= 1) {
							temp_buy_cnt = 1;
						} else {
							temp_buy_cnt--;
						}
						holder.cart_cnt_value.setText(Integer.valueOf(temp_buy_cnt).toString());

						bean.setCart_buy_cnt(temp_buy_cnt);// 购买的数量

						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", JSON.toJSONString(goods_cart_list));// 将商品数量存入到本地
						edit.commit();

						ItemRefreshDataCart(false);// 调用这个来刷新数据
						setDataPay();// 设置支付的各种选项
					}
				});

                /*
                 * 购物车加号
                 */
				holder.cart_cnt_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						int temp_buy_cnt = 0;

						try {
							temp_buy_cnt = Integer.valueOf(holder.cart_cnt_value.getText().toString());
						} catch (Exception e) {
						}
						temp_buy_cnt++;
						if (temp_buy_cnt > bean.getGoods_limit() && bean.getGoods_limit() > 0) {
							myApp.showToastInfo("商品数量已达到最大限购数量!");
							temp_buy_cnt = bean.getGoods_limit();
						}

						if (temp_buy_cnt > bean.getGoods_remain()) {
							myApp.showToastInfo("商品数量不能超过商品剩余数量!");
							temp_buy_cnt = bean.getGoods_remain();
						}
						holder.cart_cnt_value.setText("" + temp_buy_cnt);

						bean.setCart_buy_cnt(temp_buy_cnt);

						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
						edit.commit();

						ItemRefreshDataCart(false);
						setDataPay();
					}
				});

				// Stops the system keyboard from opening. At SDK level 10 or lower the input type
				// is set to none; above that, setShowSoftInputOnFocus(false) is called by
				// reflection, and any failure is only logged. Returning false lets the touch
				// continue, so the click listener still runs.
				holder.cart_cnt_value.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (Build.VERSION.SDK_INT <= 10) {
							holder.cart_cnt_value.setInputType(InputType.TYPE_NULL);
						} else {
							try {
								Class<EditText> cls = EditText.class;
								Method setSoftInputShownOnFocus;
								setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
								setSoftInputShownOnFocus.setAccessible(true);
								setSoftInputShownOnFocus.invoke(holder.cart_cnt_value, false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return false;
					}
				});
				// For goods with a limit of 0 it opens a KeyboardDialog bound to this editor with
				// goods_remain. Cancelling that dialog parses the editor text into the buy count
				// and saves it; other goods just show the stored count again.
				holder.cart_cnt_value.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (bean.getGoods_limit() == 0) {
							keyboardDialog = new KeyboardDialog(getActivity(), holder.cart_cnt_value, bean.getGoods_remain(), 1);
							keyboardDialog.showKeyBoardDialog();
							keyboardDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									bean.setCart_buy_cnt(Integer.parseInt(holder.cart_cnt_value.getText().toString()));
									SharedPreferences.Editor edit = myApp.getPreferences().edit();
									edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
									edit.commit();
									ItemRefreshDataCart(false);
									setDataPay();
								}
							});
						} else {
							holder.cart_cnt_value.setText("" + bean.getCart_buy_cnt());
						}
					}
				});

			}

			holder.cart_cnt_value.setText("" + bean.getCart_buy_cnt());

			if (bean.getGoods_can_preSell() == 1) {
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

			holder.cart_stage_sub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					int cart_stage_cnt = 0;

					try {
						cart_stage_cnt = Integer.valueOf(holder.cart_stage_value.getText().toString());
					} catch (Exception e) {
					}
					cart_stage_cnt--;
					if (cart_stage_cnt <= 0) {
						cart_stage_cnt = 1;
					}
					holder.cart_stage_value.setText(Integer.valueOf(cart_stage_cnt).toString());

					bean.setCart_stage_cnt(cart_stage_cnt);

					SharedPreferences.Editor edit = myApp.getPreferences().edit();
					edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
					edit.commit();

					ItemRefreshDataCart(false);
					setDataPay();
				}
			});
			holder.cart_stage_value.setText("" + bean.getCart_stage_cnt());
			holder.cart_stage_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int cart_stage_cnt = 1;
					if (bean.getGoods_can_preSell() == 1) {

						try {
							cart_stage_cnt = Integer.valueOf(holder.cart_stage_value.getText().toString());

							Integer period_max = Integer.valueOf(bean.getPeriod_max());

							if (period_max > 10) {
								period_max = 10;
							}

							if (cart_stage_cnt >= period_max) {
								myApp.showToastInfo("此商品连续期数不能超过" + cart_stage_cnt + "期");
								return;
							}

							cart_stage_cnt++;
						} catch (Exception e) {
							cart_stage_cnt = 1;
						}
						holder.cart_stage_value.setText(Integer.valueOf(cart_stage_cnt).toString());
						bean.setCart_stage_cnt(cart_stage_cnt);

						SharedPreferences.Editor edit = myApp.getPreferences().edit();
						edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
						edit.commit();

						ItemRefreshDataCart(false);
						setDataPay();
					} else {
						myApp.showToastInfo("此商品不可多期购买");
						holder.cart_stage_value.setText("1");
					}
				}
			});
			holder.cart_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					myApp.getDialogGetter().getHintDialog(context, new View.OnClickListener() {
						@SuppressLint("NewApi")
						@Override
						public void onClick(View v) {
							try {
								goods_cart_list.remove(position);

								SharedPreferences.Editor edit = myApp.getPreferences().edit();
								edit.putString("cart_json", JSON.toJSONString(goods_cart_list));
								edit.commit();

								ItemRefreshDataCart(true);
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
		 * View references cached per inflated item, stored in the view's tag by getView.
		 */
		private class ViewHolder {
			public ImageView cart_image;
			public ImageView cart_image_flag;

			public LinearLayout cart_cnt_area;

			public LinearLayout cart_area;

			public TextView cart_title;
			public TextView cart_total;
			public TextView cart_desc1;

			public TextView cart_desc2;

			public TextView cart_desc3;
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
	 * Red packet parsed from the pay-detail response, with every field kept as text. limitMoney is
	 * read as an int in refreshGiftData, and balance as a double in payMoney.
	 */
	private class Gift {
		private String title;
		private String id;
		private String limitMoney;
		private String balance;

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
			return "Gift [title=" + title + ", id=" + id + ", limitMoney=" + limitMoney + ", balance=" + balance + "]";
		}

	}

	/**
	 * View references for one row built by setListLayoutData; a new holder is made per row and
	 * captured by that row's listeners.
	 */
	private class ViewHolder2 {
		public ImageView cart_image;
		public ImageView cart_image_flag;
		public TextView cart_title;
		public TextView cart_total;
		public TextView cart_desc1;
		public TextView cart_desc2;
		public TextView cart_desc3;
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

		public LinearLayout cart_area;
		public LinearLayout cart_cnt_area;
	}

	/**
	 * 监听软键盘的弹出与收起
	 */
	private void listeningSoftKeyboard() {
		cart_list_area.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				// 获取到window窗口（程序显示的区域），包括了标题栏，但不包括状态栏。
				cart_list_area.getWindowVisibleDisplayFrame(rect);
				// 可见区域的高度
				int usableHeightNow = rect.bottom - rect.top;
				// Acts only when the visible height has changed since the last pass, so repeated
				// layouts at the same height do nothing.
				if (usableHeightNow != usableHeightPrevious) {

					// 根布局的高度
					int usableHeightSansKeyboard = cart_list_area.getRootView().getHeight();
					// 两次差值就是键盘高度
					int heightDifference = usableHeightSansKeyboard - usableHeightNow;
					if (heightDifference <= (usableHeightSansKeyboard / 4)) {// 如果这个高度差不超过本布局的1/4，就说明键盘已关闭
						// 键盘关闭隐藏功能
						cart_list_area.setFocusable(true);
						cart_list_area.setFocusableInTouchMode(true);
						// Moving focus to the container takes it from any quantity editor, whose
						// focus listener then commits the typed value.
						cart_list_area.requestFocus();
						cart_list_area.requestFocusFromTouch();

					} else {// 键盘弹出功能切换

						// While the keyboard is open, the cursor of the focused quantity editor is
						// kept at the end of its trimmed text.
						if (focusEdit != null) {// 控制光标始终在输入框的末尾
							focusEdit.setSelection(focusEdit.getText().toString().trim().length());
						}
					}
					usableHeightPrevious = usableHeightNow;
				}
			}

		});
	}

	/**
	 * *
	 * 充值回调
	 */
	@Override
	public void responseData(int pay_status, String pay_message) {
		// Callback from the ValnoZa SDK, registered in onCreateView. Status 2 is success and 3 is
		// failure. A success only resumes the purchase when payMoney set isRechargeSuccess, which
		// it does for the JHF and UP_WAP routes. The other recharge routes never continue into the
		// order here.
		switch (pay_status) {
		// 支付成功
		case 2:
			Log.d("", pay_status + "商户支付成功" + pay_message);
			if (isRechargeSuccess) {
				// The handler was created on the main thread, so the refresh and order submission
				// it starts run there whichever thread delivers this callback.
				recharge_handler.sendEmptyMessage(2440);
			}
			break;
		// 支付未成功
		case 3:
			Log.d("", pay_status + "商户未支付成功" + pay_message);
			break;

		}
	}

}
