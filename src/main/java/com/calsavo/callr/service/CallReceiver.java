package com.calsavo.callr.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.calsavo.callr.LoadData;

/**
 * Hands each call to CallService: an outgoing call or a ringing phone sets the call's type and
 * number, off-hook starts the recording service and idle stops it.
 */
public class CallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
			LoadData.CallType = LoadData.outgoing;
			LoadData.CallNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			return;
		}
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		Intent service = new Intent(context, CallService.class);
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			LoadData.CallType = LoadData.incoming;
			LoadData.CallNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			context.startService(service);
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
			context.stopService(service);
		}
	}
}
