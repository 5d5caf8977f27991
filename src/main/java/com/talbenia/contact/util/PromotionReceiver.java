/*
 * Reacts to a broadcast by running an AskForPromotion task, first registering the network-state
 * receiver and calling the stop-listener helper when no network is available.
 */
package com.talbenia.contact.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PromotionReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		//网络判断
		if(!CustomerHttpClient.isNetworkAvailable(context)){
			NetstateReceiver.registerNetstateReceiver(context);//如果没网络，打开监听网络的广播
			PromotionManagerUtil.StopNetStateListenerBroadcast(context);
		}
		// The task runs whether or not a network was found above.
		AskForPromotion promotionTask = new AskForPromotion();
		promotionTask.execute(context);
	}
}
