/*
 * Checks the server for a newer app build, asks the user, and then either hands the download to a
 * background service or downloads in the foreground with a progress dialog before launching the
 * package installer. checkUpdateInfo requests update data through the application's protocol
 * object and posts a Version_Model to mHandler, which picks the optional or the forced dialog on
 * the handler's thread. The optional dialog starts DownloadService. The forced dialog calls
 * downloadApk, whose success posts DOWN_OVER so the handler can dismiss the progress dialog and
 * call installApk. noticeDialog is shared by both dialog methods, and the "isUpdate" preference
 * records whether the user declined an update.
 */
package com.lorlania.ayuanofindianas.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlania.ayuanofindianas.ApkProvider;
import com.lorlania.ayuanofindianas.DownloadService;
import com.lorlania.ayuanofindianas.GlobalConfig;
import com.lorlania.ayuanofindianas.MyApplication;
import com.lorlania.ayuanofindianas.MyHttpCache;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.Tools.SharedPreferencesUtil;
import com.lorlania.ayuanofindianas.Tools.Tools;
import com.lorlania.ayuanofindianas.bean.enums.ResultListenerCodeEnum;
import com.lorlania.ayuanofindianas.view.RoundProgressBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import org.json.JSONObject;

public class UpdateManager {
	/* 下载保存路径 */
	private static String savePath;
	/* 记录进度条数量 */
	private int progress;

	/* 下载中 */
	private static final int DOWN_UPDATE = 1;
	/* 下载结束 */
	private static final int DOWN_OVER = 2;
	// 弹出强制更新
	private static final int DOWN_SHOW_DIALOG = 3;
	/**
	 * GETVERSION_SUCESS carries a Version_Model in msg.obj, while GETVERSION_NOT carries nothing
	 * and is sent only for the "abot" source.
	 */
	private static final int GETVERSION_SUCESS = 4;
	private static final int GETVERSION_NOT = 5;
	private Context mContext;
	/* 更新进度条 */
	private RoundProgressBar mProgress;
	/* 返回的安装包url */
	private String apkUrl;
	/* 下载包安装路径 */
	private static String saveFileName;

	/**
	 * Built lazily by whichever dialog method runs first and reused afterwards, so later calls
	 * only re-show it with the text, url and buttons captured when it was first built.
	 */
	private Dialog noticeDialog = null;

	private Dialog downloadDialog;
	private Thread downLoadThread;
	/* 取消下载变量，处理中断 */
	private boolean interceptFlag = false;

	/**
	 * Made non-cancelable in the constructor, so only a finished or failed download dismisses it.
	 */
	MyProgressDialog myProgressDialog;

	/**
	 * A Handler built without a Looper binds to the thread that constructs UpdateManager, so
	 * construction must happen on the main thread for the dialogs shown from here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			// The progress dialog is dismissed first so it does not stay on screen behind the
			// installer.
			case DOWN_OVER:
				myProgressDialog.dismiss();
				installApk();
				break;
			case GETVERSION_SUCESS:
				Version_Model version_Model = (Version_Model) msg.obj;
				String apkUrl = version_Model.getUrl();
				String updateContent = version_Model.getContent();
				// optInt yields 0 when "forced" is missing, so a response without it gets the
				// declinable dialog; any non-zero value gets the forced one.
				if (version_Model.getForced() == 0) {
					showNoticeDialog(updateContent, apkUrl);
				} else {
					showForcedUpdateDialog(null, updateContent, apkUrl);
				}
				break;
			case GETVERSION_NOT:
				Toast.makeText(mContext, "暂无更新", Toast.LENGTH_SHORT).show();
				// Clears the pending-update flag because the server reported nothing new.
				SharedPreferencesUtil.putBoolean(GlobalConfig.APP, "isUpdate", false, mContext);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * @param context
	 */
	public UpdateManager(Context context) {
		mContext = context;

		myProgressDialog = new MyProgressDialog(mContext,"下载中...",0);
		myProgressDialog.setCanceledOnTouchOutside(false);
		myProgressDialog.setCancelable(false);
		// This bar is fetched once and then updated by the download callbacks.
		mProgress = myProgressDialog.getRountProgressBar();

	}

