/*
 * Adapter for the latest-announcement grid. Announced goods show the winner's details. Other goods
 * show a countdown measured against server time; when it ends, or had already ended, the row shows
 * the calculating state and calls scheduleRequest. scheduleRequest posts a delayed call to
 * RequestSingleListener and tracks waiting goods in requestList. The host passes each result back
 * to updateItemData, which counts attempts, moves exhausted goods to errorList and rebinds. Each
 * rebind therefore gives visible, unannounced goods another request until maxReuestTimes is
 * reached.
 */
package com.lorlania.ayuanofindianas.act.main.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.bean.YgGoodsBean;
import com.lorlania.ayuanofindianas.view.GridViewForScrollView;
import com.lorlania.ayuanofindianas.view.RushBuyCountDownTimerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 最新揭晓列表：未揭晓的商品显示倒计时，倒计时结束后显示“计算中”并通过 RequestSingleListener
 * 重新请求该商品，直到拿到幸运号码或达到最大请求次数（之后放入 errorList）。
 */
public class AnnounceGoodsListAdapter extends BaseAdapter {

	/** 填充商品图片 */
	public interface ConfigImageListener {
		void fillImageView(ImageView imageView, String imageUrl);
	}

	/** 给条目设置进入详情页的点击 */
	public interface DetailClickListener {
		void doOnEnterDetailClick(View announce_goods_lay, YgGoodsBean bean);
	}

	/** 请求单个商品的最新数据，结果交回 updateItemData */
	public interface RequestSingleListener {
		void requestSingleGoodsInfo(YgGoodsBean bean);
	}

	// 两次请求之间的间隔
	private static final long REQUEST_DELAY = 5000;

	private Context context;
	private Handler mHandler;
	private List<YgGoodsBean> goods_list;
	private int winWidth;
	/**
	 * Cap on how many goods can wait for a result at once. Further goods are skipped until a slot
	 * frees and a later bind asks again.
	 */
	private int maxRequestQueue = 10;
	/**
	 * Number of unannounced results per goods, counted in updateItemData. Once reached,
	 * scheduleRequest refuses that goods and it stays in errorList.
	 */
	private int maxReuestTimes = 6;
	private ConfigImageListener configImageListener;
	private DetailClickListener detailClickListener;
	private RequestSingleListener requestSingleListener;
	private GridViewForScrollView gridView;
	private YgGoodsBean globalBean;
	/**
	 * Checked both when a request is scheduled and when the delayed task fires, so turning it off
	 * drops any pending request.
	 */
	private boolean isUIVisible = true;
	// 正在等待结果的商品
	private List<YgGoodsBean> requestList = new ArrayList<YgGoodsBean>();
	// 请求次数用完仍未揭晓的商品
	private List<YgGoodsBean> errorList = new ArrayList<YgGoodsBean>();

	public AnnounceGoodsListAdapter(Context context, Handler mHandler, List<YgGoodsBean> goods_list, int winWidth) {
		this.context = context;
		this.mHandler = mHandler;
		this.goods_list = goods_list;
		this.winWidth = winWidth;
	}

	public void setMaxRequestQueue(int maxRequestQueue) {
		this.maxRequestQueue = maxRequestQueue;
	}

	public void setMaxReuestTimes(int maxReuestTimes) {
		this.maxReuestTimes = maxReuestTimes;
	}

	public int getMaxReuestTimes() {
		return maxReuestTimes;
	}

	public List<YgGoodsBean> getErrorList() {
		return errorList;
	}

	public void setOnConfigImageListener(ConfigImageListener configImageListener) {
		this.configImageListener = configImageListener;
	}

	public void setOnDetailClickListener(DetailClickListener detailClickListener) {
		this.detailClickListener = detailClickListener;
	}

	public void setOnRequestSingleGoodsInfoListener(RequestSingleListener requestSingleListener) {
		this.requestSingleListener = requestSingleListener;
	}

	public void setGridView(GridViewForScrollView gridView) {
		this.gridView = gridView;
	}

	/** 返回正在使用的列表本身，调用方可原地清空或追加 */
	public List<YgGoodsBean> getGoods_list() {
		return goods_list;
	}

	/**
	 * Replaces only the reference, so call notifyDataSetChanged afterwards. Waiting goods that are
	 * missing from the new list are released when their delayed task fires, because it checks
	 * goods_list.contains.
	 */
	public void setGoods_list(List<YgGoodsBean> goods_list) {
		this.goods_list = goods_list;
	}

	/** 进入详情页的商品 */
	public void setGlobalBean(YgGoodsBean globalBean) {
		this.globalBean = globalBean;
	}

	/** 界面不可见（如打开了详情页）时不再发出请求，可见后重新绑定时继续 */
	public void setUIVisible(boolean isUIVisible) {
		this.isUIVisible = isUIVisible;
	}

