/*
 * Shows one user's records in a pull-to-refresh list with paging, either won prizes or shared
 * orders, chosen by the type string passed at construction. onCreateView builds an empty-state
 * view and calls initView, which wires the pull-down and pull-up listeners and starts the first
 * load. refreshData(true, ...) sends a request through the app protocol, and its success callback
 * calls refreshData(false, ...). That second call reads the fetched JSON, parses it into
 * YgRecordBean objects with Gson and hands them to setData, which merges them into the list. The
 * fragment and its adapter share that list object and the page counter, so every change to them
 * must be followed by notifyDataSetChanged.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyFragment;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.goods.GoodsDetailAct;
import com.lorlania.ayuanofindianas.act.record.RecordDetailShareAct;
import com.lorlania.ayuanofindianas.bean.YgRecordBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.view.EmptyList_Layout;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment holding a paged record list whose rows are laid out by the inner
 * ParticipateListAdapter according to the type field.
 */
public class UserParticipateFragment extends MyFragment {
	private View mainView;
	private PullToRefreshListView par_listView;
	private ParticipateListAdapter listAdapter;
	/**
	 * Selects the request type, the JSON array that is parsed and the row layout branch. Only
	 * "yg_win_record" and "yg_share_order_record" get empty-state content and filled rows.
	 */
	private String type = "yg_win_record";
	/**
	 * A 1-based page number sent with each request. The pull listeners move it, and the failure
	 * callback moves it back.
	 */
	public int page = 1;
	/**
	 * The adapter receives this same object, so clearing or appending here changes what the
	 * adapter shows.
	 */
	private List<YgRecordBean> list = new ArrayList<YgRecordBean>();
	private Context context;
	private String current_user_id;
	/**
	 * With this constructor context stays null until onAttach, current_user_id stays null and type
	 * keeps its default.
	 */
	public UserParticipateFragment() {
	}

