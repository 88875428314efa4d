/*
 * Shows the current user's winning records as a paged pull-to-refresh list, and lets the user act
 * on each prize: choose or add an address, confirm it, confirm receipt, or share the win.
 * initBarView sets up the list and asks for page 1. refreshData first sends a server request; on
 * success it calls itself with update false to parse the cached reply, and setListData then
 * replaces the list on page 1 or appends to it on later pages. The field page is shared by the
 * pull handlers, the request callback and setListData. Child screens are started for a result:
 * code 110 writes the chosen address into the matching prize in place, while 10011 and 10012
 * reload page 1.
 */
package com.lorlania.ayuanofindianas.act.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlania.ayuanofindianas.DialogGetter;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.goods.GoodsDetailAct;
import com.lorlania.ayuanofindianas.act.user.UserInfoAddressAct;
import com.lorlania.ayuanofindianas.act.user.UserInfoAddressAddAct;
import com.lorlania.ayuanofindianas.bean.AddressBean;
import com.lorlania.ayuanofindianas.bean.PrizeBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.view.EmptyList_Layout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class New_PrizeActivity extends MyActivity {
    PullToRefreshListView listView;
    MyListAdapter listAdapter;
    BitmapUtils bitmapUtils;
    private Dialog dialogConfirmAddress;
    String userID;
    /**
     * Goods id and stage of the last row whose address area or confirm button was tapped; both are
     * -1 until then. onActivityResult uses this pair to find the prize that a returned address
     * belongs to.
     */
    int goods_pos = -1;
    int goods_stage_pos = -1;
    /**
     * Page last requested. When it is 1, setListData replaces the rows; higher values append. The
     * request callback steps it back after a failed load.
     */
    int page = 1;
    private Context context = this;
    /**
     * Backing list for the adapter. On page 1, setListData swaps in a new instance and passes it
     * to the adapter with setList, so the adapter keeps pointing at the list that onActivityResult
     * searches.
     */
    private List<PrizeBean> prizeBeanList = new ArrayList<PrizeBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user id comes from the launching intent and is sent with the prize, address-confirm
        // and receipt requests, and passed on to the share editor.
        userID = getIntent().getStringExtra("current_user_id");
        setContentView(R.layout.activity_prize_new);
        initBarView();
        bitmapUtils = new BitmapUtils(context);
        // Bitmaps are cached in memory only, and the same placeholder shows both while an image
        // loads and when it fails.
        bitmapUtils.configDiskCacheEnabled(false);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 110 returns from UserInfoAddressAct, which opens when a row that already has an
        // address is tapped. The result carries an AddressBean plus an agreeRecharge flag, and the
        // flag is copied onto the address before it is stored.
        if (resultCode == RESULT_OK && requestCode == 110) {
            // Attach the chosen address to the prize whose address row was tapped
            AddressBean addressBeanResult = (AddressBean) data.getExtras().getSerializable("addressBean");
            String agreeRecharge = data.getExtras().getString("agreeRecharge");
            // Every prize that matches both the goods id and the stage receives the same returned
            // address object, and a single redraw follows the loop.
            for (int i = 0; i < prizeBeanList.size(); i++) {
                PrizeBean prizeBean = prizeBeanList.get(i);
                if (prizeBean.getGoods_id() == goods_pos&&prizeBean.getGoods_stage()==goods_stage_pos) {
                    addressBeanResult.setAgreeRecharge(agreeRecharge);
                    prizeBean.setAddressO(addressBeanResult);
                }
            }
            listAdapter.notifyDataSetChanged();

        } else if (requestCode == 10011) {
            if (listAdapter != null) {
                page = 1;
                refreshData(true, "yg_win_record", "isAll", page);
            }
        } else if (requestCode == 10012) {
            if (listAdapter != null) {
                page = 1;
                refreshData(true, "yg_win_record", "isAll", page);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sets the title and back button, then builds the list, its empty view and pull handlers, and
     * starts the first load. It runs once, from onCreate.
     */
    public void initBarView() {
        TextView head_title_but = (TextView) findViewById(R.id.actionbar_tv_name);
        head_title_but.setText("中奖记录");
        Button head_left_but = (Button) findViewById(R.id.actionbar_btn_left);
        head_left_but.setBackgroundResource(R.drawable.actionbar_btn_left);
        head_left_but.setVisibility(View.VISIBLE);
        head_left_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.newPrizeActivity_listView);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page;
        // both are handled below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The empty-state view is added to the list's parent so the list can show it in place of
        // the rows when the adapter is empty. It starts hidden and holds a prompt, a button label
        // and the app's liked-goods list.
        EmptyList_Layout emptyView = new EmptyList_Layout(this);
        emptyView.setData(R.drawable.nodata_prize_log, new String[]{"幸运女神暂未光顾，继续加油哦！", "立即夺宝"}, myApp.getLike_goods_list(), null, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Rows are cleared at once, so the old pages do not stay on screen while page 1
                // loads.
                prizeBeanList.clear();
                listAdapter.notifyDataSetChanged();
                page = 1;
                refreshData(true, "yg_win_record", "isAll", page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page is advanced before the request is sent; if the load fails, the callback
                // undoes the step.
                page++;
                refreshData(true, "yg_win_record", "isAll", page);
            }
        });
        listAdapter = new MyListAdapter(context, prizeBeanList);
        listAdapter.setList(prizeBeanList);
        listView.setAdapter(listAdapter);

        // The first load passes update true, so it always takes the network branch of refreshData.
        refreshData(true, "yg_win_record", "isAll", page);
    }

    /**
     * Two-stage loader. With update true, or when no cached reply exists, it shows a progress
     * dialog and asks the protocol for the page. On success the callback calls refreshData again
     * with update false, which reads the reply back through fetchPrizeInfo and parses it. Every
     * call here passes "yg_win_record" and "isAll". The page parameter shadows the field and is
     * what the request sends, while setListData reads the field.
     */
    private void refreshData(boolean update, final String status, final String sub_status, final int page) {
        if (!update && myApp.getProtocol().fetchPrizeInfo() != null) {
            JSONObject rootJson = myApp.getProtocol().fetchPrizeInfo();
            List<PrizeBean> prizeBeanList = new ArrayList<PrizeBean>();
            if (rootJson != null) {
                // Any res_code other than 1 counts as a failure: res_msg is shown as a toast and
                // the list stays as it was.
                if ((1 != rootJson.optInt("res_code"))) {
                    myApp.showToastInfo(rootJson.optString("res_msg"));
                    return;
                } else {
                    try {
                        // The records array arrives as a string under yg_win_record_isAll.
                        // fastjson maps it onto PrizeBean objects, and the org.json copy is kept
                        // so that each record's raw address string can be read at the same index
                        // i.
                        JSONArray jsonString = new JSONArray(rootJson.optString("yg_win_record_isAll"));
                        prizeBeanList = com.alibaba.fastjson.JSONArray.parseArray(jsonString.toString(), PrizeBean.class);
                        for (int i = 0; i < prizeBeanList.size(); i++) {
                            PrizeBean prizeBean = prizeBeanList.get(i);
                            // getString throws when a record has no address key. The catch below
                            // then drops the whole page without calling setListData.
                            String address = jsonString.getJSONObject(i).getString("address");
                            // Each parsed prize gets an AddressBean, left empty when the address
                            // string is empty, so the address object is present for getView.
                            AddressBean prizeaddress = new AddressBean();
                            if (!address.equals("") && !(address == null)) {
                                // The address is itself a JSON string. Keys are renamed on the way
                                // in: zfbAccount goes to setAplipay_no, consignee to the name,
                                // mobile to the phone and street to the detail. optString yields
                                // an empty string for any missing key.
                                JSONObject addressJson = new JSONObject(address);
                                prizeaddress.setArea(addressJson.optString("area"));
                                prizeaddress.setCity(addressJson.optString("city"));
                                prizeaddress.setAplipay_no(addressJson.optString("zfbAccount"));
                                prizeaddress.setName(addressJson.optString("consignee"));
                                prizeaddress.setPhone(addressJson.optString("mobile"));
                                prizeaddress.setProvince(addressJson.optString("province"));
                                prizeaddress.setDetail(addressJson.optString("street"));
                                prizeaddress.setAgreeRecharge(addressJson.optString("agreeRecharge"));
                                prizeBean.setAddressO(prizeaddress);
                            } else {
                                prizeBean.setAddressO(prizeaddress);
                            }

                        }
                        setListData(prizeBeanList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            showProgressDialog();
            // The request sends the user id, status, sub-status and page. The reply is handled in
            // the callback, not returned from this call.
            myApp.getProtocol().requestPrizeInfo(context, update, "", userID, status, sub_status, page, new MyHttpCache.ResultListener() {
                @Override
                public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                    hideProgressDialog();
                    // The pull indicator is finished after every reply. A failed pull-up moves the
                    // page back, so the next one asks for it again.
                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }
                    if (isSucc) {
                        // On success the reply is parsed through the cached branch, using the same
                        // page that was requested.
                        refreshData(false, status, sub_status, page);
                        return true;
                    }
                    if (page > 1) {
                        New_PrizeActivity.this.page = page - 1;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Merges one parsed page into the list based on the field page: page 1 replaces the contents
     * and later pages are appended. A later page with fewer than 10 rows is taken as the last one
     * and shows a "no more data" toast, but its rows are still added. For example, page 3
     * returning 4 rows appends them and shows the toast, while a short page 1 shows no toast.
     */
    private void setListData(List<PrizeBean> ygRecordList) {
        if (page == 1) {
            prizeBeanList.clear();
            // The fresh instance reaches the adapter through setList below.
            prizeBeanList = new ArrayList<PrizeBean>();
        } else {
            if (ygRecordList.size() < 10) {
                Toast.makeText(context, "已无更多数据", Toast.LENGTH_SHORT).show();
            }
        }
        for (int i = 0; i < ygRecordList.size(); i++) {
            prizeBeanList.add(ygRecordList.get(i));
        }
        listAdapter.setList(prizeBeanList);
        listAdapter.notifyDataSetChanged();

    }


    /**
     * List adapter over the prizes. Because rows are recycled, getView sets a new listener or null
     * on the controls it handles, so a reused row does not keep the previous prize's action.
     */
    private class MyListAdapter extends BaseAdapter {
        private List<PrizeBean> prizeList;
        private Context mContext;

        public MyListAdapter(Context context, List<PrizeBean> prizeList) {
            this.mContext = context;
            this.prizeList = prizeList;
        }

        @Override
        public int getCount() {
            return prizeList.size();
        }

        @Override
        public Object getItem(int position) {
            return prizeList.get(position);
        }

        /**
         * Points the adapter at a new list instance; setListData calls this after page 1 replaces
         * the list.
         */
        public void setList(List<PrizeBean> prizeBeanList) {
            prizeList = prizeBeanList;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row that has no ViewHolder tag is inflated again, just like a row with no
            // view at all.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_prize_new_listitem, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_image);
                holder.addressLayout = (LinearLayout) convertView.findViewById(R.id.newPrizeActivity_listViewItem_topAddress);
                holder.addressText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_topAddressValue);
                holder.nameText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_name);
                holder.allCntText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_allCnt);
                holder.numberText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_number);
                holder.participateCntText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_participateCnt);
                holder.timeText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_time);
                holder.bottomInfoText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_bottomInfo);
                holder.bottomButText = (TextView) convertView.findViewById(R.id.newPrizeActivity_listViewItem_bottomBut);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Final so the listeners below can capture it: each listener acts on the prize bound
            // when that listener was set.
            final PrizeBean prizeBean = prizeList.get(position);
            // The address text depends on the raw address string and goods_type, tested in order.
            // Type "4" with an empty Alipay value asks for an Alipay account, and type "4"
            // otherwise shows the Alipay number. agreeRecharge "1" on types "5", "6" or "7" also
            // shows the Alipay number. Type "6" without that flag shows the phone number to top
            // up. Any other case prints the name, phone and full postal address. So type "6" with
            // agreeRecharge "1" gets the Alipay line, not the phone line.
            if (!(prizeBean.getAddress() == null) && !(prizeBean.getAddress().equals(""))) {
                if (!(prizeBean.getAddress() == null) && prizeBean.getAddressO().getAlipay().equals("") && prizeBean.getGoods_type().equals("4")) {
                    holder.addressText.setText("请填写支付宝账号");
                } else if (!(prizeBean.getAddressO() == null) && prizeBean.getGoods_type().equals("4")) {
                    holder.addressText.setText("支付宝充值号码：" + prizeBean.getAddressO().getAlipay());
                } else if (!(prizeBean.getAddressO() == null) && !(prizeBean.getAddressO().getAgreeRecharge() == null) && !prizeBean.getAddressO().getAgreeRecharge().equals("") && prizeBean.getAddressO().getAgreeRecharge().equals("1")
                        && (prizeBean.getGoods_type().equals("5") || prizeBean.getGoods_type().equals("6") || prizeBean.getGoods_type().equals("7"))) {
                    holder.addressText.setText("支付宝充值号码：" + prizeBean.getAddressO().getAlipay());
                } else if (!(prizeBean.getAddress() == null) && prizeBean.getGoods_type().equals("6")) {
                    holder.addressText.setText("手机卡充值号码：" + prizeBean.getAddressO().getPhone());
                } else {
                    holder.addressText.setText(prizeList.get(position).getAddressO().getName()
                            + "\t\t" + prizeList.get(position).getAddressO().getPhone()
                            + "\n" + prizeList.get(position).getAddressO().getProvince()
                            + prizeList.get(position).getAddressO().getCity()
                            + prizeList.get(position).getAddressO().getArea()
                            + prizeList.get(position).getAddressO().getDetail());
                }
            } else {
                // With no address string, the row shows the fill-in-address prompt, and the status
                // 0 button later checks for exactly this text.
                holder.addressText.setText("请填写收货地址");
            }

            holder.nameText.setText(prizeList.get(position).getGoods_title());
            holder.allCntText.setText("总需：" + prizeList.get(position).getGoods_total() + "人次");
            holder.numberText.setText(Html.fromHtml("幸运号码 ：<font color=\"#dc0e0e\">" + prizeList.get(position).getGoods_announce_num() + "</font>"));
            holder.participateCntText.setText(Html.fromHtml("总共参与：<font color=\"#dc0e0e\">" + prizeList.get(position).getUser_buy() + "</font>人次"));
            // A new formatter is built for each row, and the announce time is printed as
            // yyyy-MM-dd HH:mm:ss in the China locale.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            holder.timeText.setText("揭晓时间：" + sf.format(new Date(prizeList.get(position).getGoods_announce_time())));
            // Shipping info is the company name followed directly by the tracking number, or
            // "none" when no company is set.
            if (!(prizeList.get(position).getCompany() == null) && !"".equals(prizeList.get(position).getCompany())) {
                holder.bottomInfoText.setText("物流信息：" + prizeList.get(position).getCompany() + prizeList.get(position).getExpress_no());
            } else {
                holder.bottomInfoText.setText("物流信息：暂无");
            }
            // Only the first image is shown, so each prize needs at least one image, since get(0)
            // fails on an empty list. This line reads the activity's list, which setList keeps
            // identical to prizeList.
            bitmapUtils.display(holder.imageView, prizeBeanList.get(position).getGoods_image().get(0));
            final ViewHolder holder1 = holder;
            // Tapping the image opens the goods detail screen, with the goods id and stage passed
            // as strings.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GoodsDetailAct.class);
                    intent.putExtra("current_goods_id", String.valueOf(prizeBean.getGoods_id()));
                    intent.putExtra("current_stage_id", String.valueOf(prizeBean.getGoods_stage()));
                    startActivity(intent);
                }
            });

            // The address area can be tapped only while the post status is 0. With an address
            // string, it opens the address list, whose choice comes back under code 110. Without
            // one, it opens the add-address screen under code 10012, which reloads page 1 on
            // return. Both paths first record the prize's id and stage.
            if (!(prizeList.get(position).getGoods_post_status() == 0)) {
                holder.addressLayout.setOnClickListener(null);
            } else if (!(prizeList.get(position).getAddress() == null) && !"".equals(prizeList.get(position).getAddress())) {
                holder.addressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goods_pos = prizeBean.getGoods_id();
                        goods_stage_pos = prizeBean.getGoods_stage();
                        Intent intentAddress = new Intent(mContext, UserInfoAddressAct.class);
                        intentAddress.putExtra("fromActivity","fromPrize");
                        intentAddress.putExtra("goodsType",prizeBean.getGoods_type());
                        startActivityForResult(intentAddress, 110);
                    }
                });
            } else {
                holder.addressLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goods_pos = prizeBean.getGoods_id();
                        goods_stage_pos = prizeBean.getGoods_stage();
                        Intent intent = new Intent(mContext, UserInfoAddressAddAct.class);
                        intent.putExtra("new_address_is_default", "");
                        intent.putExtra("new_address_id", "");
                        startActivityForResult(intent, 10012);
                    }
                });
            }

            // The bottom button follows the post status: 0 confirm address, 1 awaiting shipment, 2
            // confirm receipt, 3 exchange, 4 share or completed, 5 void, 7 under review.
            switch (prizeList.get(position).getGoods_post_status()) {
                case 0:
                    holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.app_color));
                    holder.bottomButText.setTextColor(getResources().getColor(R.color.white));
                    holder.bottomButText.setText("确认地址");
                    // The choice depends on the prompt text set above. A missing address leads to
                    // the add-address screen, a missing Alipay account only to a toast, and
                    // anything else to the confirm dialog.
                    if (holder.addressText.getText().equals("请填写收货地址")) {
                        holder.bottomButText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goods_pos = prizeBean.getGoods_id();
                                goods_stage_pos = prizeBean.getGoods_stage();
                                Intent intent = new Intent(mContext, UserInfoAddressAddAct.class);
                                intent.putExtra("new_address_is_default", "");
                                intent.putExtra("new_address_id", "");
                                startActivityForResult(intent, 10012);
                            }
                        });
                    } else if(holder.addressText.getText().equals("请填写支付宝账号")){
                        holder.bottomButText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myApp.showToastInfo("请填写支付宝账号");
                            }
                        });
                    }
                    else {
                        holder.bottomButText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!(String.valueOf(prizeBean.getGoods_id()) == null) && !"".equals(String.valueOf(prizeBean.getGoods_id()))) {
                                    // The dialog is stored in a field so that the request's
                                    // success callback can dismiss it. The dialog returns the
                                    // final address as a string, which is sent along with the user
                                    // id, goods id and stage.
                                    dialogConfirmAddress = myApp.getDialogGetter().getConfirmAddressDialog(mContext, myApp, prizeBean.getAddressO().getAgreeRecharge(), prizeBean.getAddressO(), new DialogGetter.OnAddresseListener() {
                                        @Override
                                        public void confirmAddress(String address) {
                                            if (!(address == null) && !(String.valueOf(prizeBean.getGoods_id()) == null) && !(String.valueOf(prizeBean.getGoods_stage()) == null)) {
                                                myApp.getProtocol().requestPrizeConfirmAddressInfo(context, true, userID, String.valueOf(prizeBean.getGoods_id()), address, String.valueOf(prizeBean.getGoods_stage()), new MyHttpCache.ResultListener() {
                                                    @Override
                                                    public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                                                        if (isSucc) {
                                                            // On success the row switches to "awaiting shipment"
                                                            // at once, and page 1 is reloaded so the server's
                                                            // new status gets redrawn.
                                                            dialogConfirmAddress.dismiss();
                                                            holder1.bottomButText.setBackgroundColor(getResources().getColor(R.color.white));
                                                            holder1.bottomButText.setTextColor(getResources().getColor(R.color.app_color));
                                                            holder1.bottomButText.setText("待发货");
                                                            holder1.bottomButText.setOnClickListener(null);
                                                            page = 1;
                                                            refreshData(true, "yg_win_record", "isAll", page);
                                                            listAdapter.notifyDataSetChanged();
                                                            return true;
                                                        }
                                                        return false;
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    dialogConfirmAddress.show();
                                }
                            }
                        });
                    }
                    break;
                case 1:
                    holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.white));
                    holder.bottomButText.setTextColor(getResources().getColor(R.color.app_color));
                    holder.bottomButText.setText("待发货");
                    holder.bottomButText.setOnClickListener(null);
                    break;
                case 2:
                    holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.app_color));
                    holder.bottomButText.setTextColor(getResources().getColor(R.color.white));
                    holder.bottomButText.setText("确认收货");
                    holder.bottomButText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming receipt sends the user id, goods id and stage; on success
                            // page 1 is reloaded.
                            myApp.getProtocol().requestPrizeReceiptInfo(context, true, userID, String.valueOf(prizeBean.getGoods_id()), String.valueOf(prizeBean.getGoods_stage()), new MyHttpCache.ResultListener() {
                                @Override
                                public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
                                    if (isSucc) {
                                        page = 1;
                                        refreshData(true, "yg_win_record", "isAll", page);
                                        listAdapter.notifyDataSetChanged();
                                    }
                                    return false;
                                }
                            });
                        }
                    });
                    break;
                case 3:
                    holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.white));
                    holder.bottomButText.setTextColor(getResources().getColor(R.color.app_color));
                    holder.bottomButText.setText("换货");
                    holder.bottomButText.setOnClickListener(null);

                    break;
                case 4:
                    // Status 4 checks two string flags. If both can_show and has_show are "true",
                    // the button reads "shared". If only can_show is "true", it opens the share
                    // editor under code 10011, whose return reloads page 1. Otherwise the row
                    // reads "completed".
                    if (prizeList.get(position).getGoods_can_show().equals("true")) {
                        if (prizeList.get(position).getGoods_has_show().equals("true")) {
                            holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.white));
                            holder.bottomButText.setTextColor(getResources().getColor(R.color.app_color));
                            holder.bottomButText.setText("已晒单");
                            holder.bottomButText.setOnClickListener(null);
                        } else {
                            holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.app_color));
                            holder.bottomButText.setTextColor(getResources().getColor(R.color.white));
                            holder.bottomButText.setText("去晒单");
                            holder.bottomButText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(New_PrizeActivity.this, New_RecordShareEditAct.class);
                                    intent.putExtra("current_goods_id", String.valueOf(prizeBean.getGoods_id()));
                                    intent.putExtra("current_user_id", userID);
                                    intent.putExtra("current_stage_id", String.valueOf(prizeBean.getGoods_stage()));
                                    startActivityForResult(intent, 10011);
                                }
                            });
                        }
                    } else {
                        holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.white));
                        holder.bottomButText.setTextColor(getResources().getColor(R.color.app_color));
                        holder.bottomButText.setText("已完成");
                        holder.bottomButText.setOnClickListener(null);
                    }
                    break;
                case 5:
                    holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.white));
                    holder.bottomButText.setTextColor(getResources().getColor(R.color.app_color));
                    holder.bottomButText.setText("已作废");
                    holder.bottomButText.setOnClickListener(null);

                    break;
                case 7:
                    holder.bottomButText.setBackgroundColor(getResources().getColor(R.color.app_color));
                    holder.bottomButText.setTextColor(getResources().getColor(R.color.white));
                    holder.bottomButText.setText("审核中");
                    holder.bottomButText.setOnClickListener(null);

                    break;
                default:
                    break;
            }
            return convertView;

        }


        /**
         * Holds the views of one row and is stored as the row's tag, so findViewById runs only
         * when a row is first inflated.
         */
        private class ViewHolder {
            private ImageView imageView;
            private LinearLayout addressLayout;
            private TextView addressText, nameText, allCntText, numberText, participateCntText, timeText, bottomInfoText, bottomButText;
        }
    }
}
