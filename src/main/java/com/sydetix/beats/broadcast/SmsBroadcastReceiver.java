/*
 * Reads a one-time password from an SMS delivered through the SMS Retriever API and hands it to
 * OTPActivity for verification. Only the retrieved-SMS action with a SUCCESS status is acted on;
 * other statuses fall through the switch.
 */
package com.sydetix.beats.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.sydetix.beats.Config1;
import com.sydetix.beats.OTPActivity;

public  class SmsBroadcastReceiver extends BroadcastReceiver {
    public static final String SMS_BUNDLE = "pdus";
    String address, smsBody;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        // Any exception is caught and the message is dropped without notice, for example a message
        // shorter than the configured offset or non-numeric settings.
        try {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                switch(status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        String sms = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        Log.d("Retriever", "Retrieved sms code");
                        // With otpPosition "4", otpLength "6" and the text "OTP: 123456 is code",
                        // cutting at 4 and trimming gives "123456 is code", whose first six
                        // characters "123456" are sent on.
                        if (sms != null) {
                            // the OTP sits at a configured offset and length in the message
                            String smsCode = sms.substring(Integer.parseInt(Config1.otpPosition)).trim().substring(0, Integer.parseInt(Config1.otpLength));
                            OTPActivity.instance().otpVerfy(smsCode);
                        }
                        break;
                }
            }
        } catch (Exception e) {
        }
    }
}
