/*
 * Cancels the missed-call alarm through ContactUtil whenever a broadcast it is registered for
 * arrives.
 */
package com.talbenia.contact.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talbenia.contact.util.ContactUtil;

public class MissCallNotifyCleanReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ContactUtil.cancelMissCallAlarm(context);
	}

}
