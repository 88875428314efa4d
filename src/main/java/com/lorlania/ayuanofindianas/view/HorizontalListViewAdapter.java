/*
 * Backs the horizontal recommendation strip. Each row shows a goods item's stage and title, its
 * first image loaded through xUtils' BitmapUtils, and a progress bar of goods_have against
 * goods_total. setLike_goods_list swaps in a new list, and the caller must then notify the adapter
 * to redraw.
 */
package com.lorlania.ayuanofindianas.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.bean.YgGoodsBean;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {
	List<YgGoodsBean> like_goods_list = new ArrayList<YgGoodsBean>();
	Bitmap iconBitmap;
	/**
	 * -1 means no row is drawn as selected until setSelectIndex picks one.
	 */
	private int selectIndex = -1;
	private Context mContext;
	private BitmapUtils bitmapUtils;
	private LayoutInflater mInflater;

	public HorizontalListViewAdapter(Context context) {
		this.mContext = context;
		// Disk caching is off, and the same placeholder image shows both while loading and after a
		// failed load.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setLike_goods_list(List<YgGoodsBean> like_goods_list) {
		this.like_goods_list = like_goods_list;
	}

	@Override
	public int getCount() {
		return like_goods_list.size();
	}

	@Override
	public Object getItem(int position) {
		return like_goods_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		private ImageView mImage;
		private TextView mTitle;
		private ProgressBar mProgressBar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        // Rows are recycled: a new view is inflated only when none is offered, and its child views
        // are cached in a ViewHolder stored as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.horizontal_list_item, null);
            holder.mImage = (ImageView) convertView.findViewById(R.id.img_list_item);
            holder.mTitle = (TextView) convertView.findViewById(R.id.text_list_item);
            holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progress_list_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position == selectIndex) {
            convertView.setSelected(true);
        } else {
            convertView.setSelected(false);
        }

		YgGoodsBean bean = like_goods_list.get(position);
		holder.mTitle.setText("(第" + bean.getGoods_stage() + "期)"
				+ bean.getGoods_title());
		holder.mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if(bean.getGoods_image() != null && bean.getGoods_image().size() > 0) {
            String imgUri = bean.getGoods_image().get(0);
            // Image URIs containing img01 are requested with a _200x200.png suffix; any other URI
            // is loaded as given.
            if(imgUri.contains("img01")) {
                bitmapUtils.display(holder.mImage, imgUri + "_200x200.png");
            }else {
                bitmapUtils.display(holder.mImage, imgUri);
            }
        }
		// Progress is goods_have as a percentage of goods_total, truncated to an int. For example,
		// 3 of 1000 gives 0.3, which becomes 0. The branch below then sets 1, so any item with at
		// least one unit shows above empty.
		int progress = Double
				.valueOf(
						Integer.valueOf(bean.getGoods_have()).doubleValue()
								/ Integer.valueOf(bean.getGoods_total())
										.doubleValue() * 100).intValue();
		if (progress == 0 && bean.getGoods_have() > 0) {
			holder.mProgressBar.setProgress(1);
		} else {
			holder.mProgressBar.setProgress(progress);
		}
        return convertView;
	}

	public void setSelectIndex(int i) {
		selectIndex = i;
	}
}