	/**
	 * 
	 * @param source
	 *            为"abot"时,无更新也会提示
	 */
	public void checkUpdateInfo(final String source) {

		((MyApplication) mContext.getApplicationContext()).getProtocol()
				.requestUpdate(mContext, true, new MyHttpCache.ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						if (isSucc) {
							// The parsed response is read back from the protocol object only after
							// the request reports success.
							JSONObject jsonObj = ((MyApplication) mContext.getApplicationContext()).getProtocol().fetchUpdate();
							System.out.println("json==" + jsonObj);
							if (jsonObj != null) {
								try {

									Message message = mHandler.obtainMessage();

									// optString returns an empty string for a missing key, so
									// getCode() below is never null; for example
									// {"code":"1","forced":1,"url":...} leads to GETVERSION_SUCESS
									// and then the forced dialog.
									String code00 = jsonObj.optString("code");
									String url = jsonObj.optString("url");
									String content = jsonObj.optString("content");
									Version_Model useInfoVo = new Version_Model();
									useInfoVo.setCode(code00);
									useInfoVo.setContent(content);
									useInfoVo.setUrl(url);
									useInfoVo.setForced(jsonObj.optInt("forced"));

									if (useInfoVo != null) {
										// 更新链接
										if (useInfoVo.getCode().equals("1")) {
											message.what = GETVERSION_SUCESS;
											message.obj = useInfoVo;
											mHandler.sendMessage(message);
										} else {
											// Any other source stays silent when no update exists,
											// so only this caller gets the "no update" toast.
											if (source.equals("abot")){
												mHandler.sendEmptyMessage(GETVERSION_NOT);

											}

										}
									}
								} catch (Exception e) {
									// A parse failure posts no message, so the user sees no dialog
									// and no toast.
									e.printStackTrace();
								}

							}

							return true;
						}
						return false;
					}
				});
	}

	/**
	 * 
	 * @param url
	 *            apk下载路径
	 * @param updateContent
	 *            更新内容
	 */
	private void showNoticeDialog(String updateContent, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		if (noticeDialog == null) {

			// The dialog is shown before setContentView because AlertDialog installs its default
			// content when first shown, which would replace a layout set earlier.
			noticeDialog = builder.create();

			noticeDialog.show();

			Window window = noticeDialog.getWindow();
			window.setContentView(R.layout.updata_dialog);
			Button ok = (Button) window.findViewById(R.id.btn_ok);
			TextView update_Content = (TextView) window.findViewById(R.id.update_content);
			if (updateContent != null && !updateContent.equals("")) {
				update_Content.setText(updateContent);
			}

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					noticeDialog.dismiss();
					showDownloadDialog(url);
					// Accepting clears the flag, and the cancel button below sets it to true to
					// remember the declined update.
					SharedPreferencesUtil.putBoolean(GlobalConfig.APP, "isUpdate", false, mContext);
				}
			});
			Button cancel = (Button) window.findViewById(R.id.btn_cancel);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					noticeDialog.cancel();
					SharedPreferencesUtil.putBoolean(GlobalConfig.APP, "isUpdate", true, mContext);
				}
			});
		} else if (!noticeDialog.isShowing()) {
			noticeDialog.show();
		}

	}

	/**
	 * 
	 * @param url
	 *            apk下载路径
	 */
	private void showDownloadDialog(String url) {
		// The optional update downloads in the service, which receives the url through the
		// "apkUrl" extra, so this class shows no progress for that path.
		Intent intent = new Intent(mContext, DownloadService.class);
		intent.putExtra("apkUrl", url);
		mContext.startService(intent);
	}

	// 强制更新弹窗
	public void showForcedUpdateDialog(String updateTitle, String updateContent, final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Skipped while a foreground download is running, so a repeated forced prompt cannot cover
		// the progress bar.
		if (!myProgressDialog.isShowing()) {
			if (noticeDialog == null && myProgressDialog != null && !myProgressDialog.isShowing()) {

				noticeDialog = builder.create();
				// Back-key dismissal is disabled, and the cancel button is hidden further down,
				// leaving the ok button as the only action.
				noticeDialog.setCancelable(false);

				noticeDialog.show();

				Window window = noticeDialog.getWindow();

				window.setContentView(R.layout.updata_dialog);
				if (updateTitle != null && !updateTitle.equals("")) {
					TextView update_Title = (TextView) window.findViewById(R.id.update_title);
					update_Title.setText(updateTitle);
				}

				Button ok = (Button) window.findViewById(R.id.btn_ok);
				TextView update_Content = (TextView) window.findViewById(R.id.update_content);
				if (updateContent != null && !updateContent.equals("")) {
					update_Content.setText(updateContent);
				}

				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						noticeDialog.dismiss();
						// 强制更新：在前台下载并显示进度
						myProgressDialog.show();
						downloadApk(url);
					}
				});
				Button cancel = (Button) window.findViewById(R.id.btn_cancel);
				cancel.setVisibility(View.GONE);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						noticeDialog.cancel();
						// 杀死该应用进程
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
			} else if (!noticeDialog.isShowing()) {
				noticeDialog.show();
			}
		}
	}

	/**
	 * 下载apk
	 * 
	 * @param url
	 */

	private void downloadApk(String url) {
		HttpUtils httpUtils = new HttpUtils();
		// Uses the app's external files directory when Tools reports an SD card path, and the
		// internal files directory otherwise.
		if (Tools.getExternalSdCardPath() != null) {
			// 有sd时
			savePath = mContext.getExternalFilesDir(null).getAbsolutePath();
		} else {

			// 无sd时
			savePath = mContext.getFilesDir().getAbsolutePath();

		}
		File file = new File(savePath);

		if (!file.exists()) {
			file.mkdir();
		}
		// A fixed file name is used, and any earlier copy is deleted first so a stale file cannot
		// be installed if this download fails.
		saveFileName = savePath + "/" + "eduojin.apk";

		File apkFile = new File(saveFileName);
		if (apkFile.exists()) {
			apkFile.delete();
		}
		httpUtils.download(url, saveFileName, true, false, new RequestCallBack<File>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("", "apk下载失败");
				myProgressDialog.dismiss();
				Toast.makeText(mContext, "下载失败，请重试", Toast.LENGTH_SHORT).show();
				// Re-showing the forced dialog gives the user a way to retry the download.
				if (noticeDialog != null) {
					noticeDialog.show();
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				Log.i("", "apk正在下载");
				// Float division avoids integer truncation; for example 512000 of 2048000 bytes
				// gives 0.25 * 100 = 25.
				int percent = (int) (current / (float) total * 100);
				progress = percent;
				mProgress.setProgress(progress);

			}

			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				Log.i("", "apk下载成功");
				// Installation is routed through the handler's DOWN_OVER case, which also
				// dismisses the progress dialog.
				mHandler.sendEmptyMessage(DOWN_OVER);
			}
		});
	}

	/**
	 * 安装apk
	 */

	private void installApk() {
		File apkfile = new File(saveFileName);
		// A missing file ends the flow silently, with no message to the user.
		if (!apkfile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because mContext may not be an Activity, and the read grant lets the
		// installer open the uri that ApkProvider returns.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(ApkProvider.uriFor(mContext, apkfile), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
