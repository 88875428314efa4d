/*
 * Shows the signed-in user's account page: a profile header with balances and a grid of ten
 * shortcuts that open other screens. Account data is read from myApp.getUseInfoVo() and refreshed
 * through requestUserInfoLogin on resume, on pull-to-refresh, and when message 2423 reaches the
 * static handler. Each successful refresh calls updateView, which fills the text views and builds
 * a new grid adapter. The scroll view stays hidden until updateView finds a non-null user. On
 * resume, if the app has no cached like-goods list, requestGoodsLog fetches it and stores parsed
 * YgGoodsBean objects on the app.
 */
package com.lorlania.ayuanofindianas.act.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.GlobalConfig;
import com.lorlania.ayuanofindianas.MyFragment;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.ext.ExtAct;
import com.lorlania.ayuanofindianas.act.ext.ExtPartnerAct;
import com.lorlania.ayuanofindianas.act.ext.ExtRechargeAct;
import com.lorlania.ayuanofindianas.act.main.activity.New_PrizeActivity;
import com.lorlania.ayuanofindianas.act.record.RecordAct;
import com.lorlania.ayuanofindianas.act.user.UserInfoAct;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;
import com.lorlania.ayuanofindianas.act.user.UserRechargeAct;
import com.lorlania.ayuanofindianas.act.user.UserSettingsAct;
import com.lorlania.ayuanofindianas.act.user.UserSignInAct;
import com.lorlania.ayuanofindianas.bean.UserBean;
import com.lorlania.ayuanofindianas.bean.YgGoodsBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.view.CircleImageView;
import com.lorlania.ayuanofindianas.view.GridViewForScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainUserFragment extends MyFragment {

	/**
	 * Root inflated in onCreateView; initView finds every child view through it, so initView must
	 * run only after inflation.
	 */
	private View mainView;
	/**
	 * Set to the host activity in onAttach and used for intents, the inflater and every protocol
	 * request.
	 */
	private Context context = null;

	/**
	 * Public and static, so other code can send what == 2423 to force a refresh of this page; it
	 * is replaced each time onCreate runs.
	 */
	public static Handler myHandler = null;
	private PullToRefreshScrollView scrollView;
	private ImageView user_notice,user_settings;
	private CircleImageView user_icon;
	private TextView user_nickName,user_grade,user_jifen,user_commision,user_remain_money;
	private TextView rechargeBtn;
	private GridViewForScrollView gridview;		//主页功能列表


	/**
	 * Holds the dialog built by the last tap on grid position 9.
	 */
	private Dialog tuiguangDialog = null;
	
	/**
	 * Parallel to mainInterfaceStr: index i pairs icon i with label i. Both hold ten entries, and
	 * the position switch in updateView assumes this same order (0 opens ExtRechargeAct, 9 shows
	 * the promotion-ID dialog), so adding an entry means changing all three.
	 */
	int[] mainInterfaceImageIDs=new int[]{
			R.drawable.user_record_recharge,R.drawable.user_record_duobao,
			R.drawable.user_record_win,R.drawable.user_record_sign_in,
			R.drawable.user_record_invite,R.drawable.user_record_score,
			R.drawable.user_record_red_package,R.drawable.user_record_multi_stages,
			R.drawable.user_record_share_order,R.drawable.user_record_tuiguang};
	
	/**
	 * Must be at least as long as the image array, because MyAdapter takes its count from the
	 * images and indexes this array with the same position.
	 */
	String[] mainInterfaceStr = new String[]{"充值记录","夺宝记录","中奖记录","每日签到",
			"邀请好友","我的积分","我的红包","多期参与","我的晒单","我的推广ID"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A Handler built without a Looper binds to the thread running onCreate, the main thread,
		// so handleMessage can safely touch views.
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// With no cached user the message is ignored, so a guest page is not refreshed
				// this way.
				case 2423: // 刷新用户信息
					if (myApp.getUseInfoVo() != null) {
						myApp.getProtocol().requestUserInfoLogin(context, true, "refresh", null, null, new MyHttpCache.ResultListener() {

							@Override
							public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
								if (isSucc) {
									// updateView reads the user again from myApp rather than from
									// this callback.
									updateView();
								}
								return true;
							}
						});
					}
					break;

				}
			};
		};
	}
	
	private MainActInterface mainActInterface;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		// mainActInterface stays null unless the host implements MainActInterface; the settings
		// button reads isUpdate() from it.
		if (activity instanceof MainActInterface) {
			this.mainActInterface = (MainActInterface) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.act_main_user_fragment, container,
				false);
		// Keeps this instance and its fields when the host activity is recreated, for example on
		// rotation; onCreate is not run again then, while onCreateView and initView are.
		setRetainInstance(true);

		initView();

		return mainView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops any queued 2423 messages so they are not handled against views that were just torn
		// down.
		myHandler.removeCallbacksAndMessages(null);
	}


	public void initView(){
		scrollView = (PullToRefreshScrollView) mainView.findViewById(R.id.user_scrollView);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Acts only while the pull gesture has put the view into refreshing state.
				if (scrollView.isRefreshing()) {
					myApp.getProtocol().requestUserInfoLogin(context, true, "refresh", null, null, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							// Both branches call updateView, which does nothing without a user, so
							// a guest refresh leaves the page hidden; only the returned flag
							// differs.
							if (myApp.getUseInfoVo() == null) {// 用户未登录
								updateView();
								return true;
							} else {// 用户已经登录
								updateView();
								return false;
							}
						}
					});
					// Runs right after the request is started, not inside its callback, so the
					// indicator closes before the user data arrives.
					scrollView.onRefreshComplete();
				}
			}
		});
		// Hidden until updateView sees a logged-in user.
		scrollView.setVisibility(View.GONE);
		
		user_notice=(ImageView)mainView.findViewById(R.id.user_notice);
		user_notice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				Intent intent=new Intent(context,WebViewAct.class);
				intent.putExtra("url", GlobalConfig.NOTICE);
				intent.putExtra("barname", "最新公告");
				startActivity(intent);
			}
		});
		
		user_settings = (ImageView) mainView.findViewById(R.id.user_settings);
		user_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent userSet = new Intent(context, UserSettingsAct.class);
				// Passes the host's update flag through to the settings screen.
				userSet.putExtra("isUpdate", mainActInterface.isUpdate());
				startActivity(userSet);
			}
		});

		user_icon=(CircleImageView)mainView.findViewById(R.id.user_icon);
		user_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When no user is cached, getUseInfoVo() returns null and getUserId() throws; the
				// catch turns that into opening the login screen with select "user". The same
				// pattern is used by every handler here that needs the user id.
				try {
					Intent userInformation = new Intent(context, UserInfoAct.class);
					userInformation.putExtra("userId", myApp.getUseInfoVo().getUserId());
					startActivity(userInformation);
				} catch (Exception e) {
					Intent intent=new Intent(context, UserLoginAct.class);
					intent.putExtra("select", "user");
					startActivity(intent);
				}
			}
		});
		user_nickName=(TextView)mainView.findViewById(R.id.user_nickName);
		user_grade=(TextView)mainView.findViewById(R.id.user_grade);
		user_jifen=(TextView)mainView.findViewById(R.id.user_jifen);
		user_commision=(TextView)mainView.findViewById(R.id.user_commision);
		user_remain_money=(TextView)mainView.findViewById(R.id.user_remain_money);
		
		rechargeBtn=(TextView)mainView.findViewById(R.id.rechargeBtn);
		rechargeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// This local Intent shadows the rechargeBtn field inside this method only.
					Intent rechargeBtn = new Intent(context, UserRechargeAct.class);
					rechargeBtn.putExtra("userId", myApp.getUseInfoVo().getUserId());
					startActivity(rechargeBtn);
				} catch (Exception e) {
					Intent intent=new Intent(context, UserLoginAct.class);
					intent.putExtra("select", "user");
					startActivity(intent);
				}
			}
		});
		
		// The adapter and click listener for this grid are set in updateView, not here.
		gridview = (GridViewForScrollView) mainView.findViewById(R.id.gridview);

		//生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> lstItems = new ArrayList<HashMap<String,Object>>();
		for(int i = 0; i < mainInterfaceImageIDs.length; i ++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemsImage", mainInterfaceImageIDs[i]);
			map.put("itemsText", mainInterfaceStr[i]);
			lstItems.add(map);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Guests trigger no request here, so the page stays hidden for them.
		if (myApp.getUseInfoVo() != null) {
			myApp.getProtocol().requestUserInfoLogin(context, true, "refresh", null, null, new MyHttpCache.ResultListener() {

				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					if (isSucc) {
						// The list counts as missing when it is null or equal to an empty string;
						// requestGoodsLog(true, ...) then forces a network request instead of
						// reading the cache.
						if (myApp.getLike_goods_list() == null || "".equals(myApp.getLike_goods_list())) {
							requestGoodsLog(true, myApp.getUseInfoVo().getUserId());
						}
						// Runs right after starting the goods request, without waiting for it.
						updateView();
					}
					return true;
				}
			});
		}
	}
	
	public void updateView(){
		UserBean userInfoVo=myApp.getUseInfoVo();
		if(userInfoVo!=null)
		{
			scrollView.setVisibility(View.VISIBLE);
			
			// The icon loads asynchronously through the image loader; the bitmap is only set in
			// onLoadingComplete, so on failure the previous image stays.
			ImageLoader.getInstance().loadImage(myApp.getUseInfoVo().getUser_icon(), new SimpleImageLoadingListener() {
				public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage) {
					super.onLoadingComplete(imageUri,view,loadedImage);
					user_icon.setImageBitmap(loadedImage);
				};
			});
			
			user_nickName.setText("昵称："+userInfoVo.getNickName());
			user_grade.setText(userInfoVo.getDegree());
			user_jifen.setText("可用积分："+userInfoVo.getScore_cnt());
			
			//格式化佣金数量0.00样式
			DecimalFormat df=new DecimalFormat("#0.00");
			// The amount must be a numeric string: Double.parseDouble throws on null or
			// non-numeric text. "#0.00" keeps at least one integer digit and exactly two decimals,
			// e.g. "12.5" gives "12.50", "0.456" gives "0.46", "3" gives "3.00".
			user_commision.setText("可用佣金："+df.format(Double.parseDouble(myApp.getUseInfoVo().getCommision_amount())));
			
			// Set on every updateView call; each call replaces the previous listener.
			user_commision.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View paramView) {
					try {
						Intent intent=new Intent(context,ExtPartnerAct.class);
						intent.putExtra("act", "ext_user_partner");
						intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
						startActivity(intent);
					} catch (Exception e) {
						Intent intent=new Intent(context, UserLoginAct.class);
						intent.putExtra("select", "user");
						startActivity(intent);
					}
				}
			});
			
			// The HTML font tag renders only the balance number in red; fromHtml turns it into a
			// styled span.
			user_remain_money.setText(Html.fromHtml("可用夺宝币：<font color=\"#dc0e0e\">" + userInfoVo.getAccount_remain_amount() + "</font>"));
			
			// A new adapter is built on every update, over the same two fixed arrays.
			MyAdapter imageItems = new MyAdapter(gridview, mainInterfaceImageIDs, mainInterfaceStr);
			gridview.setAdapter(imageItems);

			//监听事件
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, // The AdapterView where
																// the click
																// happened
										View arg1, // The view within the AdapterView that was
										// clicked
										int position, // The position of the view in the adapter
										long arg3) // The row id of the item that was clicked
				{
					//将功能点击事件全部集到这里统一处理
					Intent intent = new Intent();
					// Positions follow the order of mainInterfaceImageIDs and mainInterfaceStr;
					// each case except 0 reads the user id inside a try so a guest is sent to
					// login.
					switch(position){
						// Needs no user id, so this case has no login fallback.
						case 0 :intent.setClass(context, ExtRechargeAct.class);
							intent.putExtra("act", "ext_user_account");
							startActivity(intent);
							break;
						case 1 :try {
							intent.setClass(context, RecordAct.class);
							intent.putExtra("act", "yg_buy_single_record");
							intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
							startActivity(intent);
						} catch (Exception e) {
							intent.setClass(context, UserLoginAct.class);
							intent.putExtra("select", "user");
							startActivity(intent);
						}
							break;
						case 2 :try {
							intent.setClass(context, New_PrizeActivity.class);
							intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
							startActivity(intent);
						} catch (Exception e) {
							intent.setClass(context, UserLoginAct.class);
							intent.putExtra("select", "user");
							startActivity(intent);
						}
							break;
						// Sends the same "act" value as case 1, only to UserSignInAct.
						case 3 :try {
							intent.setClass(context, UserSignInAct.class);
							intent.putExtra("act", "yg_buy_single_record");
							intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
							startActivity(intent);
						} catch (Exception e) {
							intent.setClass(context, UserLoginAct.class);
							intent.putExtra("select", "user");
							startActivity(intent);
						}
							break;
						case 4 :try {
							intent.setClass(context, ExtAct.class);
							intent.putExtra("act", "ext_invite_friends");
							intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
							startActivity(intent);
						} catch (Exception e) {
							intent.setClass(context, UserLoginAct.class);
							intent.putExtra("select", "user");
							startActivity(intent);
						}
							break;
						case 5 :try {
							intent.setClass(context, ExtAct.class);
							intent.putExtra("act", "ext_user_score");
							intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
							startActivity(intent);
						} catch (Exception e) {
							intent.setClass(context, UserLoginAct.class);
							intent.putExtra("select", "user");
							startActivity(intent);
						}
							break;
						case 6 :try {
							intent.setClass(context, ExtAct.class);
							intent.putExtra("act", "ext_user_gift");
							intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
							startActivity(intent);
						} catch (Exception e) {
							intent.setClass(context, UserLoginAct.class);
							intent.putExtra("select", "user");
							startActivity(intent);
						}
							break;
						case 7 :try {
							intent.setClass(context, RecordAct.class);
							intent.putExtra("act", "yg_buy_multi_record");
							intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
							startActivity(intent);
						} catch (Exception e) {
							intent.setClass(context, UserLoginAct.class);
							intent.putExtra("select", "user");
							startActivity(intent);
						}
							break;
						case 8 :try {
							intent.setClass(context, RecordAct.class);
							intent.putExtra("act", "yg_share_order_record");
							intent.putExtra("current_user_id", myApp.getUseInfoVo().getUserId());
							startActivity(intent);
						} catch (Exception e) {
							intent.setClass(context, UserLoginAct.class);
							intent.putExtra("select", "user");
							startActivity(intent);
						}
							break;
						case 9: // 查看我的推广ID
							try {
								// The dialog is built for the current user id and kept in
								// tuiguangDialog before being shown.
								tuiguangDialog = myApp.getDialogGetter().getTuiGuangID(context, myApp.getUseInfoVo().getUserId());
								tuiguangDialog.show();
							} catch (Exception e) {
								intent.setClass(context, UserLoginAct.class);
								intent.putExtra("select", "user");
								startActivity(intent);
							}
							break;
					}
				}
			});
		}
	}
	
	
	/**
	 * 请求猜你喜欢
	 * 
	 * @param update
	 *            是否更新
	 * @param user_id
	 *            用户id
	 */
	private void requestGoodsLog(boolean update, final String user_id) {
		// Two-phase: with update true, or with nothing cached, it requests from the network, and
		// on success calls itself with update false; that call reads the cached JSON through
		// fetchYouLikeGoods and parses it.
		if (update || myApp.getProtocol().fetchYouLikeGoods() == null) {
			myApp.getProtocol().requestYouLikeGoods(context, true, user_id, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					if (isSucc) {
						requestGoodsLog(false, user_id);
					}
					return true;
				}
			});
		} else {
			try {
				JSONObject rootJson = myApp.getProtocol().fetchYouLikeGoods();
				// Only a res_code of 1 is parsed; any other code leaves the app's list as it was.
				if (rootJson != null && 1 == rootJson.optInt("res_code")) {
					List<YgGoodsBean> like_goods_list = new ArrayList<YgGoodsBean>();
					// getJSONArray throws if "goods_array" is absent; the catch below logs it and
					// the app's list is not replaced.
					JSONArray goods_array = rootJson.getJSONArray("goods_array");
					for (int i = 0; i < goods_array.length(); i++) {
						JSONObject obj = goods_array.getJSONObject(i);
						YgGoodsBean bean = new YgGoodsBean();
						String goods_stage = obj.optString("goods_stage");
						String goods_id = obj.optString("goods_id");
						String goods_title = obj.optString("goods_title");
						String goods_image = obj.optString("goods_image");
						// optInt and optString give 0 or an empty string for missing keys, so one
						// incomplete entry does not stop the loop.
						int goods_remain = obj.optInt("goods_remain");
						String goods_class_id = obj.optString("goods_class_id");
						int goods_limit = obj.optInt("goods_limit");
						int goods_price_area = obj.optInt("goods_price_area");
						// The bean takes a list of images, but only the single goods_image from
						// the response is put in it.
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
						bean.setGoods_limit(goods_limit);
						bean.setGoods_price_area(goods_price_area);
						bean.setGoods_class_id(goods_class_id);
						bean.setGoods_remain(goods_remain);
						like_goods_list.add(bean);
					}
					// The app's list is replaced only after every entry parsed; an exception
					// mid-loop keeps the previous list.
					myApp.setLike_goods_list(like_goods_list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Serves the fixed shortcut grid straight from the two parallel arrays; item data is looked up
	 * by position, not through getItem.
	 */
	class MyAdapter extends BaseAdapter {
		int[] imgItemRes;
		String[] imgItemDesc;
		GridView mGv;

		public MyAdapter(GridView gv, int[] imgItemRes, String[] imgItemDesc) {
			mGv = gv;
			this.imgItemRes = imgItemRes;
			this.imgItemDesc = imgItemDesc;
		}

		@Override
		public int getCount() {
			// The count comes from the image array, so the label array must be at least as long.
			return imgItemRes.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns null because callers only use the position; the click listener in updateView
			// switches on it directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id passed to onItemClick.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused, so inflation happens only for the first views the grid
			// creates.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				//这里加载我自定义好布局作为convertView
				convertView = inflater.inflate(R.layout.gridview_item, null);
			}
			ImageView image = (ImageView) convertView
					.findViewById(R.id.itemImage);
			TextView text = (TextView) convertView
					.findViewById(R.id.itemText);
			// Both icon and label are set on every call because a recycled view still shows the
			// content of its earlier position.
			image.setImageResource(imgItemRes[position]);
			text.setText(imgItemDesc[position]);
			return convertView;
		}
	}
}
