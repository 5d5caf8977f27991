package com.talbenia.contact.mms.transcation;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 新信息的状态栏通知.
 */
public class MessagingNotification {

    /**
     * Cancels this app's notification with that id. An id that is not showing is ignored.
     */
    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notificationId);
    }
}
