/*
 * Shows the web page named by the "url" intent extra, with JavaScript and zoom turned on and the
 * "barname" extra as the action-bar title. Downloads that the page starts are not fetched here;
 * their URL is handed to whatever app answers a view intent for it. Page script can reach an
 * object registered as "android", whose refreshMaintain call fetches a server status JSON file and
 * closes this screen according to its "url" field.
 */
package com.lorlania.ayuanofindianas.act.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.GlobalConfig;
import com.lorlania.ayuanofindianas.MyActivity;
import com.lorlania.ayuanofindianas.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewTopicAct extends MyActivity {
	private WebView wvShow;
    String bar_name="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.act_web_webview);
		String url=getIntent().getStringExtra("url");
		wvShow = (WebView)findViewById(R.id.detail_web);
		// Read before initBarView, which puts this value into the title view.
		bar_name=getIntent().getStringExtra("barname");
		initBarView();
		//下载监听器
		wvShow.setDownloadListener(new DownloadListener(){
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				// The user agent, content type and length are ignored; only the URL is passed on.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		wvShow.getSettings().setJavaScriptEnabled(true);
		wvShow.getSettings().setBuiltInZoomControls(true);
		wvShow.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		JavaScriptInterface js = new JavaScriptInterface();
        // Page script reaches the inner object as window.android; only its methods marked
        // @JavascriptInterface can be called.
        wvShow.addJavascriptInterface(js, "android");
        wvShow.loadUrl(url);
		
	}
	private void initBarView(){
		Button btn_left=(Button)findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
    	btn_left.setVisibility(View.VISIBLE);
    	TextView tv_barname=(TextView)findViewById(R.id.actionbar_tv_name);
    	tv_barname.setText(bar_name);
    }
	
	
    /*AndroidtoJS类
	 * 对象中的* 方法可以在JS中直接调用  
	 */ 	
	public class JavaScriptInterface {
		/**
		 * Has an empty body, so a page call to it does nothing.
		 */
		@android.webkit.JavascriptInterface
        public void clickOnAndroid(){
        }
	    
		@android.webkit.JavascriptInterface
	    public void refreshMaintain(){
	        HttpUtils myHttpUtils=new HttpUtils();
	    	// Any failure goes to the empty onFailure, so the page simply stays open.
	    	myHttpUtils.send(HttpRequest.HttpMethod.GET, GlobalConfig.HOST + "eDuoJin/ServerStatus.json", new RequestCallBack<String>(){
	
				@Override
				public void onFailure(HttpException exception, String msg) {
									
				}
	
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					  JSONObject json;
					
						try {
							json = new JSONObject(responseInfo.result);
					        // Traced by case: {"url":"x"} finishes, {"url":""} stays, a missing or
					        // null "url" finishes, and a reply that fails to parse only prints the
					        // stack trace and stays.
					        if(!json.isNull("url")){
					        	  String url=json.getString("url");
						    	  if(url==null||!url.equals("")){					    		 							    		  
						    		  finish();						    		 
						    	  }
					          }else{							    		  
					    		  finish();						    		 
					          }					      
						} catch (JSONException e) {
							e.printStackTrace();
						} 			    				   
				}
				
	    		
	    	});
	    	
	    }
	    
	}
}
