package com.talbenia.contact.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 用闹钟定时发广播给 SubmitUserLogReceiver：提交操作日志，或停止监听网络。
 */
public class AlarmManagerUtil {

    /** 停止监听网络状态的广播 action */
    public static final String STOP_NETSTATELISTENER_ACTIVITY = "com.talbenia.contact.STOP_NETSTATELISTENER";
    /** 提交操作日志的广播 action */
    static final String SUBMIT_USERLOG = "com.talbenia.contact.SUBMIT_USERLOG";

    /** 一天后停止监听网络（没网时 SubmitUserLogReceiver 打开了监听） */
    public static void stopNetstateListenerBroadcast(Context context) {
        set(context, STOP_NETSTATELISTENER_ACTIVITY, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
    }

    /** 安排下一次提交日志：isNextDay 为 true 时一天后提交，否则马上提交 */
    public static void sendUpdateBroadcast(Context context, boolean isNextDay) {
        set(context, SUBMIT_USERLOG, System.currentTimeMillis() + (isNextDay ? AlarmManager.INTERVAL_DAY : 0));
    }

    private static void set(Context context, String action, long triggerAtTime) {
        Intent intent = new Intent(context, SubmitUserLogReceiver.class);
        intent.setAction(action);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC, triggerAtTime, pi);
    }
}
