/*
 * Shows a login screen made of a title bar with a cancel label above a WebView, and returns the
 * signed-in user's profile to the calling activity. onCreate must build the views before initAuth
 * runs, because initAuth configures mWebView and attaches a listener to cancelBtn. The WebView
 * first loads oauthUrl + "/mobile/auth?appId=" + oauthAppId. When a finished page under
 * "/mobile/default.html" carries "mobile_token=", sendUserProfile posts that token to
 * "/mobile/userProfile". The reply becomes this activity's result, and then the activity finishes.
 */
package com.solrifen.idsauthsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class IdsAuthActivity extends Activity {
	private WebView mWebView ;
	private TextView cancelBtn ;
	private TextView title ;
	/**
	 * Base for every request URL. Each path appended below begins with "/", so this value should
	 * not end with one.
	 */
	private String oauthUrl = "" ;
	private String oauthAppId = "" ;
	/**
	 * Set once the first token page is handled, so later loads of a matching page do not send a
	 * second profile request.
	 */
	private boolean isLogin = false ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView() ;
		initAuth() ;
	}
	
	private void initView(){
		
		// A dp value is converted to pixels for this screen. At density 2.0, 10 dp becomes 20 px.
		int padding = dip2px(this,10);
		int titleHeight = dip2px(this, 45);
		cancelBtn = new TextView(this);
		RelativeLayout.LayoutParams cancelbtnlayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		cancelbtnlayout.addRule(RelativeLayout.CENTER_VERTICAL);
		cancelbtnlayout.leftMargin = padding ;
		cancelBtn.setLayoutParams(cancelbtnlayout);
		cancelBtn.setPadding(padding, padding, padding, padding);
		cancelBtn.setTextColor(Color.argb(0xaa, 0x02, 0xa8, 0xf4));
		cancelBtn.setTextSize(14);
		cancelBtn.setText("取消");
		
		title= new TextView(this);
		RelativeLayout.LayoutParams titlelayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titlelayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titlelayout);
		title.setPadding(padding, padding, padding, padding);
		title.setTextColor(Color.argb(0xaa, 0x02, 0xa8, 0xf4));
		title.setTextSize(16);
		title.setText("登录");
		
		RelativeLayout titleLayout = new RelativeLayout(this);
		titleLayout.setBackgroundColor(Color.rgb(0xf7, 0xf8, 0xfc));
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
		titleLayout.setLayoutParams(layout);
		titleLayout.addView(cancelBtn);
		titleLayout.addView(title);

		// The vertical root gives this WebView the space left below the fixed-height title bar.
		mWebView = new WebView(this) ;
		LinearLayout.LayoutParams webLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(webLayout);
	
		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.WHITE);
		rootLayout.addView(titleLayout);
		rootLayout.addView(mWebView);
		
		setContentView(rootLayout);
	}
	
	private void initAuth(){
		// getStringExtra returns null when the caller did not supply the extra.
		oauthUrl = getIntent().getStringExtra("oauthUrl") ;
		oauthAppId = getIntent().getStringExtra("oauthAppId") ;
		isLogin = false ;
		setWebclient();
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing without setResult gives the caller RESULT_CANCELED and no data.
				finish();				
			}
		});
		
	}
	
	private void setWebclient() {
		WebSettings webSettings = mWebView.getSettings();
		mWebView.setVerticalScrollBarEnabled(true);
		webSettings.setBuiltInZoomControls(true);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(false);
		

		webSettings.setDefaultTextEncodingName("utf-8");

		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		
		// Exposes this activity to page scripts as "android_mamp"; only the methods marked
		// @JavascriptInterface can be called from pages.
		mWebView.addJavascriptInterface(this, "android_mamp");

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				try {
					// Every navigation is loaded inside this WebView, and returning true stops the
					// system from opening it elsewhere.
					mWebView.loadUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}

			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {

				return super.shouldOverrideKeyEvent(view, event);
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {

				super.doUpdateVisitedHistory(view, url, isReload);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The token is everything after the first "mobile_token=". For example,
				// "...default.html?mobile_token=abc&x=1" gives "abc&x=1", because the split limit
				// of 2 keeps the rest of the URL intact.
				if(url.startsWith(oauthUrl+"/mobile/default.html") && !isLogin && url.contains("mobile_token=")){
					String token = url.split("mobile_token=",2)[1] ;
					isLogin = true ;
					sendUserProfile(token);
				}
				
			}

		
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler,
					SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			
		});
		// Starts the login flow. Every later page arrives through the client above.
		mWebView.loadUrl(oauthUrl+"/mobile/auth?appId=" + oauthAppId);
	}
	@JavascriptInterface
	public String getAndroidSysVersion() {
		// Returns the Android release string, such as "10", to page scripts.
		return Build.VERSION.RELEASE;
	}
	
	private void sendUserProfile(final String mobile_token){
		AsyncHttpClient client = new AsyncHttpClient() ;
		RequestParams params = new RequestParams() ;
		params.put("appId", oauthAppId);
		params.put("token", mobile_token);
		// Sends appId and token as form fields. Exactly one of the two callbacks runs, and it
		// finishes the activity.
		client.post(oauthUrl+"/mobile/userProfile", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String userProfile) {
				Intent dataIntent = new Intent();
				dataIntent.putExtra("userProfile", userProfile);
				dataIntent.putExtra("token", mobile_token);
				// The caller receives the raw response body as "userProfile", together with the
				// token.
				setResult(RESULT_OK, dataIntent);
				finish();	
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable errormsg) {
				Intent dataIntent = new Intent();
				// On failure, "userProfile" holds the error message rather than a response body,
				// and the result is RESULT_CANCELED.
				dataIntent.putExtra("userProfile", errormsg.getMessage());
				dataIntent.putExtra("token", mobile_token);
				setResult(RESULT_CANCELED, dataIntent);
				finish();	
			}
		});
	}
	
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. At density 1.5, 45 dp gives 67.5
		// + 0.5, which is 68.
		return (int) (dpValue * scale + 0.5f);
	}
}
