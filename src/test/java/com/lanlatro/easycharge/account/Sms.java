package com.lanlatro.easycharge.account;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;

/** An incoming text message as the phone broadcasts it (one GSM SMS-DELIVER PDU, UCS-2 text). */
final class Sms {

    private Sms() {
    }

    static void deliver(Context context, String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // no SMSC, SMS-DELIVER, sender 10690000, PID 0, DCS 8 (UCS-2), a timestamp, the text
        byte[] head = {0x00, 0x04, 0x08, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x00, 0x08,
                0x62, 0x21, 0x12, 0x61, 0x00, 0x00, 0x00, (byte) body.length};
        byte[] pdu = new byte[head.length + body.length];
        System.arraycopy(head, 0, pdu, 0, head.length);
        System.arraycopy(body, 0, pdu, head.length, body.length);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] {pdu});
        context.sendBroadcast(intent);
    }
}
