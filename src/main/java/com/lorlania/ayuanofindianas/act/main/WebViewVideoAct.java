/*
 * Hosts a web page from the "url" extra that may play video, and switches to a full-screen
 * landscape view when the page asks for one. The chrome client keeps that full-screen view in
 * xCustomView with its callback. The back key reads this state to leave full screen, step back
 * through page history or close the screen, in that order. When a page finishes, the bar title is
 * set from the "barname2" extra or else from the page title. A bridge named "android" lets page
 * script read the logged-in user id, open the invite or login screen, and post a message to the
 * main screen's handler.
 */
package com.lorlania.ayuanofindianas.act.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.R;
import com.lorlania.ayuanofindianas.act.ext.ExtAct;
import com.lorlania.ayuanofindianas.act.user.UserLoginAct;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class WebViewVideoAct extends MyActivity{
	private Boolean islandport=true;
	private String url;
	private  String title;
	private String content,bar_name2;
	private WebView videowebview;
	private FrameLayout videoview;
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private String link;
	private ProgressBar pb;
	private xWebChromeClient xwebchromeclient;
	private  TextView tv_barname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_video);
		initwidget();
		// initwidget runs first because it binds videowebview and the progress bar, which the
		// lines below use.
		url=getIntent().getStringExtra("url");
		bar_name2=getIntent().getStringExtra("barname2");
		initBarView();
		videowebview.getSettings().setDisplayZoomControls(false);
		videowebview.getSettings().setLoadsImagesAutomatically(true);
		videowebview.loadUrl(url);
		// The bridge is registered under the same name, "android", that the topic screen uses for
		// its own bridge.
		videowebview.addJavascriptInterface(new WebInvivate(),"android");
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
   
    
    private  void initBarView(){
    	Button btn_left=(Button)findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
    	btn_left.setVisibility(View.VISIBLE);
    	btn_left.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Unlike the back key, this button closes the screen at once, even while a video
				// is full screen or there is history to go back to.
				videowebview.loadUrl("about:blank");
				finish();
				
			}
    		
    	});
    	tv_barname=(TextView)findViewById(R.id.actionbar_tv_name);
    }
    private void initwidget(){
    	pb=(ProgressBar)findViewById(R.id.pb);
    	// Matches the 0 to 100 range that onProgressChanged receives.
    	pb.setMax(100);
		videoview=(FrameLayout)findViewById(R.id.video_view);
		videowebview=(WebView)findViewById(R.id.video_webview);
		WebSettings ws=videowebview.getSettings();
		ws.setBuiltInZoomControls(true);//設置使支持縮放
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);	
		ws.setUseWideViewPort(true);//此两行关键代码可实现网页双击放大，双击缩小功能
		ws.setLoadWithOverviewMode(true);//此两行关键代码可实现网页双击放大，双击缩小功能
		ws.setSavePassword(true);
		ws.setSaveFormData(true);//保存表单数据
		ws.setJavaScriptEnabled(true);
		ws.setGeolocationEnabled(true);//启用地理定位
		ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");//设置定位的數據庫路径
		ws.setDomStorageEnabled(true);
		videowebview.getSettings().setJavaScriptEnabled(true);
		videowebview.getSettings().setSupportZoom(true);  
		videowebview.getSettings().setBuiltInZoomControls(true);  
		videowebview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		xwebchromeclient=new xWebChromeClient();
		videowebview.setWebChromeClient(xwebchromeclient);
		// The client set here keeps every link inside this WebView and sets the bar title; the
		// chrome client handles full-screen video and progress.
		videowebview.setWebViewClient(new xWebViewClientent());
    }
    
      
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is handled in three steps: leave full screen, otherwise go back one page, otherwise
    	// close. Any other key goes straight to the superclass.
    	boolean ret=true;
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
				 hideCustomView();
				 return ret;
			}else if(videowebview.canGoBack()){
				 videowebview.goBack();
				 return ret;
			}else{
				// After finish, this branch still falls through to super.onKeyDown rather than
				// returning early.
				videowebview.loadUrl("about:blank");
				finish();
				Log.i("testwebview","===>>>2");
			}
		}
		return super.onKeyDown(keyCode, event);
	}
    public boolean inCustomView() {
		// A non-null xCustomView means a full-screen view is showing; onShowCustomView sets it and
		// onHideCustomView clears it.
		return (xCustomView != null);
	}
	
	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
	}
	
	class WebInvivate{			
		@JavascriptInterface
		public void brokerageOnAndroid(){
			
			
			// If no user info is stored, getUserId is called on null and throws. The catch then
			// opens the login screen instead, so any exception in this block means "not logged
			// in".
			try {
				//获取实体类实体数据,如果未登录,直接跳转到登录页	
				Intent intent = new Intent(WebViewVideoAct.this,ExtAct.class);
			    intent.putExtra("act","ext_invite_friends");
			    intent.putExtra("fromActivity","mainUserFragment");
			    intent.putExtra("current_user_id",myApp.getUseInfoVo().getUserId());
			    startActivity(intent);
			} catch (Exception e) {
				Intent intent = new Intent(WebViewVideoAct.this,UserLoginAct.class);
				intent.putExtra("select","home");
				startActivity(intent);
			}
			
		}
		/**
		 * 用户是否登录,登陆则返回USER_ID,其余返回NULL
		 */
		@JavascriptInterface
		public String userHasLogin(){
			// Gives page script null when no user info is stored, otherwise the id string.
			return myApp.getUseInfoVo() == null ? null : myApp.getUseInfoVo().getUserId();
		}
		
		 /**
		  * 立即抽奖
		  * @param class_id 专区id
		  * @param plate_name 板块名称
		  * @param brand_id  品牌Id
		  * @param plate_id 板块Id
		 */
		 @JavascriptInterface
		 public void winTryLucky(String class_id,String plate_name,String brand_id, String plate_id){
			 // The message goes to the main screen's static handler, with what 999, obj 1 and a
			 // bundle of the page's ids. This screen then closes so the main screen can act on it.
			 Message msg = MainAct.myHandler.obtainMessage();
             msg.what = 999;
             msg.obj = 1;
             Bundle bundle = new Bundle();
             bundle.putString("act", "class_intro");
             bundle.putString("actionbar", plate_name);
             bundle.putString("current_class_id", class_id);
             bundle.putString("current_brand_id", brand_id);
             bundle.putString("current_plate_id", plate_id);
             msg.setData(bundle);
             MainAct.myHandler.sendMessage(msg);	
             finish();
		 }
	}
			
	public class xWebChromeClient extends WebChromeClient{
		private Bitmap xdefaltvideo;
		private View xprogressvideo;
		
		@Override
		public void onShowCustomView(View view,
				CustomViewCallback callback) {
			// Landscape is requested and the page hidden before the duplicate check, so a second
			// request still leaves the page hidden while the first view stays up.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			videowebview.setVisibility(View.GONE);
			// if a view already exists then immediately terminate the new one
			if (xCustomView != null) {
				// Only one full-screen view is kept; a newer one is released at once through its
				// own callback.
				callback.onCustomViewHidden();
				return;
			}
			videoview.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			videoview.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onHideCustomView() {
			// Returns early when nothing is showing, so a back press or a repeated call is
			// harmless.
			if (xCustomView == null)
				return;

			// Hide the custom view.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			videoview.removeView(xCustomView);
			xCustomView = null;
			videoview.setVisibility(View.GONE);
			// The saved callback tells the WebView its full-screen view is gone. xCustomView is
			// cleared before it, so inCustomView is already false.
			xCustomViewCallback.onCustomViewHidden();
			videowebview.setVisibility(View.VISIBLE);	
			
		}
		
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setProgress(newProgress);
			// Once hidden at 100 the bar is never shown again by this class, so later page loads
			// show no progress.
			if(newProgress==100){
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

	}
	
	public class xWebViewClientent extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("webviewtest", "shouldOverrideUrlLoading: "+url);
			// Returning false lets the WebView load every link itself, inside this screen.
			return false;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			String pageTitle=view.getTitle();
			// An empty or null title leaves the bar unchanged, even when barname2 is set. A
			// 14-character title becomes its first 10 characters plus "...". The shortened title
			// is used only if barname2 is null or empty.
			if(pageTitle!=null&&!pageTitle.equals("")){
				if(pageTitle.length()>10){
					pageTitle=pageTitle.substring(0, 10)+"...";
				}
				if(bar_name2!=null&&!"".equals(bar_name2)){
					tv_barname.setText(bar_name2);
				}else{
					tv_barname.setText(pageTitle);
				}
			}
		}
	}
}
