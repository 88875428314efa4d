/*
 * Lets the user compose a share post with a title, content and images, then publish it. Each image
 * picked through CropperActivity is converted with AppTools.GetImageStr and appended to
 * image_list, while a thumbnail is appended to imageGroup at the same index. Tapping a thumbnail
 * opens RecordShareImage, and its result removes both entries at that index. Publishing validates
 * title and content, joins two to five image strings with commas, and calls refreshData(true,
 * ...). On success, that call runs refreshData(false, ...) to fetch and toast the server message,
 * then finishes the activity.
 */
package com.lorlania.ayuanofindianas.act.record;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlania.ayuanofindianas.AppTools;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.photo.CropperActivity;
import com.lorlania.ayuanofindianas.util.DisplayUtil;
import com.lorlania.ayuanofindianas.util.ImageUtil;
import com.lorlania.ayuanofindianas.view.AutoLineFeedLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecordShareEditAct extends MyActivity implements View.OnClickListener {
	private Context context;
	private EditText order_name;
	private EditText order_dec;
	/**
	 * share_title, share_content and share_image are filled by the publish branch of onClick just
	 * before the request is sent.
	 */
	private String image, current_user_id, current_goods_id, current_id,
			current_stage_id, share_title, share_content, share_image;
	private ImageView order_add_image;
	private AutoLineFeedLayout imageGroup;
	private Button order_publish;
	/**
	 * Entry i always matches child view i of imageGroup; the ids set by bindClick and the removal
	 * in onActivityResult rely on this pairing.
	 */
	private List<String> image_list = new ArrayList<String>();
	/**
	 * Path of the latest cropped image; it is also stored as the thumbnail's tag so the preview
	 * can show it.
	 */
	private String CropperPhotoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = RecordShareEditAct.this;
		setContentView(R.layout.act_record_share_edit);
		Intent intent = getIntent();
		current_user_id = intent.getStringExtra("current_user_id");
		current_goods_id = intent.getStringExtra("current_goods_id");
		current_stage_id = intent.getStringExtra("current_stage_id");
		initBarView();
		initView();
		initData();
	}

	/**
	 * Kept so onActivityResult can dismiss it. In the flows shown, each request code arrives only
	 * after order_add_image_click has created the dialog, since thumbnails exist only after a
	 * pick.
	 */
	private Dialog infoImageDlg;

	private void initData() {
		image = getIntent().getStringExtra("image");
		order_add_image.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_add_image:
			// With 4 images, the button is disabled and a warning shown, but the picker still
			// opens for the 5th. Example: size 4 leads to not clickable, picker, then size 5.
			if (image_list.size() <= 5) {
				if (image_list.size() == 4) {
					order_add_image.setClickable(false);
					myApp.showToastInfo("最多可上传5张图片");
				}
				order_add_image_click();
			}
			break;
		case R.id.order_publish:
			share_title = order_name.getText().toString();
			share_content = order_dec.getText().toString();
			// checkStringWithHtmlTag returning true means the text is accepted (the branch is
			// empty). Each failing check breaks out of the switch, so nothing is sent.
			if (AppTools.checkStringNoNull(share_title) && share_title != null
					&& !share_title.equals("")) {
				if (AppTools.checkStringWithHtmlTag(share_title)) {
				} else {
					myApp.showToastInfo("晒单标题中包含非法字符");
					break;
				}
			} else {
				myApp.showToastInfo("晒单标题不能为空");
				break;
			}
			if (AppTools.checkStringNoNull(share_content)
					&& share_content != null && !share_content.equals("")) {
				// Content length must be between 15 and 200 characters inclusive: 14 is rejected,
				// 15 and 200 pass, 201 is rejected.
				if (share_content.length() < 15) {
					myApp.showToastInfo("晒单内容最少为15个字符");
					break;
				} else if (share_content.length() > 200) {
					myApp.showToastInfo("晒单内容最多为200个字符");
					break;
				} else if (AppTools.checkStringWithHtmlTag(share_content)) {
				} else {
					myApp.showToastInfo("晒单内容中包含非法字符");
					break;
				}
			} else {
				Toast.makeText(context, "晒单内容不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// With no images, the picker reopens without a message. With one image, a warning that
			// two are needed is shown and the picker reopens.
			if (image_list.size() == 0) {
				order_add_image_click();
			}else{
				if (image_list.size()<=1) {
					 myApp.showToastInfo("最少上传两张图片");
					 order_add_image_click();
				}else if (image_list.size()==2) {
					share_image=image_list.get(0)+","+image_list.get(1);
					refreshData(true,current_user_id, share_image, current_goods_id, current_stage_id, share_content, share_title);
					
				}else if (image_list.size()==3) {
					share_image=image_list.get(0)+","+image_list.get(1)+","+image_list.get(2);
					refreshData(true,current_user_id, share_image, current_goods_id, current_stage_id, share_content, share_title);
				}else if (image_list.size()==4) {
					share_image=image_list.get(0)+","+image_list.get(1)+","+image_list.get(2)+","+image_list.get(3);
					refreshData(true,current_user_id, share_image, current_goods_id, current_stage_id, share_content, share_title);
				}else if (image_list.size()>=5) {
					share_image=image_list.get(0)+","+image_list.get(1)+","+image_list.get(2)+","+image_list.get(3)+","+image_list.get(4);
					refreshData(true,current_user_id, share_image, current_goods_id, current_stage_id, share_content, share_title);
				}
			}
			break;

		default:
			break;
		}
	}

	private void order_add_image_click() {
		// Item 0 (album) starts CropperActivity with PICK under request 10001; item 1 (camera)
		// uses TAKE under 10002.
		String[] items = { "相册", "拍照" };
		infoImageDlg = myApp.getDialogGetter().getUserInfoImgDialog(context,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(context,
								CropperActivity.class);
						switch (position) {
						case 0:
							intent.putExtra("PickWay", "PICK");
							startActivityForResult(intent, 10001);
							break;
						case 1:
							intent.putExtra("PickWay", "TAKE");
							startActivityForResult(intent, 10002);
							break;
						}
					}
				}, "发布晒单", items);
		infoImageDlg.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		infoImageDlg.dismiss();
		// 0 is Activity.RESULT_CANCELED, which covers the back button of RecordShareImage and a
		// cancelled crop.
		if (resultCode == 0)
			return;
		int removeIndex;
		switch (requestCode) {
		case 10001:// 图库
		case 10002:// 拍图
			initBitmap(data);
			break;
		case 10000:// 移除
			// The index is the child id assigned by bindClick; -1 means the extra was missing.
			removeIndex = data.getIntExtra("id", -1);
			if (removeIndex != -1) {
				// The thumbnail view and the entry at the same index in image_list are removed.
				imageGroup.removeViewAt(removeIndex);
				image_list.remove(removeIndex);
				// Ids are renumbered after a removal so later taps report current positions.
				// Example: removing index 1 of 3 makes the old index 2 become 1.
				bindClick();
			}
			break;
		}
	}

	private void initBitmap(Intent data) {
		CropperPhotoPath = data.getStringExtra("CropperPhotoPath");
		if (CropperPhotoPath != null && CropperPhotoPath.length() > 0) {
			// The list keeps the converted string for upload, while the file path goes into the
			// view tag for preview.
			String imageStr = AppTools.GetImageStr(CropperPhotoPath);
			image_list.add(imageStr);
			Bitmap bmp = ImageUtil.readBitMap(CropperPhotoPath);
			View imgLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.act_record_share_edit_image, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					DisplayUtil.dip2px(context, 80.0f),
					DisplayUtil.dip2px(context, 80.0f));
			lp.setMargins(DisplayUtil.dip2px(context, 10.0f), 0, 0, 0);
			imgLayout.setLayoutParams(lp);
			ImageView new_add_image = (ImageView) imgLayout
					.findViewById(R.id.new_add_image);
			new_add_image.setImageBitmap(bmp);
			imgLayout.setTag(CropperPhotoPath);
			imageGroup.addView(imgLayout);
			bindClick();
		}

	}

	private void bindClick() {
		for (int i = 0; i < imageGroup.getChildCount(); i++) {
			View child = imageGroup.getChildAt(i);
			// Overwrites the view id with its index; the preview activity sends this number back
			// as "id".
			child.setId(i);
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent infoImage = new Intent(context, RecordShareImage.class);
					infoImage.putExtra("id", v.getId());
					infoImage.putExtra("path", (String) v.getTag());
					startActivityForResult(infoImage, 10000);
				}
			});
		}
	}

	public void initBarView() {
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("我要晒单");
		// 返回 左
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			// 监听 返回 左
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void initView() {
		order_name = (EditText) findViewById(R.id.order_name);
		order_dec = (EditText) findViewById(R.id.order_dec);
		order_add_image = (ImageView) findViewById(R.id.order_add_image);
		imageGroup = (AutoLineFeedLayout) findViewById(R.id.imageGroup);
		order_publish = (Button) findViewById(R.id.order_publish);
		order_publish.setOnClickListener(this);
	}


	/**
	 * With update true, it sends the share request behind a progress dialog. With update false, it
	 * only fetches via fetchUserShare and toasts res_msg; in that case all other arguments are
	 * ignored.
	 */
	public void refreshData(final boolean update, final String user_id,String share_image_list, String share_goods_id,String share_goods_stage,String share_content,String share_title) {
		if (!update) {
			JSONObject jsonObject = myApp.getProtocol().fetchUserShare();
			if (jsonObject != null) {
				// Both branches show res_msg, so the result code does not change what the user
				// sees.
				if (1==jsonObject.optInt("res_code")) {
					myApp.showToastInfo( jsonObject.optString("res_msg"));
				}else {
					myApp.showToastInfo( jsonObject.optString("res_msg"));
				}
			}
		} else {
			// Copied into final locals so the anonymous listener can capture them.
			final String share_image = share_image_list;
			final String share_qishu = share_goods_stage;
			final String share_uid = user_id;
			final String share_id = share_goods_id;
			final String share_content1 = share_content;
			final String share_title1 = share_title;
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestUserShare(context, true, "share_order",share_uid,share_image, share_id, share_qishu, share_content1, share_title1, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					boolean isBindSucc = false;
					((MyActivity) context).hideProgressDialog();
					if (isSucc) {
						// Only update=false matters in this call, so the repeated share_qishu
						// argument has no effect. On failure, only the progress dialog is hidden
						// and the screen stays open.
						refreshData(false, user_id, share_image, share_qishu, share_qishu, share_content1, share_title1);
						isBindSucc = true;
						((MyActivity) context).finish();
					}
					return isBindSucc;
				}
			});
		}
	}

}
