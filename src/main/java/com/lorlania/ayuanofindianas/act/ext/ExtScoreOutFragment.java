/*
 * Shows a user's score history (points earned or points spent) in a pull-to-refresh list, with a
 * header giving the available balance and a button that opens an exchange dialog. Loading runs in
 * two passes through refreshData: a call with update true sends a paged request, and its success
 * callback calls refreshData with false, which reads the cached response, turns each JSON record
 * into a map of strings and hands the batch to setData. The page field is shared by the pull
 * handlers, the request and setData; it decides whether a batch replaces the list or is appended
 * to it. initView must run before initData, because initData uses the views that initView looks
 * up. The static extOutHandler lets other code trigger a balance reload by sending message 2424.
 */
package com.lorlania.ayuanofindianas.act.ext;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.DialogGetter;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyFragment;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;
import com.lorlania.ayuanofindianas.bean.UserBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.view.EmptyList_Layout;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtScoreOutFragment extends MyFragment {

    private View mainView;

    // 列表的集合
    private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
    /**
     * Pull-to-refresh list that holds the records. A pull down reloads from page 1 and a pull up
     * asks for the next page.
     */
    private PullToRefreshListView ext_list;
    /**
     * 1-based page number sent with each request. It is moved back one step when a later page
     * fails to load.
     */
    private int page = 1;
    /**
     * Rebuilt by every initView call, always over the same data_list instance.
     */
    private ExtListAdapter extListAdapter;

    /**
     * act selects the screen mode in initData, and datatype ("score_in" or otherwise) selects the
     * record array and the column titles. Both are saved in onSaveInstanceState so a recreated
     * fragment gets them back.
     */
    private String act = null;
    private String datatype = null;

    private LinearLayout ext_list_area;
    private LinearLayout ext_title_area;
    private LinearLayout ext_column_area;

    private TextView ext_title_tip;
    private TextView ext_title_btn;

    private TextView ext_list_column1;
    private TextView ext_list_column2;
    private TextView ext_list_column3;
    /**
     * Static, so other code can post message 2424 without holding a reference to this fragment.
     * Each onAttach replaces it with a new handler bound to the newest instance.
     */
    public static Handler extOutHandler;
    /**
     * Exchange dialog from scoreNumDialog. The nested success callback dismisses it after the user
     * data is reloaded.
     */
    Dialog dialog = null;
    private Context context;

    /**
     * The system uses this empty constructor when it recreates the fragment; act and datatype then
     * come only from the saved Bundle.
     */
    public ExtScoreOutFragment() {}

    /**
     * Sets the mode fields directly. They live only in fields, so onSaveInstanceState and
     * onCreateView carry them across recreation.
     */
    public ExtScoreOutFragment(Context context, String act,String datatype) {
        this.context = context;
        this.act = act;
        this.datatype = datatype;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending 2424 messages so that setScoreValue never runs after the view
        // hierarchy is gone.
        extOutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The attaching Activity replaces any context from the constructor. refreshData later casts it
     * to MyActivity for the progress dialog.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        extOutHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                // Message 2424 reloads the balance through setScoreValue. Any other message code
                // is ignored.
                case 2424:
                    setScoreValue();
                    break;

                default:
                    break;
                }
            }
        };
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys used here must match the ones read back in onCreateView.
        outState.putString("ext_act", act);
        outState.putString("ext_datatype", datatype);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Values are read from the Bundle only when act is still null, which is the case when the
        // no-argument constructor was used.
        if (act == null && savedInstanceState != null) {
            act = savedInstanceState.getString("ext_act");
            datatype = savedInstanceState.getString("ext_datatype");
        }
        mainView = inflater
                .inflate(R.layout.act_ext_fragment, container, false);

        ext_list = (PullToRefreshListView) mainView.findViewById(R.id.ext_list);
        // The empty view shows a picture, two text lines and a list from the app object when there
        // are no records.
        EmptyList_Layout emptyView = new EmptyList_Layout(context);
        emptyView.setData(R.drawable.nodata_singal_buy,
                new String[] {"为自己的梦想添双脚印吧!", "立即夺宝"},
                myApp.getLike_goods_list(), null, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) ext_list.getParent()).addView(emptyView);
        ext_list.setEmptyView(emptyView);

        initView();
        initData();
        return mainView;
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Requests the current score from the server and, when res_code is 1, shows it in the header,
     * stores it on the cached user and rebuilds the list through initView.
     */
    public void setScoreValue() {
        String user_id = "";
        // If reading the user id throws, the login screen is opened. Execution still goes on and
        // sends the request with an empty user id.
        try {
            user_id = myApp.getUseInfoVo().getUserId();
        } catch (Exception e1) {
            Intent intent = new Intent(context, UserLoginAct.class);
            intent.putExtra("select", "user");
            startActivity(intent);
        }
        myApp.getProtocol().requestUserInfoScore(context, true, user_id,
                new MyHttpCache.ResultListener() {
                    public boolean OnResult(boolean isSucc,
                            ResultListenerCodeEnum result) {
                        if (isSucc) {
                            JSONObject jsonObject = myApp.getProtocol()
                                    .fetchUserInfoScore();
                            if (jsonObject != null) {
                                // Only res_code 1 counts as success. Any other code shows res_msg
                                // as a toast, and the callback returns false.
                                if (1 == jsonObject.optInt("res_code")) {
                                    String scoreBalance = jsonObject
                                            .optString("scoreBalance");
                                    ext_title_tip.setText("可用积分: "
                                            + scoreBalance);
                                    // The cached user gets the fresh balance too, since setData
                                    // shows the cached score after the list reloads.
                                    myApp.getUseInfoVo().setScore_cnt(jsonObject.optLong("scoreBalance"));
                                    // initView resets page to 1 and starts a new server load, so
                                    // the list is refetched after the balance changes.
                                    initView();
                                } else {
                                    myApp.showToastInfo(jsonObject
                                            .optString("res_msg"));
                                    return false;
                                }
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * Looks up every header view, binds a new adapter over data_list, starts a server load of page
     * 1 and sets up the pull and button listeners. In onCreateView, initData runs right after and
     * hides the button again. Later calls from setScoreValue and the exchange flow leave the
     * button visible.
     */
    public void initView() {
        ext_list_area = (LinearLayout) mainView.findViewById(R.id.ext_list_area);
        ext_title_area = (LinearLayout) mainView.findViewById(R.id.ext_title_area);
        ext_title_tip = (TextView) mainView.findViewById(R.id.ext_title_tip);
        ext_title_btn = (TextView) mainView.findViewById(R.id.ext_title_btn);
        ext_column_area = (LinearLayout) mainView.findViewById(R.id.ext_column_area);
        ext_list_column1 = (TextView) mainView.findViewById(R.id.ext_list_column1);
        ext_list_column2 = (TextView) mainView.findViewById(R.id.ext_list_column2);
        ext_list_column3 = (TextView) mainView.findViewById(R.id.ext_list_column3);
        // Mode BOTH turns on both directions, pull down to reload and pull up to load more.
        ext_list.setMode(PullToRefreshBase.Mode.BOTH);
        extListAdapter = new ExtListAdapter(data_list, act, datatype);
        ext_list.setAdapter(extListAdapter);

        // The first load always goes to the server; cached data is used only through the callback
        // in refreshData. A rebuild after a score refresh or exchange starts again at page 1.
        page = 1;
        refreshData(true, datatype);

        ext_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // 下拉刷新
                data_list.clear();
                // The adapter is notified right after the clear, so the list shows no stale rows
                // while page 1 is loading.
                extListAdapter.notifyDataSetChanged();
                page = 1;
                refreshData(true, datatype);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // 上拉加载更多
                page++;
                refreshData(true, datatype);
            }
        });

        // Each tap first fetches a fresh balance, rate and count through refreshScoreNum, then
        // opens the exchange dialog with those values.
        ext_title_btn.setVisibility(View.VISIBLE);
        ext_title_btn.setText("立即兑换");
        ext_title_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                refreshScoreNum();
            }
        });
    }

    /**
     * Hides the list area, the column headers and the exchange button, then shows the list and
     * headers only in "ext_user_score" mode. Column titles read "time, source, points gained" when
     * datatype is "score_in", and otherwise "time, channel, points spent".
     */
    public void initData() {
        ext_list_area.setVisibility(View.GONE);
        ext_column_area.setVisibility(View.GONE);
        ext_title_btn.setVisibility(View.GONE);
        ext_title_area.setVisibility(View.VISIBLE);

        // Only act "ext_user_score" shows the list and column headers; any other act keeps them
        // hidden after this method. act and datatype must be non-null here: the three-argument
        // constructor sets them, and a recreated fragment reads them back in onCreateView.
        if (act.equals("ext_user_score")) {
            // Keeps the fragment instance, and with it data_list and page, across configuration
            // changes of the host Activity.
            setRetainInstance(true);
            if (datatype.equals("score_in")) {
                ext_list_area.setVisibility(View.VISIBLE);
                ext_column_area.setVisibility(View.VISIBLE);
                ext_list_column1.setText("获得时间");
                ext_list_column2.setText("渠道来源");
                ext_list_column3.setText("获得积分");
            } else {
                ext_list_area.setVisibility(View.VISIBLE);
                ext_column_area.setVisibility(View.VISIBLE);
                ext_list_column1.setText("消费时间");
                ext_list_column2.setText("消费渠道");
                ext_list_column3.setText("消费积分");
            }
        }
    }

    /**
     * Sends the same score request as setScoreValue. On res_code 1 it passes the string fields
     * scoreBalance, perScore and ygbCount to scoreNumDialog, and on any other code it shows
     * res_msg as a toast.
     */
    public void refreshScoreNum() {
        String user_id = "";
        try {
            user_id = myApp.getUseInfoVo().getUserId();
        } catch (Exception e1) {
            Intent intent = new Intent(context, UserLoginAct.class);
            intent.putExtra("select", "user");
            startActivity(intent);
        }
        myApp.getProtocol().requestUserInfoScore(context, true, user_id,
                new MyHttpCache.ResultListener() {
                    public boolean OnResult(boolean isSucc,
                            ResultListenerCodeEnum result) {
                        if (isSucc) {
                            JSONObject jsonObject = myApp.getProtocol()
                                    .fetchUserInfoScore();
                            if (jsonObject != null) {
                                if (1 == jsonObject.optInt("res_code")) {
                                    String scoreBalance = jsonObject
                                            .optString("scoreBalance");
                                    String perScore = jsonObject
                                            .optString("perScore");
                                    String ygbCount = jsonObject
                                            .optString("ygbCount");
                                    // optString gives an empty string for any missing field, so
                                    // the dialog always gets three non-null strings.
                                    scoreNumDialog(scoreBalance, perScore,
                                            ygbCount);
                                } else {
                                    myApp.showToastInfo(jsonObject
                                            .optString("res_msg"));
                                    return false;
                                }
                            }
                        }
                        return true;
                    }
                });
    }

    /**
     * Builds the exchange dialog and shows it if it is not already visible. When the user confirms
     * an amount, the code sends the exchange request, then reloads the user record, replaces the
     * cached UserBean, rebuilds the list and closes the dialog.
     */
    public void scoreNumDialog(String scoreBalance, String perScore,
            String ygbCount) {
        dialog = myApp.getDialogGetter().getExchangeScore(context, scoreBalance,
                perScore, ygbCount, new DialogGetter.OnExchangeListener() {
                    @Override
                    public void exchange(String exchangeNumber) {
                        String user_id = "";
                        try {
                            user_id = myApp.getUseInfoVo().getUserId();
                        } catch (Exception e1) {
                            Intent intent = new Intent(context, UserLoginAct.class);
                            intent.putExtra("select", "user");
                            startActivity(intent);
                        }
                        // exchangeNumber is the amount entered in the dialog and is passed on
                        // unchanged as a string.
                        myApp.getProtocol().requestExchangeScore(context, true,
                                exchangeNumber, user_id, new MyHttpCache.ResultListener() {

                                    @Override
                                    public boolean OnResult(boolean isSucc,
                                            ResultListenerCodeEnum result) {
                                        if (isSucc) {
                                            // After a successful exchange, the user record is
                                            // fetched again with the "refresh" argument so the
                                            // cached balance matches the server.
                                            myApp.getProtocol()
                                                    .requestUserInfoLogout(
                                                            context,
                                                            true,
                                                            "refresh",
                                                            null,
                                                            null,
                                                            new MyHttpCache.ResultListener() {
                                                                @Override
                                                                public boolean OnResult(
                                                                        boolean isSucc,
                                                                        ResultListenerCodeEnum result) {
                                                                    if (isSucc) {
                                                                        JSONObject json = myApp
                                                                                .getProtocol()
                                                                                .fetchUserInfoLogout();
                                                                        if (json != null) {
                                                                            // Gson maps the whole response JSON onto UserBean.
                                                                            // The cached user is replaced only when the response
                                                                            // is non-null.
                                                                            Gson gson = new Gson();
                                                                            UserBean vo = gson
                                                                                    .fromJson(
                                                                                            json.toString(),
                                                                                            UserBean.class);
                                                                            myApp.setUseInfoVo(vo);
                                                                        }

                                                                        // initView rebinds the adapter and calls
                                                                        // refreshData(true, ...), so the list reloads from
                                                                        // the server from page 1.
                                                                        initView();
                                                                        dialog.dismiss();
                                                                    } else {
                                                                        return false;
                                                                    }
                                                                    return true;
                                                                }
                                                            });
                                        }
                                        // This callback returns false in every case, including
                                        // after the follow-up request has been started.
                                        return false;
                                    }

                                });
                    }
                });
        // The isShowing check keeps show from being called a second time on a dialog that is
        // already visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * With update true, sends a request for the current page and shows a progress dialog. The
     * callback then calls this method again with update false. With update false, reads the cached
     * response, builds maps from "score_in_array" or "score_out_array" depending on datatype, and
     * passes them to setData. The type argument is used only for the request; the parsing pass
     * looks at the datatype field.
     */
    public void refreshData(boolean update, String type) {
        // The cached pass runs only when a cached response exists. If update is false and nothing
        // is cached, the request branch runs instead.
        if (!update && myApp.getProtocol().fetchUserDetail() != null) {
            try {
                JSONObject jsonObject = myApp.getProtocol().fetchUserDetail();
                if (jsonObject != null) {
                    if (1 == jsonObject.optInt("res_code")) {
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        // A datatype that is neither "score_in" nor "score_out" leaves the list
                        // empty. setData still runs and, on page 1, clears the rows.
                        if (datatype.equals("score_in")) {
                            JSONArray array = jsonObject.getJSONArray("score_in_array");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                Map<String, Object> map = new HashMap<String, Object>();
                                // Every key of the record is copied, so the adapter can read
                                // "time", "type" and "score" by name.
                                Iterator<?> iter = json.keys();
                                while (iter.hasNext()) {
                                    String key = (String) iter.next();
                                    // Values are stored as strings, so a numeric score of 50
                                    // becomes "50". The String casts in getView depend on this.
                                    String value = json.get(key).toString();
                                    map.put(key, value);
                                }
                                list.add(map);
                            }
                        } else if (datatype.equals("score_out")) {
                            JSONArray array = jsonObject.getJSONArray("score_out_array");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                Map<String, Object> map = new HashMap<String, Object>();
                                Iterator<?> iter = json.keys();
                                while (iter.hasNext()) {
                                    String key = (String) iter.next();
                                    String value = json.get(key).toString();
                                    map.put(key, value);
                                }
                                list.add(map);
                            }
                        }
                        // Any exception while parsing, such as a missing array, skips setData and
                        // leaves the list as it was.
                        setData(list);
                    } else {
                        myApp.showToastInfo(jsonObject.optString("res_msg"));
                    }
                }
            } catch (Exception e) {
            }

        } else {
            ((MyActivity) context).showProgressDialog();
            // A failure to read the user id opens the login screen but still sends the request
            // with an empty id.
            String user_id = "";
            try {
                user_id = myApp.getUseInfoVo().getUserId();
            } catch (Exception e1) {
                Intent intent = new Intent(context, UserLoginAct.class);
                intent.putExtra("select", "user");
                startActivity(intent);
            }
            // The "all" argument and the current page go with the request. On success the callback
            // parses the cached response by calling refreshData with false.
            myApp.getProtocol().requestUserDetail(context, true, type, user_id,
                    "all", page, new MyHttpCache.ResultListener() {
                        public boolean OnResult(boolean isSucc,
                                ResultListenerCodeEnum result) {
                            ((MyActivity) context).hideProgressDialog();
                            // Ends the pull-to-refresh animation when a pull started this request.
                            if (ext_list.isRefreshing()) {
                                ext_list.onRefreshComplete();
                            }
                            // On failure a page above 1 is moved back, so the next pull-up asks
                            // for the same page again. For example, a failed load of page 3 sets
                            // page to 2, and the next pull-up requests 3 again.
                            if (isSucc) {
                                refreshData(false, datatype);
                            } else {
                                if (page > 1) {
                                    page--;
                                }
                                return false;
                            }
                            return true;
                        }
                    });
        }

    }

    /**
     * Merges a batch into data_list and refreshes the header and adapter. Page 1 replaces the
     * rows; any later page appends to them. For example, 10 rows from page 1 followed by 10 from
     * page 2 gives 20 rows.
     */
    public void setData(List<Map<String, Object>> lists) {
        int size = lists.size();
        // Clearing here as well as in the pull-down handler also covers reloads started by
        // initView, which reset page without clearing the list.
        if (page == 1) {
            data_list.clear();
        }
        for (Map<String, Object> vo : lists) {
            data_list.add(vo);
        }

        // The balance comes from the cached user, which setScoreValue and the exchange flow update
        // before they rebuild the list.
        ext_title_tip.setText("可用积分: " + myApp.getUseInfoVo().getScore_cnt());
        // When there are no rows, the header and columns are hidden so that only the empty view
        // remains.
        if (data_list.size() == 0) {
            ext_title_area.setVisibility(View.GONE);
            ext_column_area.setVisibility(View.GONE);
        } else {
            ext_title_area.setVisibility(View.VISIBLE);
            ext_column_area.setVisibility(View.VISIBLE);
        }

        extListAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter over the fragment's data_list, so any change to that list shows up after
     * notifyDataSetChanged. Each row shows the formatted time, the type and the score from one
     * record map.
     */
    private class ExtListAdapter extends BaseAdapter {
        private List<Map<String, Object>> datalist;
        private String act;
        private String type;
        /**
         * Scratch reference that each getView call sets again before use; it holds no state
         * between rows.
         */
        private ViewHolder holder;

        public ExtListAdapter(List<Map<String, Object>> datalist, String act,
                String type) {
            this.datalist = datalist;
            this.act = act;
            this.type = type;
        }

        public int getCount() {
            return datalist.size();
        }

        public Object getItem(int position) {
            return datalist.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView,
                ViewGroup parent) {

            // New rows are inflated and their views cached in a ViewHolder tag. Recycled rows
            // fetch the holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = ((LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.act_ext_listitem, null);

                holder.common_area = (LinearLayout) convertView
                        .findViewById(R.id.common_area);

                holder.common_item_1 = (TextView) convertView
                        .findViewById(R.id.common_item_1);
                holder.common_item_2 = (TextView) convertView
                        .findViewById(R.id.common_item_2);
                holder.common_item_3 = (TextView) convertView
                        .findViewById(R.id.common_item_3);
                holder.common_item_4 = (TextView) convertView
                        .findViewById(R.id.common_item_4);

                holder.gift_area = (LinearLayout) convertView
                        .findViewById(R.id.gift_area);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every row, new or recycled, is reset to the same layout: gift area hidden, common
            // area shown and the fourth column hidden.
            holder.common_area.setVisibility(View.GONE);
            holder.gift_area.setVisibility(View.GONE);

            holder.common_area.setVisibility(View.VISIBLE);
            holder.common_item_4.setVisibility(View.GONE);

            // Both branches fill the row the same way, so "score_in" and any other type produce
            // identical rows.
            if (type.equals("score_in")) {

                // The "time" value is parsed as epoch milliseconds. A missing or non-numeric value
                // makes Long.valueOf throw while the row is being drawn.
                long time = Long.valueOf((String) datalist.get(position).get("time"));
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.CHINA);
                holder.common_item_1.setText(sf.format(new Date(time)));
                holder.common_item_2.setText((String) datalist.get(position)
                        .get("type"));
                holder.common_item_3.setText((String) datalist.get(position)
                        .get("score"));
            } else {
                long time = Long.valueOf((String) datalist.get(position).get("time"));
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.CHINA);
                holder.common_item_1.setText(sf.format(new Date(time)));
                holder.common_item_2.setText((String) datalist.get(position)
                        .get("type"));
                holder.common_item_3.setText((String) datalist.get(position)
                        .get("score"));

            }

            return convertView;
        }

        public class ViewHolder {
            public LinearLayout common_area;

            public TextView common_item_1;
            public TextView common_item_2;
            public TextView common_item_3;
            public TextView common_item_4;

            public LinearLayout gift_area;
        }
    }

}
