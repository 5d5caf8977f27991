package com.talbenia.contact.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 短信推广的闹钟：马上并且之后每天发一次广播给 PromotionReceiver 去问服务器。
 */
public class PromotionManagerUtil {

    public static void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent(context, PromotionReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), AlarmManager.INTERVAL_DAY, pi);
    }

    /** 没网时打开的网络监听一天后停止，停止由 SubmitUserLogReceiver 处理 */
    public static void StopNetStateListenerBroadcast(Context context) {
        AlarmManagerUtil.stopNetstateListenerBroadcast(context);
    }
}
