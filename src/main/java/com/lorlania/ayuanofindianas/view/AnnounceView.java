/*
 * Hosts a pull-to-refresh scroll view that wraps a grid of announced goods, plus a nested Builder
 * that connects an AnnounceGoodsListAdapter to that grid. Every constructor runs initView, which
 * overwrites the static scroll and grid fields, so the Builder works on the views of the
 * AnnounceView created most recently. That view must exist before build is called. Once build has
 * created the adapter, dealPullData appends newly fetched goods with their positions and time
 * offsets, and dealSingleBean refreshes one item.
 */
package com.lorlania.ayuanofindianas.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.main.adapter.AnnounceGoodsListAdapter;
import com.lorlania.ayuanofindianas.bean.YgGoodsBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class AnnounceView extends LinearLayout {
    /**
     * Static and shared by all instances; each initView call replaces it, as it does the grid
     * field below.
     */
    private static PullToRefreshScrollView announce_goods_scroll;
    public static final PullToRefreshScrollView getAnnounce_goods_scroll() {
        return announce_goods_scroll;
    }
    private static GridViewForScrollView announce_goods_gridview;

    public AnnounceView(Context context) {
        super(context);
        initView(context);
    }

    public AnnounceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @SuppressLint("NewApi")
    public AnnounceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this LinearLayout and keeps the two child views. Mode.BOTH allows
     * pulling at either end of the scroll view, and each gesture reaches the OnRefreshListener2
     * that build attaches.
     */
    private void initView(Context context) {
		View view = inflate(context, R.layout.announce_gridview_layout, this);
        announce_goods_scroll = (PullToRefreshScrollView) view.findViewById(R.id.announce_goods_scroll);
        announce_goods_gridview = (GridViewForScrollView) view.findViewById(R.id.announce_goods_gridview);
        announce_goods_scroll.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * Gathers settings through chained setters and applies them in build. maxRequestQueue and
     * maxRequestTimes default to 10 and 6 and are passed to the adapter as they are.
     */
    public static class Builder {
		private Context mContext;
        private Handler mHandler;
        private int mWinwidth;
        private List<YgGoodsBean> goods_list;
        private int maxRequestQueue = 10;
        private int maxRequestTimes = 6;
        /**
         * Time the caller started the goods request; dealPullData offsets each item's server time
         * by it, and it stays 0 unless setRequestStartTime is called.
         */
        private long requestStartTime;
        private YgGoodsBean globalBean;
        private AnnounceGoodsListAdapter.ConfigImageListener mConfigImageListener;
        private AnnounceGoodsListAdapter.DetailClickListener mDetailClickListener;
        private AnnounceGoodsListAdapter.RequestSingleListener mRequestSingleListener;
        private PullToRefreshBase.OnRefreshListener2<ScrollView> mOnRefreshListener;
        private AnnounceGoodsListAdapter mAdapter;
        public AnnounceView.Builder.GoodsOffsetListener mGoodsOffsetListener;

        /**
         * Does nothing when the context or handler is missing or the window width is 0. In that
         * case mAdapter stays null, and getAdapter returns null. A null goods list is replaced by
         * an empty one, so the adapter always receives a list.
         */
        public void build() {
            if(mContext == null) {
                return;
            }
            if(mHandler == null) {
                return;
            }
            if(mWinwidth == 0 ) {
                return;
            }
            if (goods_list == null) {
                goods_list = new ArrayList<>();
            }
            mAdapter = new AnnounceGoodsListAdapter(mContext, mHandler, goods_list, mWinwidth);
            mAdapter.setMaxRequestQueue(maxRequestQueue);
            mAdapter.setMaxReuestTimes(maxRequestTimes);
            if(mConfigImageListener != null) {
                mAdapter.setOnConfigImageListener(mConfigImageListener);
            }
            if(mDetailClickListener != null) {
                mAdapter.setOnDetailClickListener(mDetailClickListener);
            }
            if(mRequestSingleListener != null) {
                mAdapter.setOnRequestSingleGoodsInfoListener(mRequestSingleListener);
            }
            mAdapter.setGridView(announce_goods_gridview);
            if (goods_list != null && goods_list.size() > 0) {
                mAdapter.setGoods_list(goods_list);
            }
            if (globalBean != null) {
                mAdapter.setGlobalBean(globalBean);
            }
            announce_goods_gridview.setAdapter(mAdapter);
            mAdapter.setGridView(announce_goods_gridview);
            // The refresh listener is attached only when both the scroll view and a listener
            // exist; this is the last step, so returning early skips nothing else.
            if(announce_goods_scroll == null) {
                return;
            }
            if(mOnRefreshListener == null) {
                return;
            }
            announce_goods_scroll.setOnRefreshListener(mOnRefreshListener);
        }

        public AnnounceView.Builder setContext(Context mContext) {
            this.mContext = mContext;
            return this;
        }

        public AnnounceView.Builder setHandler(Handler mHandler) {
            this.mHandler = mHandler;
            return this;
        }

        public AnnounceView.Builder setWinwidth(int mWinwidth) {
            this.mWinwidth = mWinwidth;
            return this;
        }

        public AnnounceView.Builder setAdapterData(List<YgGoodsBean> goods_list) {
            this.goods_list = goods_list;
            return this;
        }

        public AnnounceView.Builder setMaxRequestQueue(int maxRequestQueue) {
            this.maxRequestQueue = maxRequestQueue;
            return this;
        }

        public AnnounceView.Builder setMaxRequestTimes(int maxRequestTimes) {
            this.maxRequestTimes = maxRequestTimes;
            return this;
        }

        public AnnounceView.Builder setGlobalBean(YgGoodsBean globalBean) {
            this.globalBean = globalBean;
            return this;
        }
        public AnnounceView.Builder setsetOnConfigImageListener(AnnounceGoodsListAdapter.ConfigImageListener mConfigImageListener) {
            this.mConfigImageListener = mConfigImageListener;
            return this;
        }

        public AnnounceView.Builder setOnDetailClickListener(AnnounceGoodsListAdapter.DetailClickListener mDetailClickListener) {
            this.mDetailClickListener = mDetailClickListener;
            return this;
        }

        public AnnounceView.Builder setOnRequestSingleGoodsInfoListener(AnnounceGoodsListAdapter.RequestSingleListener RequestSingleListener) {
            this.mRequestSingleListener = RequestSingleListener;
            return this;
        }
        public AnnounceView.Builder setOnFreshListener(PullToRefreshBase.OnRefreshListener2<ScrollView> mOnRefreshListener) {
            this.mOnRefreshListener = mOnRefreshListener;
            return this;
        }

        public AnnounceGoodsListAdapter getAdapter(){
            return mAdapter;
        }

        /**
         * Delegates to the adapter, so build must have created it first.
         */
        public List<YgGoodsBean> getErrorList() {
           return mAdapter.getErrorList();
        }

        /**
         * With no new bean, the adapter updates the old bean as it stands. Otherwise the new bean
         * is used only if the adapter's list already contains it by equals, and it first takes the
         * old bean's position, time difference and request count.
         */
        public void dealSingleBean(YgGoodsBean mOldBean, YgGoodsBean mNewBean) {
            if(mNewBean == null) {
                mAdapter.updateItemData(mOldBean);
            } else {
                // mAdapter is null on this branch, so there is nothing to update.
                if(mAdapter == null) {
                    return;
                } else {
                    List<YgGoodsBean> announce_goods_list = mAdapter.getGoods_list();
                    if (announce_goods_list != null && announce_goods_list.size() > 0) {
                        if (announce_goods_list.contains(mNewBean)) {
                            mNewBean.setPosition(mOldBean.getPosition());
                            mNewBean.setTimeDifference(mOldBean.getTimeDifference());
                            mNewBean.setRequestTimes(mOldBean.getRequestTimes());
                            mAdapter.updateItemData(mNewBean);
                        }
                    }
                }
            }
        }

        public final AnnounceView.Builder setRequestStartTime(long requestStartTime) {
            this.requestStartTime = requestStartTime;
            return this;
        }
        /**
         * Appends freshly pulled goods that are not already in the adapter's list, then redraws
         * the grid. The listener is stored even when the method returns early because the adapter
         * or the list is null.
         */
        public void dealPullData(List<YgGoodsBean> mlist, int num, AnnounceView.Builder.GoodsOffsetListener mGoodsOffsetListener){
            this.mGoodsOffsetListener = mGoodsOffsetListener;
            if(mAdapter == null) {
                return;
            }
            if(mlist == null) {
                return;
            }
            List<YgGoodsBean> oldList = mAdapter.getGoods_list();
            int position = -1;
            List<YgGoodsBean> temp = new ArrayList<>();
            for(int i = 0 ; i < mlist.size(); i++) {
                YgGoodsBean ygGoodsBean = mlist.get(i);
                // position counts only the items kept in this call, from 0, because each skipped
                // duplicate decrements it again. Example: with 10 old items and a pull of [A, B,
                // C] where A is already shown, A is skipped, B gets position 10 and C gets 11.
                position ++;
                // 跳过列表中已有的商品
                if (oldList != null && oldList.size() > 0) {
                    if (oldList.contains(ygGoodsBean)) {
                        position--;
                        continue;
                    } else if (oldList.size() > 0) {
                        ygGoodsBean.setPosition(oldList.size() + position);
                    }
                } else {
                    // With a null or empty old list, positions start at 0. An item found in the
                    // adapter's error list gets its request count set to one below the maximum,
                    // for example 5 with the default of 6.
                    ygGoodsBean.setPosition(position);
                    List<YgGoodsBean> errorList = mAdapter.getErrorList();
                    if (errorList != null && errorList.size() > 0) {
                        if (errorList.contains(ygGoodsBean)) {
                            ygGoodsBean.setRequestTimes(mAdapter.getMaxReuestTimes() - 1);
                        }
                    }

                }

                // A time difference is set only for items that have a server time and no announce
                // number yet, and whose announce time is still after the server time.
                if (ygGoodsBean.getSystem_time() != null
                        && (ygGoodsBean.getGoods_announce_num() == null
                        || "".equals(ygGoodsBean.getGoods_announce_num()))) {
                    if (ygGoodsBean.getGoods_announce_time() - ygGoodsBean.getSystem_time() > 0) {

                        long requestEndTime = System.currentTimeMillis();
                        long requestTimeDifference = (requestEndTime - requestStartTime);
                        // requestEndTime cancels out, so this equals requestStartTime minus the
                        // server time. Example: start 1000, end 1300, server 800 gives 1300 - (800
                        // + 300) = 200.
                        long TimeDifference =
                                requestEndTime
                                        - (ygGoodsBean.getSystem_time() + requestTimeDifference);
                        ygGoodsBean.setTimeDifference(TimeDifference);
                    }
                }
                temp.add(ygGoodsBean);
                // num is a running count across kept items. It grows by one for each item whose
                // announce number is non-null, even an empty one. The listener sees the value
                // after that item. Without a listener, num does not change.
                if(mGoodsOffsetListener != null) {
                    if(ygGoodsBean.getGoods_announce_num() != null) {
                        num++;
                    }
                    mGoodsOffsetListener.setGoodsOffset(ygGoodsBean, num);
                }
            }
            // New items go into the adapter's existing list object, which is then set back before
            // the grid is redrawn.
            oldList.addAll(temp);
            mAdapter.setGoods_list(oldList);
            mAdapter.notifyDataSetChanged();
        }
        /**
         * Receives each kept bean together with the running offset from dealPullData.
         */
        public interface GoodsOffsetListener{
            void setGoodsOffset(YgGoodsBean bean, int offset);

        }
	}


}
