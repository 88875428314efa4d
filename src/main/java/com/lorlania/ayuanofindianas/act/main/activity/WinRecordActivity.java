/*
 * Shows a user's prize records in two tabs: physical goods, and virtual cards split into
 * not-activated and activated lists. Every load goes through refreshData. With update true it
 * shows a progress dialog and asks the app protocol to fetch a page. On success it calls itself
 * with update false to parse the protocol's stored JSON into YgRecordBean rows for setListData.
 * The fields page, listType, isEntity and recordBean are shared by the tab handlers, the
 * pull-to-refresh callbacks and the adapter, which reads listType to pick each row's layout. Rows
 * in the not-activated list can be checked, and the checked record ids go to the verification-code
 * dialog.
 */
package com.lorlania.ayuanofindianas.act.main.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlania.ayuanofindianas.MyApplication;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.goods.GoodsDetailAct;
import com.lorlania.ayuanofindianas.act.record.RecordAct;
import com.lorlania.ayuanofindianas.act.record.RecordFragment;
import com.lorlania.ayuanofindianas.bean.YgRecordBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.view.MyPullUpListView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 中奖记录Act
 */
public class WinRecordActivity extends Activity implements OnClickListener{

	/**
	 * Loads goods images into the row ImageViews; it is created in onCreate before initBarView
	 * builds the adapter that uses it.
	 */
	BitmapUtils bitmapUtils;
	TextView virtualTab, entityTab;
	ImageView virtualImg, entityImg;
	LinearLayout virtualTypeLayout, emptyLayout;
	RelativeLayout bottonLayout;
	PullToRefreshScrollView scrollView;

