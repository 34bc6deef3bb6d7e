/*
 * Relays the outcome of one HTTP request to a caller's Handler as numbered messages. The HTTP
 * library calls onSuccess or onError, which post MSG_* codes to the private handler. That handler
 * either resends the request through dispatch or forwards a result to the RequestConfig's handler
 * with what 1 (no parsed data), 2 (parsed entity plus raw text), 3 (failure with url) or 5 (reply
 * marked "0x04"). The url, params and request type copied in the constructor are what dispatch
 * reuses to resend, and response and data carry the latest reply from onSuccess into the handler.
 */
package com.lanlatro.easycharge.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.http.BaseCallback;
import app.http.HttpClient;
import app.http.HttpClient2;
import app.http.RequestParams2;

import com.lanlatro.easycharge.global.base.AppApplication;
import com.lanlatro.easycharge.global.base.AppManager;
import com.lanlatro.easycharge.global.base.BaseEntity;
import com.lanlatro.easycharge.util.JsonUtils;
import com.lanlatro.easycharge.util.ToastUtils;

import java.util.Map;
import java.util.Set;

public class RequestCallback<T extends BaseEntity> extends BaseCallback {
	/**
	 * Internal codes for the private handler only; the caller's handler receives the separate
	 * codes 1, 2, 3 and 5.
	 */
	private final int MSG_ERROR = 0x100;
	private final int MSG_SUCCESS = 0x101;
	private final int MSG_EMPTY = 0x102;
	private final int TYPE_GET = 1;//GET请求

	private boolean cancelled = false;
	private T data;
	private MessageHandler sender;
	private Class<T> entityClass;
	/**
	 * Only a default; the constructor always replaces it with the config's value, which is then
	 * echoed back in arg1 of forwarded messages.
	 */
	private int timeOut = 9999;
	private int requestType;
	private Map<String, String> params;
	private final String url;
	/**
	 * Counts resends made by dispatch; once it reaches 1, no further resend happens.
	 */
	private int retryCount;//重试次数
	private boolean paused = false;
    String response;

	public RequestCallback(RequestConfig requestConfig, Class<T> clazz) {
		super();
		sender = requestConfig.getHandler();
		timeOut = requestConfig.getTimeOut();
		requestType = requestConfig.requestType;
		url = requestConfig.url;
		params = requestConfig.params;
		entityClass = clazz;
    }

	/**
	 * Returns false once a resend has already been made, so a request is sent at most twice on
	 * errors; type 1 resends as GET and type 2 rebuilds the POST form from the stored params map.
	 */
	private boolean dispatch(){
		if (retryCount >= 1 ) return false;
		switch (requestType){
			case TYPE_GET:
				HttpClient.get(url, this);
				break;
			case 2://POST请求
				RequestParams2 params2 = new RequestParams2();
				Set<String> keySet = params.keySet();
				if(!keySet.isEmpty()) {
					for(String str : keySet) {
						params2.putParam(str, ( params.get(str)));
					}
				}
				HttpClient.post(url, params2, this);
				break;
		}
		retryCount ++;
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public Handler getHandler() {
		return sender;
	}

	@Override
	protected void onSuccess(String s) {
		super.onSuccess(s);
        response = s;
		ToastUtils.debug("HttpResponse = " + s);
		if (!AppApplication.autoStart) {
			AppApplication.autoStart = true;
		}
        JsonUtils.saveTokens(s, AppManager.getInstance().application);
        // A reply containing "0x04" becomes what 5 and one containing "0x02" is dropped without
        // notifying the caller, but both checks apply only while some activity is current;
        // anything else is parsed into entityClass.
        if (null!=s&&s.contains("0x04")&&AppManager.getInstance().getCurrentActivity()!=null){
            handler.sendEmptyMessage(MSG_EMPTY);
        } else if(null!=s&&s.contains("0x02")&&AppManager.getInstance().getCurrentActivity()!=null){//不作处理
        }else{//解析数据
            data = JsonUtils.fromJson2(s, entityClass);
            Message msg = Message.obtain();
            msg.what = MSG_SUCCESS;
            msg.obj = data;
            handler.sendMessage(msg);
        }
	}

	@Override
	public void onError(int errorCode, String msg) {
		super.onError(errorCode, msg);
		ToastUtils.log("errorCode=" + errorCode +"msg=" + msg+"timeOut=" +HttpClient2.getInstance().getTimeout());
        handler.sendEmptyMessage(MSG_ERROR);
	}

	/**
	 * Created by the no-argument Handler constructor, so messages are handled on the looper of the
	 * thread that built this callback.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// The first error resends; only when dispatch refuses does the caller get what 3 with
			// the url and timeout.
			case MSG_ERROR:
				if(dispatch())
					return;
				String errorMessage = "";
				ToastUtils.log("errorMessage = " + errorMessage);
				Message message = Message.obtain();
				message.what = 3;
				message.obj = url;
				message.arg1 = timeOut;
				sender.sendMessage(message);
				break;

			case MSG_SUCCESS:
				data = (T) msg.obj;
				if (cancelled)
                    return;
                // A null parse result shows a toast and sends what 1 instead of 2.
                if (data == null) {
					ToastUtils.show("服务器罢工，正在安抚~", AppManager.getInstance().getCurrentActivity());
                    Message statusMessage = Message.obtain();
                    //数据为空
                    statusMessage.what = 1;
                    statusMessage.arg1 = timeOut;
                    sender.sendMessage(statusMessage);
                    break;
                }
                Message dataMsg = Message.obtain();
                dataMsg.obj = data;
                dataMsg.arg1 = timeOut;
                Bundle bundle = new Bundle();
                // The raw reply saved in onSuccess rides along under the key "str", so the caller
                // gets both the entity and the unparsed text.
                bundle.putCharSequence("str", response);
                dataMsg.setData(bundle);
				dataMsg.what = 2;
				sender.sendMessage(dataMsg);
				break;

			case MSG_EMPTY:
				sender.sendEmptyMessage(5);
				break;
			}
		}
	};



}