	/**
	 * 单个商品请求的结果（失败时为原来的商品）：按 position 替换列表中的条目；仍未揭晓则记一次请求，
	 * 次数用完放入 errorList，否则重新绑定时再次请求
	 */
	public void updateItemData(YgGoodsBean bean) {
		// Removed first so the rebind triggered below can schedule this goods again. remove,
		// contains and indexOf all rely on YgGoodsBean.equals.
		requestList.remove(bean);
		int pos = bean.getPosition();
		// The cached position is used only if it still holds an equal bean; otherwise the list is
		// searched. A bean that is no longer in the list is ignored, and the attempt is not
		// counted.
		if (pos < 0 || pos >= goods_list.size() || !goods_list.get(pos).equals(bean)) {
			pos = goods_list.indexOf(bean);
		}
		if (pos < 0) {
			return;
		}
		if (!isAnnounced(bean)) {
			// With maxReuestTimes at 6, the sixth unannounced result puts the bean into errorList.
			// A later announced result takes it out again.
			bean.setRequestTimes(bean.getRequestTimes() + 1);
			if (bean.getRequestTimes() >= maxReuestTimes && !errorList.contains(bean)) {
				errorList.add(bean);
			}
		} else {
			errorList.remove(bean);
		}
		bean.setPosition(pos);
		// Storing the incoming bean keeps its incremented requestTimes on the object that the next
		// bind reads.
		goods_list.set(pos, bean);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goods_list == null ? 0 : goods_list.size();
	}

	@Override
	public Object getItem(int position) {
		return goods_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.announce_goods_listitem2, null);
			holder = new ViewHolder();
			holder.announce_goods_lay = (LinearLayout) convertView.findViewById(R.id.announce_goods_lay);
			holder.announce_goods_image = (ImageView) convertView.findViewById(R.id.announce_goods_image);
			holder.announce_goods_time_lay = (LinearLayout) convertView.findViewById(R.id.announce_goods_time_lay);
			holder.announce_goods_title_time = (TextView) convertView.findViewById(R.id.announce_goods_title_time);
			holder.announce_goods_time = (RushBuyCountDownTimerView) convertView.findViewById(R.id.announce_goods_time);
			holder.announce_goods_time_jisuan = (TextView) convertView.findViewById(R.id.announce_goods_time_jisuan);
			holder.announce_goods_ann_info = (LinearLayout) convertView.findViewById(R.id.announce_goods_ann_info);
			holder.announce_goods_title = (TextView) convertView.findViewById(R.id.announce_goods_title);
			holder.announce_goods_user = (TextView) convertView.findViewById(R.id.announce_goods_user);
			holder.announce_goods_userBuy = (TextView) convertView.findViewById(R.id.announce_goods_userBuy);
			holder.announce_goods_annNum = (TextView) convertView.findViewById(R.id.announce_goods_annNum);
			holder.announce_goods_annTime = (TextView) convertView.findViewById(R.id.announce_goods_annTime);
			// 图片高度随屏宽（两列）
			holder.announce_goods_image.getLayoutParams().height = winWidth / 3;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final YgGoodsBean bean = goods_list.get(position);
		// Records the bound position so updateItemData can usually find the slot without
		// searching.
		bean.setPosition(position);
		// The holder remembers its current bean. The countdown listener compares against it
		// because the view may be rebound to other goods before the timer ends.
		holder.bean = bean;

		if (detailClickListener != null) {
			detailClickListener.doOnEnterDetailClick(holder.announce_goods_lay, bean);
		}
		if (configImageListener != null && bean.getGoods_image() != null && bean.getGoods_image().size() > 0) {
			configImageListener.fillImageView(holder.announce_goods_image, bean.getGoods_image().get(0));
		}
		String title = "(第" + bean.getGoods_stage() + "期) " + bean.getGoods_title();

		// Announced goods return early here, so they never start a timer or schedule a request.
		if (isAnnounced(bean)) {
			// 已揭晓
			holder.announce_goods_ann_info.setVisibility(View.VISIBLE);
			holder.announce_goods_time_lay.setVisibility(View.GONE);
			holder.announce_goods_title.setText(title);
			holder.announce_goods_user.setText(Html.fromHtml("获奖者：" + "<font color=#dc0e0e> "
					+ bean.getGoods_announce_user_nickname() + " </font>"));
			holder.announce_goods_userBuy.setText("参与人次：" + bean.getGoods_announce_user_buy() + "人次");
			holder.announce_goods_annNum.setText(Html.fromHtml("幸运号码：" + "<font color=#dc0e0e> "
					+ bean.getGoods_announce_num() + " </font>"));
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			holder.announce_goods_annTime.setText("揭晓时间：" + sf.format(new Date(bean.getGoods_announce_time())));
			return convertView;
		}