	MyListAdapter adapter;
	Dialog timeSelectDlg;
	private TextView actionbar_tv_right;
	CheckBox activateCheckBox;
	private List<Map<String, Object>> count_list_money = new ArrayList<Map<String, Object>>();
	String totalCount = null;// 总期数
	double totalMoney = 0.00;// 总消费
	double totalIncome_value = 0;// 总收入
	double totalInvest_value = 0;// 总支出
	double totalPrize_value = 0;// 总获奖
	private String user_id = null;
	private String stage_id = null;
	private String goods_id = null;
	MyPullUpListView listView = null;
	/**
	 * True while the physical-goods tab is active; pull-to-refresh uses it to choose the request
	 * act, and the tab handlers use it to reload only when the tab actually changes.
	 */
	private boolean isEntity = true;
	/**
	 * 1-based number of the page to request; reset to 1 on every tab, status or date change,
	 * incremented on pull-up, and stepped back by the request callback when a later page fails.
	 */
	private int page = 1;
	/**
	 * Empty for the physical tab, otherwise the virtual status key; refreshData sets it to the
	 * datatype it requests, and getView picks each row's layout from it.
	 */
	private String listType = "";
	/**
	 * The adapter holds this same list, so setListData appends here; handlers that switch lists
	 * empty it, replace it with a new list and hand that new list to the adapter.
	 */
	ArrayList<YgRecordBean> recordBean = new ArrayList<YgRecordBean>();
	/**
	 * At most one loading dialog is referenced here; showing replaces any open one and hiding sets
	 * it back to null.
	 */
	private Dialog progressDialog = null;
	public MyApplication myApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		myApp = (MyApplication) this.getApplication();
		setContentView(R.layout.activity_win_record);
		bitmapUtils = new BitmapUtils(this);
		// The starting Intent must carry extras with current_user_id; getExtras() returns null
		// without extras and this line would throw.
		user_id = getIntent().getExtras().getString("current_user_id");
		initBarView();
		// The first load is the physical tab, page 1, with an empty datatype, which matches
		// isEntity starting as true.
		refreshData("yg_win_record", true, "", 0, "", 1, 1, 1);
	}

	public void initBarView() {
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("中奖记录");// 标题

		// 左上角按钮
		Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
		head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
		head_left_but.setVisibility(View.VISIBLE);
		head_left_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WinRecordActivity.this.finish();
			}
		});
		 
		// 右上角时间按钮
		actionbar_tv_right = (TextView) findViewById(R.id.actionbar_tv_right);
		// The width, height and the right margin of 10 are pixel values, not dp.
		actionbar_tv_right.setWidth(25);
		actionbar_tv_right.setHeight(25);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionbar_tv_right.getLayoutParams();  
		params.setMargins(0, 0, 10, 0);//4个参数按顺序分别是左上右下  
		actionbar_tv_right.setLayoutParams(params); 
		actionbar_tv_right.setBackgroundResource(R.drawable.jsd_card_seek);
		actionbar_tv_right.setOnClickListener(new OnClickListener() {
			// 时间选择弹出
			@Override
			public void onClick(View v) {
				timeSelectDlg = myApp.getDialogGetter().getTimeSelectDialog(WinRecordActivity.this, new RecordAct.ClickResultListener() {
							@Override
							public boolean clickResult(boolean isSucc,String selectedTime, long startTime,long endTime) {
								// Both times are cut to their calendar day: formatting to
								// yyyy-MM-dd and parsing back with getStringToDate gives the
								// midnight that starts that day, so a start picked at 15:30
								// becomes 00:00 of the same day.
								if (isSucc) {
									SimpleDateFormat sf = new SimpleDateFormat(
											"yyyy-MM-dd", Locale.CHINA);
									String startTime_value = sf
											.format(new Date(Long
													.valueOf(startTime)));
									String endTime_value = sf
											.format(new Date(Long
													.valueOf(endTime)));
									// A new date range starts again from page 1 and keeps the
									// current virtual status held in listType.
									page = 1;
									refreshData("yg_win_card_record", true, listType, 0,
											"", getStringToDate(startTime_value),
											getStringToDate(endTime_value), page);
									timeSelectDlg.cancel();
									return true;
								} else {
									return false;
								}
							}
						});
				timeSelectDlg.show();
			}
		});
		//数据空显示
		emptyLayout=(LinearLayout) findViewById(R.id.emptyList);
		
		// 下拉列表控件的使用
		scrollView = (PullToRefreshScrollView) findViewById(R.id.winRecord_scrollView);
		// BOTH enables pull-down to reload the first page and pull-up to load the next one.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The pull indicator is closed right away, and the progress dialog from
						// refreshData shows the loading instead.
						if (scrollView.isRefreshing()) {
							scrollView.onRefreshComplete();
						}
						// listType is passed through, so a reload keeps the virtual status list
						// that is currently shown.
						page = 1;
						if (isEntity == true) {
							refreshData("yg_win_record", true, listType, 0.0, "",
									1, 1, page);
						} else {
							refreshData("yg_win_card_record", true, listType, 0.0, "",
									0,0, page);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (scrollView.isRefreshing()) {
							scrollView.onRefreshComplete();
						}
						// The page is advanced before the request. If the request fails, the
						// callback in refreshData sets it back, so a failed page 3 leaves page at
						// 2.
						page++;
						if (isEntity == true) {
							refreshData("yg_win_record", true, listType, 0.0, "",
									1,1, page);
						} else {
							refreshData("yg_win_card_record", true, listType, 0.0, "",
									0,0, page);
						}
					}
				});

		//List控件的使用
		listView = (MyPullUpListView) findViewById(R.id.winRecord_scrollView_listview);
		adapter = new MyListAdapter(this);
        // From here on the adapter and the activity share recordBean.
        adapter.setList(recordBean);
		listView.setAdapter(adapter);
		
		//切换虚物与实物Tab页面的基本操作
		virtualTypeLayout = (LinearLayout) findViewById(R.id.winRecord_tab_virtual_type);
		bottonLayout=(RelativeLayout) findViewById(R.id.winRecord_botton);
		
		//底部的CHECKBOX
		activateCheckBox = (CheckBox) findViewById(R.id.winRecord_botton_activateCheck);
		activateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                  @Override
                public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                	 // Only checking is passed on: it marks every selectable record and redraws.
                	 // Unchecking this box changes neither isCheckMap nor the adapter's select-all
                	 // flag. A row checkbox unchecks this box when it is cleared.
                	 if (isChecked==true) {
           				adapter.setAllCheck(isChecked);
           				adapter.notifyDataSetChanged();
           			 }
                }
		});
		//底部的获取验证码的按钮设置监听
		findViewById(R.id.winRecord_botton_activateBut).setOnClickListener(
				new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog gets the checked record ids as the key set's toString, so
							// ids 12 and 15 become a string such as "[12, 15]" in HashSet
							// iteration order.
							Dialog dialog = myApp.getDialogGetter().getHintDialogRequestCode(WinRecordActivity.this,
											"获取验证码", true, "",adapter.getIsCheckMap().toString(),myApp,new RecordFragment.CodeResultListener() {
										
										@Override
										public boolean codeResult(boolean isSucc) {
											return false;
										}
									});//获取验证码提示框
							dialog.show();
					}
				});

		// 实物、虚物两个Tab按钮
		entityTab = (TextView) findViewById(R.id.winRecord_tab_entity);
		virtualTab = (TextView) findViewById(R.id.winRecord_tab_virtual);
		entityImg = (ImageView) findViewById(R.id.winRecord_tab_entity_img);
		virtualImg = (ImageView) findViewById(R.id.winRecord_tab_virtual_img);
		
		// 实物TAB
		entityTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The status menu is always hidden. The reload runs only when coming from the
				// virtual tab, so a second tap on this tab just closes that menu.
				if (virtualTypeLayout.getVisibility() == View.VISIBLE) {
					virtualTypeLayout.setVisibility(View.GONE);
				}
				if(isEntity==false){
					actionbar_tv_right.setVisibility(View.GONE);
					// The old list is emptied before the new one is made, so the adapter shows
					// nothing until the reload arrives.
					recordBean.clear();
					recordBean=new ArrayList<YgRecordBean>();
					adapter.setList(recordBean);
					adapter.notifyDataSetChanged();
					// Orange marks the indicator of the active tab and white marks the other.
					entityImg.setBackgroundColor(getResources().getColor(R.color.orange));
					virtualImg.setBackgroundColor(getResources().getColor(R.color.white));
					page = 1;
					refreshData("yg_win_record", true, "", 0, "", 1,1, page);
				}
				isEntity = true;
			}
		});	

		// 虚物TAB.
		virtualTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// From the physical tab this opens the not-activated list and shows the time
				// filter. When already on the virtual tab, a tap only toggles the status menu.
				if (isEntity == true) {// 虚物请求数据.
					actionbar_tv_right.setVisibility(View.VISIBLE);
					recordBean.clear();
					recordBean=new ArrayList<YgRecordBean>();
					adapter.setList(recordBean);
					adapter.notifyDataSetChanged();
					entityImg.setBackgroundColor(getResources().getColor(R.color.white));
					virtualImg.setBackgroundColor(getResources().getColor(R.color.orange));
					page = 1;
					refreshData("yg_win_card_record", true, "jsdai_card_ready", 0, "", 0,0, page);
				} else {
					if (virtualTypeLayout.getVisibility() == View.VISIBLE) {
						virtualTypeLayout.setVisibility(View.GONE);
					} else {
						virtualTypeLayout.setVisibility(View.VISIBLE);
					}

				}
				isEntity = false;
			}
		});
		
		//虚物类型按钮(未激活，已激活)
		findViewById(R.id.winRecord_tab_virtual_inactive)
				.setOnClickListener(WinRecordActivity.this);
		findViewById(R.id.winRecord_tab_virtual_active).setOnClickListener(
				WinRecordActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.winRecord_tab_virtual_inactive: // 未激活（虚物）
			// Both status buttons restart at page 1 with an empty list. Only the not-activated
			// list shows the bottom bar with select-all and the code button.
			listView.scrollTo(0, 0);
			page = 1;
			bottonLayout.setVisibility(View.VISIBLE);
			virtualTypeLayout.setVisibility(View.GONE);
			recordBean.clear();
			recordBean=new ArrayList<YgRecordBean>();
			adapter.setList(recordBean);
			adapter.notifyDataSetChanged();
			refreshData("yg_win_card_record", true, "jsdai_card_ready", 0, "", 0, 0, page);
			break;
		case R.id.winRecord_tab_virtual_active: // 已激活（虚物）
			listView.scrollTo(0, 0);
			page = 1;
			bottonLayout.setVisibility(View.GONE);
			virtualTypeLayout.setVisibility(View.GONE);
			recordBean.clear();
			recordBean=new ArrayList<YgRecordBean>();
			adapter.setList(recordBean);
			adapter.notifyDataSetChanged();
			refreshData("yg_win_card_record", true, "jsdai_card_finish", 0, "", 0, 0, page);
			break;
		default:
			break;
		}
	}

	// 获取中奖记录：act区分实物/虚物，datatype区分虚物状态；update为false且有缓存时直接解析缓存
		private void refreshData(final String act, boolean update,
			final String datatype, final double money, final String areaTime,
			final long startTime, final long endTime, final int page) {
		// listType changes before the request returns, so from here on getView draws rows in the
		// style of the list being requested.
		listType = datatype;
		System.out.println("listType==" + listType);
		// This is the second pass, reached from the success callback below: it parses the JSON
		// that the protocol stored for the last request.
		if (update == false
			&& myApp.getProtocol().fetchYgRecordInfo() != null) {
			JSONObject rootJson = myApp.getProtocol().fetchYgRecordInfo();
			ArrayList<YgRecordBean> ygRecordList = new ArrayList<YgRecordBean>();
			ArrayList<String> imageList=new ArrayList<String>();
			if (rootJson != null) {
				// A res_code other than 1 only shows res_msg, and the current rows stay as they
				// are.
				if (1 != rootJson.optInt("res_code")) {
					myApp.showToastInfo(rootJson.optString("res_msg"));
				} else {
					try {
						Gson gson = new Gson();
						// 实物
						if (act.equals("yg_win_record")) {
							// getJSONArray throws if the key is absent. The catch below then skips
							// setListData, so the list is left unchanged.
							JSONArray yg_record_array = rootJson
									.getJSONArray("yg_win_record_");
							for (int i = 0; i < yg_record_array.length(); i++) {
								YgRecordBean ygRecordBean=gson.fromJson(yg_record_array.get(i).toString(), YgRecordBean.class);
								ygRecordList.add(ygRecordBean);
							}
						} else if (act.equals("yg_win_card_record")) {
							// 虚物类型,根据datatype来区分
							JSONArray yg_record_array = null;
							// Only the ready and finish statuses have a key. Any other datatype
							// leaves the array null and passes an empty list to setListData.
							if ("jsdai_card_ready".equals(datatype)) {
								yg_record_array = rootJson
										.getJSONArray("yg_win_card_record_jsdai_card_ready");
							} else if ("jsdai_card_finish".equals(datatype)) {
								yg_record_array = rootJson
										.getJSONArray("yg_win_card_record_jsdai_card_finish");
							}
							// 如果非空，设list
							if (yg_record_array != null) {
								for (int i = 0; i < yg_record_array.length(); i++) {
									YgRecordBean ygRecordBean=gson.fromJson(yg_record_array.get(i).toString(), YgRecordBean.class);
									ygRecordList.add(ygRecordBean);
								}
							}
						}
						setListData(ygRecordList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// This is the first pass: it shows the loading dialog and requests the given page, and
			// the result is read from the protocol's store in the second pass.
			showProgressDialog();
			myApp.getProtocol().requestYgRecordInfo(
					this,
					true,
					stage_id,
					goods_id,
					user_id,
					act,
					datatype,
					page,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,ResultListenerCodeEnum code) {
							hideProgressDialog();
							if (isSucc) {
								// Calling again with update false parses what this request has
								// just fetched.
								refreshData(act, false, datatype,
										money, areaTime, startTime,
										endTime, page);
								return true;
							}
							// When a page after the first fails, the shared counter steps back, so
							// the next pull-up asks for the same page again.
							if (page > 1) {
								WinRecordActivity.this.page = page - 1;
							}
							return false;
						}
					});
		}
	}

	private void setListData(ArrayList<YgRecordBean> ygRecordList) {
		// This uses the field page. An empty first page shows the empty view and keeps the current
		// rows. A later page always takes the else branch, even with no rows.
		if((ygRecordList==null || ygRecordList.size()<=0)&&page == 1){
			emptyLayout.setVisibility(View.VISIBLE);
		}else{
			emptyLayout.setVisibility(View.GONE);
			// Page 1 replaces the rows. A later page is appended, and fewer than 10 rows shows the
			// no-more-data toast: for example, 7 rows on page 2 are added after page 1 and the
			// toast appears because 7 < 10.
			if (page == 1) {
				recordBean.clear();
			} else {
				if(ygRecordList.size()<10){
					Toast.makeText(WinRecordActivity.this, "已无更多数据", Toast.LENGTH_SHORT).show();
				}
			}
			for (int i = 0; i < ygRecordList.size(); i++) {
				recordBean.add(ygRecordList.get(i));
			}
			adapter.setList(recordBean);
			adapter.notifyDataSetChanged();
		}
	}

	// 显示提示对话框
	public void showProgressDialog() {
		// Any dialog still open is dismissed first, so only one is ever referenced.
		if(progressDialog!=null)
			{
				progressDialog.hide();
				progressDialog.dismiss();
				progressDialog=null;
			}
		progressDialog = myApp.getDialogGetter().getLoginDialog(WinRecordActivity.this, getString(R.string.dialog_msg));
		progressDialog.show();
	}

	// 隐藏对话框
	public void hideProgressDialog() {
		// A second call finds null and does nothing.
		if (progressDialog != null) {
			progressDialog.hide();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	//时间格式转换
	public static String getDateToString(long time) {
		// time is read as milliseconds since the epoch and formatted in the default time zone.
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		return sf.format(d);

	}
	
	/**
	 * Returns the midnight that starts the given yyyy-MM-dd day in the default time zone, in
	 * milliseconds. If the text can't be parsed, the stack trace is printed and the current time
	 * is returned, because date starts as now.
	 */
	public static long getStringToDate(String time) {
		  SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
		  Date date=new Date();
		  try{
		   date = sdf.parse(time);
		  }catch(ParseException e){
			  e.printStackTrace();
		  }
		  return date.getTime();
	}
	
	/**
	 * Draws recordBean rows in one of four styles chosen by the activity's listType, and keeps the
	 * selection of not-activated records in isCheckMap, keyed by record id.
	 */
	private class MyListAdapter extends BaseAdapter {
		private ArrayList<YgRecordBean> list;
		private Context mContext;
		private boolean isAllCheck = false;
		/**
		 * Holds only checked ids, since unchecking removes the key. Ids come from Integer.parseInt
		 * of the bean id, so a non-numeric id throws NumberFormatException.
		 */
		Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

		public MyListAdapter(Context mContext) {
			this.mContext = mContext;
		}
		
		/**
		 * Returns the live key set of isCheckMap, which is the set of checked record ids.
		 */
		public Set<Integer> getIsCheckMap(){
			return isCheckMap.keySet();
		}
		
		/**
		 * Checking adds the ids of all selectable records. The boxes only change on rows drawn
		 * after the call, so it needs notifyDataSetChanged to reach visible rows.
		 */
		public void setAllCheck(boolean isAllCheck) {
			this.isAllCheck = isAllCheck;
			if (isAllCheck) {
				for (YgRecordBean b : list) {
					// Records whose goods_attr5 is "1" show card details and have no checkbox, so
					// they are skipped. Passing false only clears the flag and leaves existing
					// entries in place.
					if (!"1".equals(b.getGoods_attr5())) {
						isCheckMap.put(Integer.parseInt(b.getId()), true);
					}
				}
			}
		}

		public void setList(ArrayList<YgRecordBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are list positions, not record ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse their cached child views through the ViewHolder tag. New rows
			// are inflated without a parent and get a new holder.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
		    	convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_win_record_entitylist_item, null);
		    	holder.rightLayout=(RelativeLayout) convertView.findViewById(R.id.winRecord_virtualItem_rightLayout);//右侧按钮容器
				holder.logInfoLayout = (RelativeLayout) convertView.findViewById(R.id.winRecord_entityItem_logisticsInfo);
				holder.img = (ImageView) convertView.findViewById(R.id.winRecord_entityItem_img);
				holder.name = (TextView) convertView.findViewById(R.id.winRecord_entityItem_name);
				holder.num = (TextView) convertView.findViewById(R.id.winRecord_entityItem_num);
				holder.allPerson = (TextView) convertView.findViewById(R.id.winRecord_entityItem_allPerson);
				holder.logistics = (TextView) convertView.findViewById(R.id.winRecord_entityItem_logistics);
				holder.person = (TextView) convertView.findViewById(R.id.winRecord_entityItem_person);
				holder.time = (TextView) convertView.findViewById(R.id.winRecord_entityItem_time);
				holder.verify = (TextView) convertView.findViewById(R.id.winRecord_entityItem_verify);
				holder.stateText = (TextView) convertView.findViewById(R.id.winRecord_entityItem_stateText);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.winRecord_entityItem_checkbox);
				convertView.setTag(holder);
			}
          //整理数据
		    final YgRecordBean bean = list.get(position);
		    // Only the first image is loaded, and a bean with no images skips the load.
		    if (1 <= bean.getGoods_image().size()){ //1.图片
				bitmapUtils.display(holder.img, bean.getGoods_image().get(0));
			}
		    // Tapping the image opens the goods detail screen for this record's goods id and
		    // stage.
		    holder.img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(	mContext, GoodsDetailAct.class);
					intent.putExtra("current_goods_id", bean.getGoods_id());
					intent.putExtra("current_stage_id", bean.getGoods_stage());
					mContext.startActivity(intent);
				}
			});
		    
			holder.name.setText("(第" + bean.getGoods_stage() + "期) "	+ bean.getGoods_title());
			//切换不同tab后显示不同样式  
			/*   (1)实物TAB显示    (2)未激活状态虚物TAB显示    (3)已激活状态虚物TAB显示   (4)已过期虚物TAB显示  */
			
			if (WinRecordActivity.this.listType.equals("")) { //实物
				// The physical tab hides the screen's bottom bar and the row's right-side
				// controls, and shows the logistics area.
				holder.logInfoLayout.setVisibility(View.VISIBLE);
				bottonLayout.setVisibility(View.GONE);
				holder.rightLayout.setVisibility(View.GONE);
				//切换字段 
				holder.allPerson.setText("总需：" + bean.getGoods_total() + "人次"); // 7.总人次(总需)TextView
				holder.num.setText("幸运号码：" + bean.getGoods_announce_num()); // 8.幸运号码
				holder.person.setText("总共参与：" + bean.getUser_buy() + "人次"); // 9.总共参与人次数
				holder.time.setText("揭晓时间：" + getDateToString(bean.getGoods_announce_time())); // 10.揭晓时间
				holder.stateText.setVisibility(View.GONE);
				// Logistics joins the company and tracking number. A non-blank tracking number
				// shows the shipping status with white text on orange. Otherwise the row reads as
				// not shipped, with orange text on white.
				holder.logistics.setText("物流信息：" + bean.getGoods_post_company_no()
								+ bean.getGoods_post_order_no()); // 11.物流信息
				// 判断物流是否存在
				if (bean.getGoods_post_order_no() != null&& !bean.getGoods_post_order_no().trim().equals("")) {
					holder.verify.setText(bean.getGoods_post_status()); // 12.物流状态
					holder.verify.setTextColor(getResources().getColor(R.color.white));
					holder.verify.setBackgroundColor(getResources().getColor(R.color.orange));
				} else {
					holder.logistics.setText("物流信息：暂无");
					holder.verify.setText("未发货");
					holder.verify.setBackgroundColor(getResources().getColor(R.color.white));
					holder.verify.setTextColor(getResources().getColor(R.color.orange));
				}
			} else if (listType.equals("jsdai_card_ready")) {//未激活
				holder.logInfoLayout.setVisibility(View.GONE);
				holder.stateText.setVisibility(View.GONE);
				// When goods_attr5 is "1", the card number, password and expiry are written into
				// the total, lucky-number and time fields, and the row cannot be selected.
				if (bean.getGoods_attr5().equals("1")) {// goods_attr5为1时显示卡号信息
						holder.rightLayout.setVisibility(View.INVISIBLE);
						holder.checkBox.setVisibility(View.GONE);
						holder.person.setVisibility(View.GONE);
						holder.allPerson.setText("卡号：" + bean.getGoods_total()); 									// //7.总人次(总需)TextView
						holder.num.setText("密码：" + bean.getGoods_announce_num());  									// //8.幸运号码
						holder.time.setText("使用期限：" + getDateToString(bean.getGoods_announce_time()));  // //10.揭晓时间
				} else {// 否则显示开奖信息，可勾选
						// bottonLayout belongs to the whole screen, so drawing any row without
						// card info makes the bottom bar visible.
						bottonLayout.setVisibility(View.VISIBLE);
						holder.rightLayout.setVisibility(View.VISIBLE);
						holder.allPerson.setText("总需：" + bean.getGoods_total() + "人次"); 																				// //7.总人次(总需)TextView
						holder.num.setText(Html.fromHtml("幸运号码: <font color=#dc0e0e>"																									// //8.幸运号码
								+ bean.getGoods_announce_num() + "</font>"));
						holder.person.setText(Html.fromHtml("总共参与: <font color=#dc0e0e>"																									// //9.总共参与人次数
								+ bean.getUser_buy() + "</font>" + "人次"));
						holder.time.setText("揭晓时间：" + getDateToString(bean.getGoods_announce_time())); 																// //10.揭晓时间
						holder.checkBox.setVisibility(View.VISIBLE);
						// The saved state is restored without a listener. The select-all state set
						// below passes through the listener and updates isCheckMap for this record.
						holder.checkBox.setOnCheckedChangeListener(null);
						holder.checkBox.setChecked(isCheckMap.containsKey(Integer.parseInt(bean.getId())));
						holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								// Unchecking any row also clears the bottom select-all box and the
								// flag, so later redraws go by isCheckMap. The bottom box's
								// listener ignores that uncheck.
								int radiaoId = Integer.parseInt(bean.getId());
								if (isChecked) {
									isCheckMap.put(radiaoId, isChecked);
									System.out.println(isCheckMap.toString());
								} else {
									isCheckMap.remove(radiaoId);
									activateCheckBox.setChecked(false);
									isAllCheck = false;
									System.out.println(isCheckMap.toString());
								}
							}
						});
							// Reused rows take the select-all state, or else their own saved
							// entry in isCheckMap.
							if (isAllCheck) {
								// For example, with select-all on and id 7 not yet saved, the box
								// is first restored unchecked; this call then checks it and the
								// listener adds 7.
								holder.checkBox.setChecked(true);
							} else {
								holder.checkBox.setChecked(isCheckMap.containsKey(Integer.parseInt(bean.getId())));
							}
					}
			} else if ("jsdai_card_finish".equals(listType)) {//已激活
				// Activated cards show the card number, password and expiry with a grey used
				// label, and have no checkbox or participant count.
				holder.logInfoLayout.setVisibility(View.GONE);
				bottonLayout.setVisibility(View.GONE);
				holder.rightLayout.setVisibility(View.VISIBLE);
				holder.allPerson.setText("卡号：" + bean.getGoods_total());  																						// //7.总人次(总需)TextView
				holder.num.setText("密码：" + bean.getGoods_announce_num());  																						// //8.幸运号码
				holder.time.setText("使用期限：" + getDateToString(bean.getGoods_announce_time()));  												// //10.揭晓时间
				holder.person.setVisibility(View.GONE); 	
				holder.checkBox.setVisibility(View.GONE);
				holder.stateText.setVisibility(View.VISIBLE);
				holder.stateText.setText(Html.fromHtml("<font color=#D9D9D9>已使用</font>"));
		    }else if("jsdai_card_over".equals(listType)){//已过期
			// Expired cards reuse the card layout, with the status text placed in the lucky-number
			// field.
			holder.logInfoLayout.setVisibility(View.GONE);
			bottonLayout.setVisibility(View.GONE);
			holder.rightLayout.setVisibility(View.VISIBLE);
			holder.allPerson.setText("卡号：" + bean.getGoods_total());  																								// //7.总人次(总需)TextView
			holder.num.setText("状态：" + bean.getGoods_announce_num());  																								// //8.幸运号码
			holder.person.setVisibility(View.GONE); 																											// //9.总共参与人次数
			holder.time.setText("使用期限：" + getDateToString(bean.getGoods_announce_time()));  																// //10.揭晓时间
			holder.checkBox.setVisibility(View.GONE);
			holder.stateText.setText("已过期"); 	  																												// //11.虚物状态（已使用、已过期、已获奖
			}
			return convertView;
		}

		/**
		 * Caches a row's child views so getView can fill recycled rows without calling
		 * findViewById again.
		 */
		private class ViewHolder {
			RelativeLayout logInfoLayout,rightLayout;
			public ImageView img;
			public TextView name, num, allPerson, logistics, person, time,
					verify, stateText;
			public CheckBox checkBox;
		}
	}
	
}
