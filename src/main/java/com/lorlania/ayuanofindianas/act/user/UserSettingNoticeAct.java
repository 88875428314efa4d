/*
 * Shows a list of notices fetched through the app protocol, where each row has a title, a
 * formatted publish time and an HTML body that opens or closes when the row is tapped. onCreate
 * builds the action bar and the list, then calls requestNotice(true) to send a request. Its
 * success callback re-enters requestNotice(false), which parses the fetched JSON into NoticeBean
 * objects and hands them to setData. setData fills the shared list field that NoticeAdapter reads,
 * and oldPostion, changed by the click listener, picks the single row getView draws expanded.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.google.gson.JsonSyntaxException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名：公告咨询
 */
public class UserSettingNoticeAct extends MyActivity {

    /**
     * setData clears the list only when this is 1, and nothing here changes it, so each load
     * replaces the list rather than appending to it.
     */
    private int page = 1;
    private Context context = this;
	ArrayList<NoticeBean> list = new ArrayList<NoticeBean>();
	private ListView listView;
	private NoticeAdapter adapter;	
	private LayoutInflater inflater = null;
	/**
	 * Position of the only row drawn expanded, or -1 for none; its default of 0 opens the first
	 * row on the first load.
	 */
	private int oldPostion ;
	private boolean isShow=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_setting_notice);
        initBarView();
        initView();
        requestNotice(true);
    }

    public void initBarView() {
        TextView tv_barname = (TextView) findViewById(R.id.actionbar_tv_name);
        tv_barname.setText("最新公告");

        Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
        btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
        btn_left.setVisibility(android.view.View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

	public void initView() {
		listView = (ListView) findViewById(R.id.notice_list);
		inflater = LayoutInflater.from(this);
		adapter =new NoticeAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Only oldPostion controls what getView expands; the expand flag decides whether a
				// repeat tap closes the row. Example: tapping row 2 while row 0 is open sets
				// oldPostion to 2 and expand to true. Tapping row 2 again finds expand true, so
				// oldPostion becomes -1 and expand false, and every row is closed. A third tap
				// takes the else branch and reopens it.
				if(oldPostion==position){   //相等则代表是同一组
					 isShow=true;
					if(list.get(position).expand){
						 oldPostion=-1;   //如果是true就不显示
					}
					list.get(position).expand=!list.get(position).expand;//展开和收缩交替
				}else{             //否则变为展开
				    oldPostion = position;
					list.get(position).expand=true;	
					isShow=false;
				}
				// Rebinds the visible rows so getView applies the new oldPostion.
				adapter.notifyDataSetChanged();//刷新
			}
		});
		
		
	}


	/**
	 * With update true, or when nothing has been fetched yet, sends a request behind a progress
	 * dialog and, on success, calls itself with false to read the result; otherwise parses the
	 * fetched JSON. A res_code other than 1 only shows res_msg as a toast and leaves the list as
	 * it was.
	 */
	private void requestNotice(boolean update) {
        if (update || (myApp.getProtocol().fetchNewNotice() == null)) {
            showProgressDialog();
            myApp.getProtocol().requestNewNotice(context, true, new MyHttpCache.ResultListener() {
                @Override
                public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {

                    // The dialog is hidden on success and failure alike, before any parsing.
                    hideProgressDialog();
                    if (isSucc) {
                        requestNotice(false);
                    }
                    return isSucc;
                }
            });
        } else {
            JSONObject rootJson = myApp.getProtocol().fetchNewNotice();
            if (rootJson != null) {
                if (1 != rootJson.optInt("res_code")) {
                    myApp.showToastInfo(rootJson.optString("res_msg"));
                } else {
                    try {
                        // getJSONArray and getInt throw JSONException when their key is missing or
                        // has the wrong type. The catch below then drops the whole batch, so
                        // setData is not called and the list keeps its old rows.
                        JSONArray notice_array = rootJson.getJSONArray("notice_array");
                        List<NoticeBean> noticeList = new ArrayList<NoticeBean>();
                        for (int i = 0; i < notice_array.length(); i++) {
                            JSONObject jsonObject = (JSONObject) notice_array.get(i);
                            int id = jsonObject.getInt("id");
                            // A missing title or content becomes an empty string, and a missing
                            // publishTime becomes 0.
                            String title = jsonObject.optString("title");
                            String content = jsonObject.optString("content");
                            long publishTime = jsonObject.optLong("publishTime");
                            NoticeBean noticeBean = new NoticeBean();
                            noticeBean.setPublishTime(publishTime);
                            noticeBean.setId(id);
                            noticeBean.setContent(content);
                            noticeBean.setTitle(title);
                            noticeList.add(noticeBean);
                        }
                        setData(noticeList);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    private void setData(List<NoticeBean> noticeVos) {
		// The no-data toast is checked before clearing, so it appears only when both the new batch
		// and the current list are empty; an empty batch after earlier rows still clears them
		// without a toast.
		if (noticeVos.size() == 0 && list.size() == 0) {
			myApp.showToastInfo(getString(R.string.no_data));
		}
		if (page == 1) {
			list.clear();
		}
		for (NoticeBean vo : noticeVos) {
			list.add(vo);
		}
		adapter.notifyDataSetChanged();
	}

	private class NoticeAdapter extends BaseAdapter {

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
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.act_user_setting_notice_listitem, null);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.notice_tv_title);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.notice_tv_time);
 	            holder.tv_desc =(TextView) convertView.findViewById(R.id.notice_tv_desc);
 	            holder.image = (ImageView) convertView.findViewById(R.id.notice_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			
			}

            // Visibility and the arrow icon are set on every bind, in both branches, because a
            // recycled convertView keeps whatever state its previous row had.
            if (oldPostion == position) {    //第一次加载的时候，oldPostion==position=0，会显示第一组。
				holder.tv_desc.setVisibility(View.VISIBLE);
    	        holder.image.setBackgroundResource(R.drawable.icon_up);      	       
    	        isShow=false;
    	    } else {    	        
    	        holder.tv_desc.setVisibility(View.GONE);    	
    	        holder.image.setBackgroundResource(R.drawable.icon_down);    	    
    	    }
			if (list.size() > 0) {
                long time = list.get(position).getPublishTime();
				// format receives the long boxed as a Long, which DateFormat treats as
				// milliseconds since the epoch; a publishTime of 0 prints a time on 1970-01-01,
				// shifted by the device time zone.
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				holder.tv_title.setText(list.get(position).getTitle());
				holder.tv_time.setText(sf.format(time));
                String content = list.get(position).getContent();
                // A new getter is made on each bind, and Html.fromHtml calls getDrawable once per
                // img tag, so every rebind of a row starts fresh downloads for its images.
                Html.ImageGetter htmlImageGetter = new HtmlImageGetter(holder.tv_desc);
                Spanned spanned = Html.fromHtml(content, htmlImageGetter, null);
                holder.tv_desc.setText(spanned);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tv_title;
			TextView tv_time;
			TextView tv_desc;
			ImageView image;
		}
	}

    /**
     * One parsed notice; expand is package-visible, starts false, and is written only by the item
     * click listener.
     */
    public class NoticeBean {
        private int id;
        private String title;
        private String content;
        private long publishTime;
        boolean expand;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(long publishTime) {
            this.publishTime = publishTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * Holds the row's description TextView so the download started for each image can refresh that
     * view when it finishes.
     */
    class HtmlImageGetter implements Html.ImageGetter {
        private TextView tv_desc;
        HtmlImageGetter(TextView tv_desc) {
            super();
            this.tv_desc = tv_desc;
        }

        @SuppressWarnings("deprecation")
        @Override
        public Drawable getDrawable(String source) {
            // Returns at once a LevelListDrawable whose level 0 is a placeholder with the
            // placeholder's own size; LoadImage later adds the bitmap as level 1 and switches to
            // it.
            LevelListDrawable d = new LevelListDrawable();
            Drawable empty = getResources().getDrawable(R.drawable.nodata_commission);
            d.addLevel(0, 0, empty);
            d.setBounds(0,0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
            // The arguments go in the order source, drawable, view, and doInBackground reads and
            // casts them by these indexes, so the order must stay the same.
            new LoadImage().execute(source, d, tv_desc);
            return d;
        }

        class LoadImage extends AsyncTask<Object, Void, Bitmap> {
            private LevelListDrawable mDrawable;
            private TextView tv_desc;
            @Override
            protected Bitmap doInBackground(Object... params) {
                String source = (String) params[0];
                mDrawable = (LevelListDrawable) params[1];
                tv_desc = (TextView) params[2];
                try {
                    InputStream is = new URL(source).openStream();
                    return BitmapFactory.decodeStream(is);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @SuppressWarnings("deprecation")
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    BitmapDrawable bd = new BitmapDrawable(bitmap);
                    mDrawable.addLevel(1, 1, bd);
                    // Bounds are widened to the bitmap's size because the image span is laid out
                    // from the drawable's bounds.
                    mDrawable.setBounds(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
                    mDrawable.setLevel(1);
                    // re-set the text so the TextView redraws with the loaded image
                    tv_desc.invalidate();
                    CharSequence t = tv_desc.getText();
                    tv_desc.setText(t);
                }
            }
        }

    }

}
