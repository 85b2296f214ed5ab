/*
 * Posts appId and token to oauthUrl + "/mobile/logout" and returns the reply text to an optional
 * listener.
 */
package com.solrifen.idsauthsdk;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class IdsLogOutUtil {

	/**
	 * 登出用户操作
	 * @param oauthUrl 认证服务路径
	 * @param appId 认证服务器所申请注册的应用ID
	 * @param token 登录用户的身份令牌
	 * @param mListener OnLogOutListener 登出用户操作监听
	 */
	public void sendLogOut(String oauthUrl, String appId,final String token,final OnLogOutListener mListener){
		// Each call builds its own client, so the call returns before the request completes.
		AsyncHttpClient client = new AsyncHttpClient() ;
		RequestParams params = new RequestParams() ;
		params.put("appId", appId);
		params.put("token", token);
		client.post(oauthUrl+"/mobile/logout", params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String logoutJson) {
				if(mListener!=null){
					// Success passes the response body to the listener.
					mListener.logOutAction(logoutJson);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable errormsg) {
				if(mListener!=null){
					// Failure passes the error response body, which may be absent. If the listener
					// is null, the outcome is dropped.
					mListener.logOutAction(responseString);
				}
			}
		});
	}
	
	/**
	 * 登出用户操作监听
	 */
	public interface OnLogOutListener{
		public void logOutAction(String data);
	}
}
