/*
 * Issues GET, POST and file-upload requests through HttpClient. Each request is wrapped in a new
 * RequestCallback, built from the caller's RequestConfig after the url and request type are
 * written into it. Every issued url is appended to a history capped at ten entries, which
 * cancelLast and cancelAll use to cancel by url. The constructor configures and initializes an
 * HttpClient2 instance with empty headers and params and a 20-second timeout.
 */
package com.lanlatro.easycharge.api;

import app.http.HttpClient;
import app.http.HttpClient2;
import app.http.RequestParams2;

import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.util.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class RequestManager {
	private final long TIMEOUT_MS = 20 * 1000L;
	private LinkedList<String> requestHistory;
	/**
	 * Adding an eleventh url drops the oldest one, so only the ten most recent can be cancelled
	 * through the history.
	 */
	private static final int MAX_HISTORY = 10;

	public RequestManager(){
		Map<String , String> header = new HashMap<String , String>();
		Map<String , String> params = new HashMap<String , String>();
		HttpClient2 httpClient = new HttpClient2.Builder().addHeaders(header).addParams(params)
				.setTimeout(TIMEOUT_MS).setDebug(false)
				.build();
		httpClient.init();
		
		requestHistory = new LinkedList<String>();

	}


	public void get(String url,RequestConfig requestConfig, Class<?> clzz) {
		requestConfig.url=url;
		// 1 is the value RequestCallback treats as GET when it resends.
		requestConfig.requestType=1;
		ToastUtils.print(AppManager.getInstance().application,url);
		HttpClient.get(url, new RequestCallback(requestConfig, clzz));
		addToHistory(url);
	}

	/**
	 * Cancels the newest recorded url and removes it, so repeated calls walk backwards through the
	 * history.
	 */
	public void cancelLast() {
		if (null == requestHistory)
			return;

		if (!requestHistory.isEmpty()) {
			HttpClient.cancel(requestHistory.getLast());
			requestHistory.removeLast();
		}
	}

	private void addToHistory(String url) {
		if (null == requestHistory)
			return;

		if (requestHistory.size() >= MAX_HISTORY) {
			requestHistory.remove(0);
		}
		requestHistory.add(url);
	}

	public void getWithCode(String url, RequestConfig requestConfig, Class<?> clzz, int codef) {
		requestConfig.url=url;
		requestConfig.requestType=1;
		ToastUtils.print(AppManager.getInstance().application,url);
		HttpClient.getWithCode(url, null,new RequestCallback(requestConfig, clzz),codef);
		addToHistory(url);
	}

	public void post(String url, Map<String , String> params,RequestConfig requestConfig, Class<?> clzz) {
		requestConfig.url=url;
		requestConfig.requestType=2;
		RequestParams2 params2 = new RequestParams2();
		Set<String> keySet = params.keySet();
		if(!keySet.isEmpty()) {
			for(String str : keySet) {
				params2.putParam(str, (params.get(str)));
			}
		}
		// Stored before the callback is built, because RequestCallback copies params in its
		// constructor to rebuild the form on a resend.
		requestConfig.params=params;
		HttpClient.post(url, params2, new RequestCallback(requestConfig, clzz));
		addToHistory(url);
	}

	public void upload(File file,String url, RequestConfig requestConfig,Class<?> clzz) {
		requestConfig.url=url;
		requestConfig.requestType=3;
		RequestParams2 params = new RequestParams2();
		params.putFile("content",file );
		HttpClient.post(url, params, new RequestCallback(requestConfig, clzz));
		addToHistory(url);
	}

	/**
	 * Leaves the url in the history, so cancelAll will cancel it again.
	 */
	public void cancel(String url) {
		HttpClient.cancel(url);
	}

	public void cancelAll() {
		if (null == requestHistory)
			return;

		if (!requestHistory.isEmpty())
			for (String url : requestHistory) {
				HttpClient.cancel(url);
				ToastUtils.log("取消了请求：" + url);
			}

		ToastUtils.log("取消了所有请求-------------------------------------");
		requestHistory.clear();
	}

}
