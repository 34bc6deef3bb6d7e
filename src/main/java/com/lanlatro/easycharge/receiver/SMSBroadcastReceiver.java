/*
 * Receives incoming SMS broadcasts, pulls a six-digit code from each message body, and passes it
 * to the registered SmsCodeListener. setListener must be called before a matching broadcast
 * arrives, because onReceive calls the listener without a null check.
 */
package com.lanlatro.easycharge.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：接收短信验证码
 */

public class SMSBroadcastReceiver extends BroadcastReceiver {
    public static final String smsReceivedAction = "android.provider.Telephony.SMS_RECEIVED" ;

    private SmsCodeListener listener;

    /* 截取出6位验证码  */
    private String extractCode(String message)  {
        String verificationCode = null ;
        // "\\d*" also matches empty strings, so find() walks every run of digits and skips empty
        // matches by length. Only a run of exactly six digits is taken. For "ref 1234567 code
        // 123456", the seven-digit run is skipped and the method returns "123456". With no
        // six-digit run it returns null.
        Pattern pattern = Pattern.compile("\\d*");
        Matcher matcher = pattern.matcher(message);
        while (matcher.find()) {
            if (matcher.group() != null && matcher.group().length() == 6) {
                verificationCode = matcher.group();
                break;
            }
        }
        return verificationCode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction ().equals(smsReceivedAction) &&
                intent.getExtras() != null && intent.getExtras().get("pdus") != null) {

            Object[] pdus = (Object[]) intent.getExtras().get("pdus");

            // A long SMS can arrive as several PDUs. Each PDU is decoded and reported on its own,
            // so the listener can get several calls, some with a null code.
            for (Object pdu : pdus) {
                String code=extractCode(SmsMessage.createFromPdu((byte[]) pdu).getDisplayMessageBody());
                listener.onCodeReceived(code);
            }
        }
    }
    /**消息通知回调 */
    public interface SmsCodeListener{

        void onCodeReceived(String code);
    }

    public void setListener(SmsCodeListener listener){
        this.listener = listener;
    }
}