		holder.announce_goods_ann_info.setVisibility(View.GONE);
		holder.announce_goods_time_lay.setVisibility(View.VISIBLE);
		holder.announce_goods_title_time.setText(title);
		long remain = remainMillis(bean);
		if (remain > 0) {
			// 倒计时
			holder.announce_goods_time.setVisibility(View.VISIBLE);
			holder.announce_goods_time_jisuan.setVisibility(View.GONE);
			// Rounds up to whole seconds, so 1 ms left still shows one second. For example,
			// 3,725,400 ms gives 3726 s, shown as 1 h 2 min 6 s.
			int seconds = (int) ((remain + 999) / 1000);
			int h = seconds / 3600;
			holder.announce_goods_time.setTime(h, (seconds % 3600) / 60, seconds % 60);
			holder.announce_goods_time.setOnCountDownListener(new RushBuyCountDownTimerView.OnCountDownListener() {
				@Override
				public void isCountDownListener(boolean isCountDown) {
					// 条目可能已被复用给别的商品
					if (isCountDown && holder.bean == bean) {
						showCalculating(holder);
						scheduleRequest(bean);
					}
				}
			});
			// The choice depends only on whole hours: 3599 s left uses startMsec, while 3600 s
			// uses start.
			if (h >= 1) {
				holder.announce_goods_time.start();
			} else {
				holder.announce_goods_time.startMsec();
			}
		} else {
			// 倒计时已结束，等待开奖结果
			showCalculating(holder);
			scheduleRequest(bean);
		}
		return convertView;
	}

	private void showCalculating(ViewHolder holder) {
		holder.announce_goods_time.setVisibility(View.GONE);
		holder.announce_goods_time_jisuan.setVisibility(View.VISIBLE);
	}

	/**
	 * A null or an empty announce number both count as not announced.
	 */
	private static boolean isAnnounced(YgGoodsBean bean) {
		return bean.getGoods_announce_num() != null && !"".equals(bean.getGoods_announce_num());
	}

	/**
	 * 距开奖的毫秒数，按服务器时间算：timeDifference 为本地时间与服务器时间之差，
	 * 没有时按首次显示时的 system_time 记下
	 */
	private static long remainMillis(YgGoodsBean bean) {
		if (bean.getGoods_announce_time() == null) {
			return 0;
		}
		long now = System.currentTimeMillis();
		// -1 marks the offset as unset. It is computed once, on the bean's first bind, and then
		// reused, so later binds count against the same server clock. For example, local 10:00:05
		// with system_time 10:00:00 gives a difference of 5000, and an announce time of 10:01:00
		// is then 60 s away.
		if (bean.getTimeDifference() == -1L && bean.getSystem_time() != null) {
			bean.setTimeDifference(now - bean.getSystem_time());
		}
		// Without a server time, the local clock is used as it is.
		long difference = bean.getTimeDifference() == -1L ? 0 : bean.getTimeDifference();
		return bean.getGoods_announce_time() + difference - now;
	}

	/**
	 * 延时请求该商品的最新数据；界面不可见、已在等待、次数用完或队列已满时不请求
	 * （队列满时，下一次结果回来重新绑定时再请求）
	 */
	private void scheduleRequest(final YgGoodsBean bean) {
		if (!isUIVisible || requestSingleListener == null || mHandler == null) {
			return;
		}
		// Skips goods that are already waiting or out of attempts, and refuses any new goods while
		// maxRequestQueue goods are waiting.
		if (requestList.contains(bean) || bean.getRequestTimes() >= maxReuestTimes
				|| requestList.size() >= maxRequestQueue) {
			return;
		}
		// Added before posting, so repeated binds during the delay do not queue duplicates. The
		// goods leaves this list in updateItemData, or below when the task is abandoned.
		requestList.add(bean);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the goods left the list or the screen was hidden during the delay, the slot
				// is released instead of sending a request.
				if (isUIVisible && goods_list.contains(bean)) {
					requestSingleListener.requestSingleGoodsInfo(bean);
				} else {
					requestList.remove(bean);
				}
			}
		}, REQUEST_DELAY);
	}

	private static class ViewHolder {
		YgGoodsBean bean;
		LinearLayout announce_goods_lay, announce_goods_time_lay, announce_goods_ann_info;
		ImageView announce_goods_image;
		TextView announce_goods_title_time, announce_goods_time_jisuan;
		RushBuyCountDownTimerView announce_goods_time;
		TextView announce_goods_title, announce_goods_user, announce_goods_userBuy, announce_goods_annNum,
				announce_goods_annTime;
	}
}
