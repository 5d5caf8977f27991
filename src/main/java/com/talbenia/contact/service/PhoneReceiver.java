/*
 * Tracks call broadcasts to decide whether CoreService should show the number's address, and
 * starts that service once. An outgoing call's number is kept in GlobalProperties.callNumber and
 * saved under "lastphone" in the "knetsetting" preferences.
 */
package com.talbenia.contact.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talbenia.contact.util.GlobalProperties;

public class PhoneReceiver extends BroadcastReceiver {
	boolean isNeedShowAddress = false;
	Object obj = new Object();

	@Override
	public void onReceive(final Context context, Intent intent) {

		if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
			GlobalProperties.callNumber = intent
					.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			context
					.getSharedPreferences("knetsetting",
							Context.MODE_PRIVATE)
					.edit().putString("lastphone", GlobalProperties.callNumber)
					.commit();
			isNeedShowAddress = true;
		}
		// Outgoing calls, and the first other action right after one, set the flag; two
		// non-outgoing actions in a row clear it. With no earlier action and a non-outgoing one
		// now, the flag keeps its old value.
		if (GlobalProperties.lastTimeAction == null
				&& intent.getAction().equals(
						"android.intent.action.NEW_OUTGOING_CALL")) {
			isNeedShowAddress = true;
		} else if (GlobalProperties.lastTimeAction != null
				&& GlobalProperties.lastTimeAction.equals("android.intent.action.NEW_OUTGOING_CALL")
				&& !intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
			isNeedShowAddress = true;
		} else if (GlobalProperties.lastTimeAction != null
				&& !GlobalProperties.lastTimeAction.equals("android.intent.action.NEW_OUTGOING_CALL")
				&& !intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
			isNeedShowAddress = false;
		}
		GlobalProperties.lastTimeAction = intent.getAction();
		GlobalProperties.setUpdateCallLogs(true);
		// The service starts only while GlobalProperties.service is null, so the flag reaches it
		// only on that first start.
		if (GlobalProperties.service == null) {
			GlobalProperties.service = new Intent(context,
					CoreService.class);
			GlobalProperties.service.putExtra("isNeedShowAddress",
					isNeedShowAddress);
			context.startService(GlobalProperties.service);
		}

	}
}