	public UserParticipateFragment(Context context, String type, String current_user_id) {
		this.context = context;
		this.type = type;
		this.current_user_id = current_user_id;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Keeps this instance, with its list and page, across configuration changes. When the view
		// is rebuilt, initView then finds the list non-empty and skips the reload.
		setRetainInstance(true);
		mainView = inflater.inflate(R.layout.act_user_participate_fragment, container, false);
		par_listView=(PullToRefreshListView) mainView.findViewById(R.id.par_list);
		// The empty view's image and texts depend on type. An unknown type leaves it without data.
		EmptyList_Layout emptyView = new EmptyList_Layout(context);
		if(type.equals("yg_win_record")) {
			emptyView.setData(R.drawable.nodata_prize_log, new String[]{"幸运女神暂未光顾，继续加油哦！","立即夺宝"}, null, null, null);
		} else if (type.equals("yg_share_order_record")) {
			emptyView.setData(R.drawable.no_record_share_image, new String[]{"亲，暂无晒单记录哦","立即夺宝"}, null, null, null);
		}
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setVisibility(View.GONE);
		((ViewGroup)par_listView.getParent()).addView(emptyView);
		par_listView.setEmptyView(emptyView);
		initView();
        return mainView;
    }
	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView() {

		// BOTH turns on pull-down, which reloads from page 1, and pull-up, which loads the next
		// page.
		par_listView.setMode(PullToRefreshBase.Mode.BOTH);
		listAdapter = new ParticipateListAdapter(context, list, type);
		par_listView.setAdapter(listAdapter);
		par_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Resetting the page and clearing the rows before the request means stale rows
				// vanish at once and setData treats the reply as the first page.
				page = 1;
				list.clear();
				listAdapter.notifyDataSetChanged();
				refreshData(true,type,page);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request, for example from 2 to 3. If the request
				// fails, the callback sets it back to 2.
				page++;
				refreshData(true,type,page);
			}
		});
		// Loads only when there is nothing to show, so a retained instance with rows does not
		// fetch again.
		if (list.isEmpty()) {
			refreshData(true,type,page);
		}
	}

	/**
	 * update=true sends a network request. update=false parses the last fetched response. The page
	 * parameter hides the field, and the callback uses the captured parameter value.
	 */
	public void refreshData(boolean update,final String type,final int page) {
		if (!update&&myApp.getProtocol().fetchParticipate()!=null) {
			JSONObject jsonObject = myApp.getProtocol().fetchParticipate();
			List<YgRecordBean> ygRecordList = new ArrayList<YgRecordBean>();
			if (jsonObject!=null) {
				// A res_code other than 1 shows the server message as a toast and leaves the list
				// untouched.
				if (1!=jsonObject.optInt("res_code")) {
					myApp.showToastInfo(jsonObject.optString("res_msg"));
				}else {
					try {
						Gson gson = new Gson();
						if (type.equals("yg_win_record")) {
							// Win records are read from the "yg_win_record_all" array. Share
							// records are read from an array named the same as the type.
							JSONArray yg_recordEntity_array = jsonObject.getJSONArray("yg_win_record_all");
							for (int i = 0; i < yg_recordEntity_array.length(); i++) {
								YgRecordBean ygRecordBean = gson.fromJson(yg_recordEntity_array.get(i).toString(), YgRecordBean.class);
								ygRecordList.add(ygRecordBean);
							}
						} else if(type.equals("yg_share_order_record")) {
							JSONArray yg_record_array = jsonObject.getJSONArray("yg_share_order_record");
							for (int i = 0; i < yg_record_array.length(); i++) {
								YgRecordBean ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(), YgRecordBean.class);
								ygRecordList.add(ygRecordBean);
							}
						}
						// An empty array gives an empty list. On page 1 that clears the rows, and
						// the empty view then appears.
						setData(ygRecordList, type);
					} catch (JSONException e) {
						e.printStackTrace();
						// Passing null makes setData do nothing, so existing rows stay after a
						// parse error.
						setData(null, type);
					}
				}
			}
		} else {
			((MyActivity)context).showProgressDialog();
			// Arguments passed to the protocol: the flag true, the user id, the record type, the
			// "all" filter and the page to fetch.
			myApp.getProtocol().requestParticipate(context, true, current_user_id, type, "all", page, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					((MyActivity)context).hideProgressDialog();
					// Stops the pull indicator on both outcomes; otherwise the list would stay in
					// its refreshing state.
					if (par_listView.isRefreshing()) {
						par_listView.onRefreshComplete();
					}
					if (isSucc) {
						// Parses only on success; on failure a pull-up's page counter is moved
						// back, so the next pull-up asks for the failed page again.
						refreshData(false,type,page);
						return true;
					}
					// Page 1 is never moved back. After a failed pull-down the list stays empty at
					// page 1 until the next pull.
					if (page > 1) {
						UserParticipateFragment.this.page = page - 1;
					}
					return false;
				}
			});
		}
	}
	
	/**
	 * Page 1 replaces the rows and later pages append. For example, page 3 returning 4 records
	 * appends 4 rows and shows the no-more-data toast, because 4 is below 10. It checks the page
	 * field rather than a parameter, so it must run after the field holds the page just fetched.
	 */
	private void setData(List<YgRecordBean> ygRecordList, String type) {
		if (ygRecordList!=null) {
			if (page==1) {
				list.clear();
			} else if(ygRecordList.size()<10){
				myApp.showToastInfo("已无更多数据");
			}
			for (YgRecordBean yg : ygRecordList) {
				list.add(yg);
			}
			// Passes back the same shared list together with the current type, then redraws.
			listAdapter.setList(list, type);
			listAdapter.notifyDataSetChanged();
		}
	}
	
    /**
     * Builds list rows from YgRecordBean objects, filling either the win-record views or the
     * share-order views of one shared row layout.
     */
    private class ParticipateListAdapter extends BaseAdapter {

        private Context context;
        private List<YgRecordBean> list;
        private String type;

        public List<YgRecordBean> getList() {
			return list;
		}
		public void setList(List<YgRecordBean> list, String type) {
			this.list = list;
			this.type = type;
		}

		public ParticipateListAdapter(Context context, List<YgRecordBean> list, String type) {
           this.context=context;
           this.list = list;
           this.type = type;
        }
        /**
         * The count follows the shared list, so a notify call is needed after every change made by
         * the fragment.
         */
        public int getCount() {
        	return list.size();
        }
        public Object getItem(int position) {
        	return list.get(position);
        }
        /**
         * Positions double as ids, so ids are not stable across a refresh.
         */
        public long getItemId(int position) {
        	return position;
        }
        /**
         * Inflates the row without a parent, which is why the lint warning is suppressed. It
         * caches the child views in a ViewHolder stored as the row's tag, so recycled rows skip
         * findViewById.
         */
        @SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder=null;
            if(convertView == null)
            {
                holder=new ViewHolder();
                convertView=((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
	                			R.layout.act_record_item, null);
	            holder.record_all_layout = (LinearLayout) convertView.findViewById(R.id.record_all_layout);
            	holder.record_total_new = (TextView) convertView.findViewById(R.id.record_total_new);
                holder.record_info6_new = (TextView)convertView.findViewById(R.id.record_info6_new);
                holder.record_remain_new = (TextView)convertView.findViewById(R.id.record_remain_new);
	            holder.express_area = (LinearLayout) convertView.findViewById(R.id.express_area);
	            holder.record_express_info = (TextView) convertView.findViewById(R.id.record_express_info);
	            holder.record_express_info_status = (TextView) convertView.findViewById(R.id.record_express_info_status);
	            holder.record_area = (LinearLayout) convertView.findViewById(R.id.record_area);
	            holder.record_image = (ImageView) convertView.findViewById(R.id.record_image);
	            holder.record_status = (TextView) convertView.findViewById(R.id.record_status);
	            holder.record_title = (TextView) convertView.findViewById(R.id.record_title);
	            holder.record_info1 = (TextView) convertView.findViewById(R.id.record_info1);
	            holder.record_info2 = (TextView) convertView.findViewById(R.id.record_info2);
	            holder.record_info3 = (TextView) convertView.findViewById(R.id.record_info3);
	            holder.record_info4 = (TextView) convertView.findViewById(R.id.record_info4);
	            holder.record_info5 = (TextView) convertView.findViewById(R.id.record_info5);
	            holder.record_info6 = (TextView) convertView.findViewById(R.id.record_info6);
	            holder.record_progress = (ProgressBar) convertView.findViewById(R.id.record_progress);
	            holder.record_sub_area_1 = (LinearLayout) convertView.findViewById(R.id.record_sub_area_1);
	            holder.record_kuaidi = (LinearLayout) convertView.findViewById(R.id.record_kuaidi);
	            holder.record_have = (TextView) convertView.findViewById(R.id.record_have);
	            holder.record_total = (TextView) convertView.findViewById(R.id.record_total);
	            holder.record_remain = (TextView) convertView.findViewById(R.id.record_remain);
	            holder.record_sub_area_2 = (LinearLayout) convertView.findViewById(R.id.record_sub_area_2);
	            holder.share_area = (LinearLayout) convertView.findViewById(R.id.share_area);
	            holder.share_area_info = (LinearLayout) convertView.findViewById(R.id.share_area_info);
	            holder.share_icon = (ImageView) convertView.findViewById(R.id.share_icon);
	            holder.share_user = (TextView) convertView.findViewById(R.id.share_user);
	            holder.share_title = (TextView) convertView.findViewById(R.id.share_title);
	            holder.share_sub_title = (TextView) convertView.findViewById(R.id.share_sub_title);
	            holder.share_image1 = (ImageView) convertView.findViewById(R.id.share_image1);
	            holder.share_image2 = (ImageView) convertView.findViewById(R.id.share_image2);
	            holder.share_image3 = (ImageView) convertView.findViewById(R.id.share_image3);
	            holder.share_time = (TextView) convertView.findViewById(R.id.share_time);
	            holder.share_discuss_cnt = (TextView) convertView.findViewById(R.id.share_discuss_cnt);
	            holder.itemTopLayout = (RelativeLayout) convertView.findViewById(R.id.record_item_top_layout);
	            holder.title2 = (TextView) convertView.findViewById(R.id.record_title2);
	            convertView.setTag(holder);
            }
            else
            {
                holder=(ViewHolder)convertView.getTag();
            }
            // final copy for use inside the image loading callbacks
            final ViewHolder loadedHolder = holder;
            
            // Every child view is set back to its default visibility because a recycled row may
            // have been hidden by the other type or by the image-count loop. For example,
            // share_image3, hidden for a record with two images, would otherwise stay hidden for
            // the next row with three.
            holder.record_total_new.setVisibility(View.VISIBLE);
            holder.record_info6_new.setVisibility(View.VISIBLE);
            holder.record_remain_new.setVisibility(View.VISIBLE);
            holder.express_area.setVisibility(View.VISIBLE);
            holder.record_express_info.setVisibility(View.GONE);
            holder.record_express_info_status.setVisibility(View.GONE);
            holder.record_area.setVisibility(View.VISIBLE);
            holder.record_image.setVisibility(View.VISIBLE);
            holder.record_status.setVisibility(View.VISIBLE);
            holder.record_title.setVisibility(View.VISIBLE);
            holder.record_info1.setVisibility(View.VISIBLE);
            holder.record_info2.setVisibility(View.VISIBLE);
            holder.record_info3.setVisibility(View.VISIBLE);
            holder.record_info4.setVisibility(View.VISIBLE);
            holder.record_info5.setVisibility(View.VISIBLE);
            holder.record_info6.setVisibility(View.VISIBLE);
            holder.record_progress.setVisibility(View.VISIBLE);
            holder.record_sub_area_1.setVisibility(View.VISIBLE);
            holder.record_kuaidi.setVisibility(View.GONE);
            holder.record_have.setVisibility(View.VISIBLE);
            holder.record_total.setVisibility(View.VISIBLE);
            holder.record_remain.setVisibility(View.VISIBLE);
            holder.record_sub_area_2.setVisibility(View.GONE);
            holder.share_area_info.setVisibility(View.VISIBLE);
            holder.share_area.setVisibility(View.VISIBLE);
            holder.share_icon.setVisibility(View.VISIBLE);
            holder.share_user.setVisibility(View.VISIBLE);
            holder.share_title.setVisibility(View.VISIBLE);
            holder.share_sub_title.setVisibility(View.VISIBLE);
            holder.share_image1.setVisibility(View.VISIBLE);
            holder.share_image2.setVisibility(View.VISIBLE);
            holder.share_image3.setVisibility(View.VISIBLE);
            holder.share_time.setVisibility(View.VISIBLE);
            holder.share_discuss_cnt.setVisibility(View.VISIBLE);
            
            // The bean is final so the click listeners below open the record this row was bound
            // to, even after the row is recycled.
            final YgRecordBean recordBean = list.get(position);
            
            if (type.equals("yg_win_record")) {// 中奖通知
            	
                holder.express_area.setVisibility(View.VISIBLE);
                holder.record_remain_new.setVisibility(View.GONE);
                holder.record_total_new.setVisibility(View.GONE);
                holder.record_info6_new.setVisibility(View.GONE);
            	holder.share_area.setVisibility(View.GONE);
            	
            	// Clearing the image first stops a recycled row from showing the previous record's
            	// picture while the new one loads.
            	holder.record_image.setImageDrawable(null);
            	// Uses the first goods image, so goods_image must hold at least one entry.
            	ImageLoader.getInstance().displayImage(recordBean.getGoods_image().get(0), holder.record_image, new SimpleImageLoadingListener() {
            		@Override
            		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            			super.onLoadingComplete(imageUri, view, loadedImage);
            			// The bitmap is set through the holder captured for this row when it was
            			// bound.
            			loadedHolder.record_image.setImageBitmap(loadedImage);
            		}
            	});
            	holder.record_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the goods detail for this prize's goods and stage, with fixed
						// orderby and curStatus extras, then finishes the host activity.
						Intent intent = new Intent(context, GoodsDetailAct.class);
						intent.putExtra("current_goods_id", recordBean.getGoods_id());
						intent.putExtra("current_stage_id", recordBean.getGoods_stage());
						intent.putExtra("orderby", "announce_time");
						intent.putExtra("curStatus", 1);
						startActivity(intent);
						getActivity().finish();
					}});
            	holder.record_status.setVisibility(View.GONE);
            	// The stage number is shown in parentheses ahead of the goods title. The title is
            	// passed through Html.fromHtml inside a font tag.
            	holder.record_title.setText("("+"第"+recordBean.getGoods_stage()+"期"+")"+Html.fromHtml("<font color=\"#dc0e0e\">"+recordBean.getGoods_title()+"</font>"));
            	holder.record_info1.setText("总需 : "+recordBean.getGoods_total()+"人次");
            	holder.record_info2.setText("幸运号码 : " + recordBean.getGoods_announce_num());
                holder.record_info3.setText("总共参与 : "+recordBean.getUser_buy()+"人次");
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                // The announce time is a string of epoch milliseconds parsed with Long.valueOf. A
                // non-numeric value throws NumberFormatException from getView.
                holder.record_info4.setText("揭晓时间 : "+sf.format(new Date(Long.valueOf(recordBean.getGoods_announce_time()).longValue())));
                holder.record_info5.setVisibility(View.GONE);
                recordBean.getGoods_post_status();
                holder.record_info6.setVisibility(View.GONE);
                holder.record_progress.setVisibility(View.GONE);
                holder.record_sub_area_1.setVisibility(View.GONE);
                holder.record_kuaidi.setVisibility(View.GONE);
                
            } else if(type.equals("yg_share_order_record")){ // 晒单纪录
            	
            	// Share rows hide the whole record and express areas and show only the share
            	// views.
            	holder.express_area.setVisibility(View.GONE);
                holder.record_area.setVisibility(View.GONE);
                holder.record_kuaidi.setVisibility(View.GONE);
                holder.record_info5.setVisibility(View.GONE);
                
            	holder.record_title.setVisibility(View.GONE);
            	
            	// Cleared for the same reason as the record image: recycled rows must not show the
            	// previous user's icon.
            	holder.share_icon.setImageDrawable(null);
            	ImageLoader.getInstance().displayImage(recordBean.getUser_icon(), holder.share_icon, new SimpleImageLoadingListener() {
            		@Override
            		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            			super.onLoadingComplete(imageUri, view, loadedImage);
            			loadedHolder.share_icon.setImageBitmap(loadedImage);
            		}
            	});
            	holder.share_user.setText(recordBean.getUser_name());

            	holder.share_icon.setVisibility(View.VISIBLE);
            	holder.share_user.setVisibility(View.VISIBLE);

            	holder.share_sub_title.setText(recordBean.getShare_title());
            	holder.share_title.setText("("+"第"+recordBean.getGoods_show_id()+"期"+") "+recordBean.getGoods_title());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                
                // Fills up to three image slots. Slot i is loaded when the record has more than i
                // images and hidden otherwise. For example, 2 images fill share_image1 and
                // share_image2 and hide share_image3. Images beyond the third are not shown.
                ImageView[] images = new ImageView[]{holder.share_image1,holder.share_image2,holder.share_image3};
                for (int i = 0; i < images.length; i++) {
                if (i<recordBean.getShare_image().size()) {
                	ImageLoader.getInstance().displayImage(recordBean.getShare_image().get(i), images[i]);
				} else {
					images[i].setVisibility(View.GONE);
				}
				}
            	
            	// The share time is epoch milliseconds, formatted as a date only.
            	holder.share_time.setText(format.format(new Date(Long.valueOf(recordBean.getShare_time()).longValue())));
            	// The comment count is the size of the discussion array, so that array must be
            	// non-null.
            	holder.share_discuss_cnt.setText(recordBean.getShare_discuss_array().size()+"");
            	
            	holder.share_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 进入用户界面
						Intent intent = new Intent(context, UserParticipateAct.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("userId", recordBean.getUser_id());
						intent.putExtra("userImage", recordBean.getUser_icon());
						intent.putExtra("userNickName", recordBean.getUser_name());
						intent.putExtra("userDegree", recordBean.getGoods_announce_user_degree());
						intent.putExtra("userMobile", recordBean.getGoods_announce_user_mobile());
						startActivity(intent);
					}
            	});
            	holder.share_title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The goods_show_id field is passed as the stage id, and the host activity
						// is finished after the start.
						Intent intent = new Intent(context, GoodsDetailAct.class);
						intent.putExtra("current_goods_id", recordBean.getGoods_id());
						intent.putExtra("current_stage_id", recordBean.getGoods_show_id());
						startActivity(intent);
						getActivity().finish();
					}
				});
            	holder.share_area_info.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the whole bean as an extra, which needs YgRecordBean to be
						// Serializable or Parcelable for this putExtra overload.
						Intent intent = new Intent(context, RecordDetailShareAct.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("current_share_record", recordBean);
						startActivity(intent);
						
					}
				});
            } else {
            	// Any other type returns the row with its default visibilities and no content
            	// bound.
            	return convertView;
            }
            
            return convertView;
        }
        
        /**
         * Holds the looked-up child views of one inflated row. It is stored as the row's tag and
         * read back when the row is recycled.
         */
        public class ViewHolder {
        	public LinearLayout record_all_layout;
        	private TextView record_total_new;
            private TextView record_info6_new;
            private TextView record_remain_new;
            private LinearLayout express_area;
            private TextView record_express_info;
            private TextView record_express_info_status;

            public RelativeLayout itemTopLayout;
            public TextView title2;
            
            public LinearLayout record_area;
            
            public LinearLayout share_area_info;

            public LinearLayout share_area;
            public LinearLayout record_sub_area_1;
            public LinearLayout record_sub_area_2;
            
            public ImageView record_image;
            
            public ImageView share_icon;
            
            public ImageView share_image1;
            public ImageView share_image2;
            public ImageView share_image3;
            
            public TextView record_status;
            
            public TextView share_user;
            public TextView share_title;
            public TextView share_sub_title;
            
            public TextView record_title;
            
            public TextView share_time;
            public TextView share_discuss_cnt;
            public TextView record_info1;
            public TextView record_info2;
            public TextView record_info3;
            public TextView record_info4;
            public TextView record_info5;
            public TextView record_info6;
            public ProgressBar record_progress;

            public LinearLayout record_kuaidi;
            
            public TextView record_have;
            public TextView record_total;
            public TextView record_remain;
        }
       }

}
