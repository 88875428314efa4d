/*
 * Shows the signed-in user's profile screen, where the user can change the avatar, open the
 * editors for nickname, phone, address and bank card, and log out. onCreate wires the action bar
 * and views, then setData fills them from the user bean that myApp holds. onResume fetches that
 * bean from the server again and calls setData when a response arrives. Choosing an avatar starts
 * CropperActivity for a result; onActivityResult shows the cropped image and refreshImage uploads
 * it, then reloads the bean and redraws. Logging out resets the protocol and the user bean, and
 * clears saved login values, the lock pattern and both cart lists.
 */
package com.lorlania.ayuanofindianas.act.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.AppTools;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.main.MainAct;
import com.lorlania.ayuanofindianas.bean.AddressBean;
import com.lorlania.ayuanofindianas.bean.UserBankBean;
import com.lorlania.ayuanofindianas.bean.UserBean;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.photo.CropperActivity;
import com.lorlania.ayuanofindianas.util.ImageUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import group.pals.android.lib.ui.lockpattern.prefs.SecurityPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoAct extends MyActivity implements OnClickListener {
	
	/**
	 * Holds this activity so the anonymous listeners below can pass it as a Context, since inside
	 * them `this` is the listener.
	 */
	private Context context = this;
	
	private LinearLayout user_info_image;
	private ImageView user_info_image_iv;
	private LinearLayout user_info_nickname;
	private TextView user_info_nickname_tv;
	private TextView user_info_grade_tv;
	private LinearLayout user_info_telephone;
	private TextView user_info_telephone_tv;
	private LinearLayout user_info_address;
	private TextView user_info_address_tv;
	private LinearLayout user_info_bankcard;
	private TextView user_info_bankcard_tv;
	private TextView user_info_quit;
	
	/**
	 * Set only by user_info_image_click. onActivityResult dismisses it, so a result for requests
	 * 10001 or 10002 assumes this chooser was shown first.
	 */
	private Dialog infoImageDlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before setData, because setData writes to the view fields that
		// initView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info);
		this.initBarView();
		this.initView();
		this.setData();
	}
	
	public void initBarView() {
		TextView tv_name = (TextView) this.findViewById(R.id.actionbar_tv_name);
		tv_name.setText("个人中心");
		
		Button btn_left = (Button) this.findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoAct.this.finish();
			}
		});
	}
	
	public void initView() {
		user_info_image = (LinearLayout) this.findViewById(R.id.user_info_image);
		user_info_image_iv = (ImageView) this.findViewById(R.id.user_info_image_iv);
		user_info_nickname = (LinearLayout) this.findViewById(R.id.user_info_nickname);
		user_info_nickname_tv = (TextView) this.findViewById(R.id.user_info_nickname_tv);
		user_info_grade_tv = (TextView) this.findViewById(R.id.user_info_grade_tv);
		user_info_telephone = (LinearLayout) this.findViewById(R.id.user_info_telephone);
		user_info_telephone_tv = (TextView) this.findViewById(R.id.user_info_telephone_tv);
		user_info_address = (LinearLayout) this.findViewById(R.id.user_info_address);
		user_info_address_tv = (TextView) this.findViewById(R.id.user_info_address_tv);
		user_info_bankcard = (LinearLayout) this.findViewById(R.id.user_info_bankcard);
		user_info_bankcard_tv = (TextView) this.findViewById(R.id.user_info_bankcard_tv);
		// The field is a TextView but the view is cast to Button, so the layout must supply a
		// Button or a subclass of it, or this line throws ClassCastException.
		user_info_quit = (Button) this.findViewById(R.id.user_info_quit);
		
		user_info_quit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener passed here holds the logout steps, and the hint dialog decides
				// when it runs.
				Dialog logoutDlg = myApp.getDialogGetter().getHintDialog(context, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Steps run in this order: MainAct's handler gets message 2441, the
						// protocol is reinitialized, the user bean is cleared, and the cached
						// "user_info.do" content is set to null.
						MainAct.myHandler.sendEmptyMessage(2441);
						myApp.getProtocol().reinitialize();
						myApp.setUseInfoVo(null);
						myApp.setProtocolContent("user_info.do", null);
						
						if (myApp.getUseInfoVo() == null || myApp.getUseInfoVo().equals("")) {
							SecurityPrefs.setPattern(context, null);

							// The saved username and password are overwritten with empty strings,
							// not removed, so later reads get "" rather than a missing key.
							SharedPreferences.Editor edit = myApp.getPreferences().edit();
							edit.putString("username", "");
							edit.putString("password", "");
							edit.commit();
							
							try {
								// Each cart key gets the text "[]", an empty JSON array, so code
								// that reads a cart parses it as empty. The catch exists only
								// because the JSONArray constructor declares JSONException.
								JSONArray temp_array_yg = new JSONArray("[]");
								SharedPreferences.Editor edit_yg = myApp.getPreferences().edit();
								edit_yg.putString("cart_json", temp_array_yg.toString());
								edit_yg.commit();
								
								JSONArray temp_array_notax = new JSONArray("[]");
								SharedPreferences.Editor edit_notax = myApp.getPreferences().edit();
								edit_notax.putString("cart_notax_json", temp_array_notax.toString());
								edit_notax.commit();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						UserInfoAct.this.finish();
					}
				}, "您确定退出系统?", true);
				logoutDlg.show();
			}
		});
	}
	
	private void user_info_image_click() {
		String[] array = new String[] {"相册", "拍照"};
		this.infoImageDlg = this.myApp.getDialogGetter().getUserInfoImgDialog(this.context, new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
				Intent intent = new Intent(context, CropperActivity.class);
				// Index 0 asks CropperActivity to pick from the album with request 10001, and
				// index 1 to take a photo with 10002. onActivityResult handles both codes in the
				// same branch.
				switch (index) {
				case 0:
					intent.putExtra("PickWay", "PICK");
					startActivityForResult(intent, 10001);
					break;
				case 1:
					intent.putExtra("PickWay", "TAKE");
					startActivityForResult(intent, 10002);
					break;
				default:
					break;
				}
			}
		}, "设置头像", array);
		this.infoImageDlg.show();
	}
	
	@Override
	protected void onResume() {
		// This also runs right after onCreate, so when a user is signed in the screen is drawn
		// once from the stored bean and again after the refresh.
		super.onResume();
		UserBean userInfoVo = this.myApp.getUseInfoVo();
		if (userInfoVo != null) {
			this.myApp.getProtocol().requestUserInfoLogout(this.context, true, "refresh", null, null, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					// When the call succeeds but returns null JSON, the old bean and the current
					// views stay as they are.
					if (isSucc) {
						JSONObject json = UserInfoAct.this.myApp.getProtocol().fetchUserInfoLogout();
						if (json != null) {
							Gson gson = new Gson();
							
							// Gson replaces the whole bean, so any field missing from the response
							// is null or default in the new UserBean.
							UserBean useInfoVo = gson.fromJson(json.toString(), UserBean.class);
							UserInfoAct.this.myApp.setUseInfoVo(useInfoVo);
							
							UserInfoAct.this.setData();
						}
						return true;
					} else {
						return false;
					}
				}
			});
		}
	}
	
	public void setData() {
		// With no user bean nothing is drawn and no row gets a click listener. Each call attaches
		// the listeners again, replacing the earlier ones.
		if (this.myApp.getUseInfoVo() != null) {
			// The image loads asynchronously, and the bitmap reaches the ImageView only inside the
			// completion callback.
			ImageLoader.getInstance().loadImage(this.myApp.getUseInfoVo().getUser_icon(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					UserInfoAct.this.user_info_image_iv.setImageBitmap(loadedImage);
				}
			});
			this.user_info_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfoAct.this.user_info_image_click();
				}
			});
			
			this.user_info_nickname_tv.setText(this.myApp.getUseInfoVo().getNickName());
			this.user_info_nickname.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent userNickName = new Intent(UserInfoAct.this, UserInfoNickNameAct.class);
					UserInfoAct.this.startActivity(userNickName);
				}
			});
			
			this.user_info_grade_tv.setText(this.myApp.getUseInfoVo().getDegree());
			
			this.user_info_telephone_tv.setText(this.myApp.getUseInfoVo().getMobilePhone());
			this.user_info_telephone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserInfoAct.this, UserInfoTelEmailOldAct.class);
					UserInfoAct.this.startActivity(intent);
				}
			});
			
			// The list must not be null. An empty list shows "未添加". Otherwise the default address
			// is matched by id; if none matches, the text keeps its earlier value, and if several
			// match, the last one wins.
			List<AddressBean> list = this.myApp.getUseInfoVo().getDeliver_address_array();
			if (list.size() == 0) {
				this.user_info_address_tv.setText("未添加");
			} else {
				for (int i = 0; i < list.size(); i++) {
					AddressBean addressBean = list.get(i);
					if (addressBean.getId().equals(this.myApp.getUseInfoVo().getDeliver_address_default())) {
						String province = addressBean.getProvince();
						String area = addressBean.getArea();
						String city = addressBean.getCity();
						// The text is built in the order province, city, area, as the address
						// list shows it. String.valueOf turns a null province into the text "null".
						this.user_info_address_tv.setText(new StringBuilder(String.valueOf(province)).append(city).append(area).toString());
					}
				}
			}
			this.user_info_address.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserInfoAct.this, UserInfoAddressAct.class);
					// These extras tell UserInfoAddressAct which screen opened it and pass "0" for
					// agreeRecharge.
					intent.putExtra("fromActivity", "userInfo");
					intent.putExtra("agreeRecharge", "0");
					UserInfoAct.this.startActivity(intent);
				}
			});
			
            List<UserBankBean> bankList = this.myApp.getUseInfoVo().getDeliver_bank_array();
            // The row shows only whether the bank list is empty or not. The number of cards is
            // never displayed.
            if (bankList.size() == 0) {
            	this.user_info_bankcard_tv.setText("未绑定");
            } else {
            	this.user_info_bankcard_tv.setText("已绑定");
            }
            this.user_info_bankcard.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserInfoAct.this, UserBankCardAct.class);
					UserInfoAct.this.startActivity(intent);
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		this.infoImageDlg.dismiss();
		// A resultCode of 0 equals Activity.RESULT_CANCELED, and the cropper result is then
		// ignored.
		if (resultCode == 0) { // 取消
		} else {
			switch (requestCode) {
			case 10001: // 相册
			case 10002: { // 拍照
				String path = data.getStringExtra("CropperPhotoPath");
				// The value from AppTools.GetImageStr is computed before the path is checked, and
				// it is this value, not the path, that goes to refreshImage.
				String file = AppTools.GetImageStr(path);
				if (path != null && path.length() > 0) {
					// The cropped bitmap is shown locally first, so the new avatar appears before
					// the upload finishes.
					Bitmap bmp = ImageUtil.readBitMap(path);
					this.user_info_image_iv.setImageBitmap(bmp);
					
					this.refreshImage(file);
				}
				
				break;
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * The parameter holds the value that AppTools.GetImageStr produced for the cropped file, and
	 * it is sent as the "user_icon" payload.
	 */
	public void refreshImage(String path) {
		String user_id = "";
		try {
			user_id = this.myApp.getUseInfoVo().getUserId();
		} catch (Exception e) {
			Intent intent = new Intent(this.context, UserLoginAct.class);
			intent.putExtra("select", "user");
			this.startActivity(intent);
		}
		this.myApp.getProtocol().requestUserInfoIcon(this.context, true, "user_icon", path, user_id, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				if (isSucc) {
					// After a successful upload, the user is fetched again with
					// requestUserInfoLogin so the screen shows the server's new icon URL.
					UserInfoAct.this.myApp.getProtocol().requestUserInfoLogin(UserInfoAct.this.context, true, "refresh", null, null, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
							if (isSucc) {
								JSONObject jsonObject = UserInfoAct.this.myApp.getProtocol().fetchUserInfoLogin();
								if (jsonObject != null) {
									try {
										Gson gson = new Gson();
										
										JSONArray address_array;
										// getJSONArray throws JSONException when
										// "deliver_address_array" is absent. The catch below then
										// skips the bean update and setData, and the previous bean
										// stays.
										address_array = jsonObject.getJSONArray("deliver_address_array");
										List<AddressBean> addressList = new ArrayList<AddressBean>();
										for (int i = 0; i < address_array.length(); i++) {
											AddressBean bank = gson.fromJson(address_array.getString(i), AddressBean.class);
											addressList.add(bank);
										}
										
										// The new bean comes from the full JSON object, including
										// its own address array, and replaces the one that myApp
										// holds before the views are redrawn.
										UserBean userBean = gson.fromJson(jsonObject.toString(), UserBean.class);
										UserInfoAct.this.myApp.setUseInfoVo(userBean);
										
										UserInfoAct.this.setData();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							return true;
						}
					});
				}
				return false;
			}
		});
	}
}
