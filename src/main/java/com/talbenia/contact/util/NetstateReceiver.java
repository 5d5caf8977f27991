package com.talbenia.contact.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * 没网时监听网络状态，网络恢复后马上重新提交操作日志并再问一次短信推广，然后停止监听。
 */
public class NetstateReceiver extends BroadcastReceiver {

    private static NetstateReceiver receiver;

    public static synchronized void registerNetstateReceiver(Context context) {
        if (receiver == null) {
            receiver = new NetstateReceiver();
            context.getApplicationContext().registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void unregisterNetstateReceiver(Context context) {
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CustomerHttpClient.isNetworkAvailable(context)) {
            unregisterNetstateReceiver(context);
            AlarmManagerUtil.sendUpdateBroadcast(context, false);
            PromotionManagerUtil.sendUpdateBroadcast(context);
        }
    }
}
