/*
 * Builds intents by hand, passes them to SMSBroadcastReceiver, and collects every code the
 * receiver reports through its listener into one list. One test checks that a delivered PDU yields
 * exactly one six-digit code; the other checks that a wrong action or missing PDUs yield none.
 */
package com.lanlatro.easycharge.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SMS code that the register and password screens fill in comes out of the received message. */
@RunWith(RobolectricTestRunner.class)
public class SMSBroadcastReceiverTest {

    /** GSM SMS-DELIVER from +8613800000000, 7-bit text "Ref 98765432, your code is 123456". */
    private static final String PDU = "00040D91683108000000F000006221126100000021"
            + "D2B21994C3DD6C35DA4CC602E5DF753968FC269741E93928269BD16A36";

    /**
     * JUnit creates a new instance for each test, so this list starts empty each time and gathers
     * codes from every receive call in that test.
     */
    private final List<String> codes = new ArrayList<>();

    private void receive(String action, Bundle extras) {
        SMSBroadcastReceiver receiver = new SMSBroadcastReceiver();
        receiver.setListener(codes::add);
        Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    @Test
    public void picksTheSixDigitCodeAndSkipsLongerNumbers() {
        Bundle extras = new Bundle();
        // Each pair of hex characters becomes one byte, so the array is half as long as the
        // string.
        byte[] pdu = new byte[PDU.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(PDU.substring(2 * i, 2 * i + 2), 16);
        }
        // Stored under the pdus key as an Object array of byte arrays, which is the form
        // SMS_RECEIVED extras take.
        extras.putSerializable("pdus", new Object[] {pdu});
        receive(SMSBroadcastReceiver.smsReceivedAction, extras);
        // List.of requires exactly one entry, so the longer number in the message must not be
        // reported.
        assertEquals(List.of("123456"), codes);
    }

    @Test
    public void ignoresOtherActionsAndMessagesWithoutPdus() {
        receive("com.lanlatro.easycharge.OTHER", null);
        // The right action with an empty bundle covers the case where the pdus key is missing.
        receive(SMSBroadcastReceiver.smsReceivedAction, new Bundle());
        assertTrue(codes.isEmpty());
    }
}
