/*
 * Handles two kinds of broadcast: the stop action unregisters the network-state receiver, and any
 * other action submits logs. With no network it registers that receiver instead of submitting.
 * With a network it may start a location fix, then starts SubmitUserLogThread and sends the update
 * broadcast.
 */
package com.talbenia.contact.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SubmitUserLogReceiver extends BroadcastReceiver {

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(AlarmManagerUtil.STOP_NETSTATELISTENER_ACTIVITY)) {
			NetstateReceiver.unregisterNetstateReceiver(context);
		}else{
			//网络判断
			if(!CustomerHttpClient.isNetworkAvailable(context)){
				NetstateReceiver.registerNetstateReceiver(context);//如果没网络，打开监听网络的广播，等有网后再提交新手指引操作日志
				AlarmManagerUtil.stopNetstateListenerBroadcast(context);
			}else{
				String encryImei = ContactUtil.getSharePerference(context.getApplicationContext(),"encryImei", "useroperalog", "0");
				// A location fix starts only when the stored value differs from its default "0",
				// no fix is already running and "isloced" is false.
				if(!encryImei.equals("0")){
					if(!GlobalProperties.isLocationing){
						boolean  isLaocation= context.getSharedPreferences("knetsetting", Context.MODE_PRIVATE).getBoolean("isloced", false);
						if(!isLaocation){
							// The shared flag is set before starting, so a later broadcast cannot
							// start a second LocationUtil.
							GlobalProperties.isLocationing = true;
							LocationUtil mLocationUtil = new LocationUtil(context.getApplicationContext());
							mLocationUtil.startLocation();
						}
					}
				}
				SubmitUserLogThread mSubmitUserLogThread = new SubmitUserLogThread(context);
				//提交新手指引日志
				mSubmitUserLogThread.start();
				
				AlarmManagerUtil.sendUpdateBroadcast(context,true);
			}		
		}
	}

}
