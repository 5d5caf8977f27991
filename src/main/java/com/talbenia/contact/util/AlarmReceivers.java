package com.talbenia.contact.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talbenia.contact.ContactsInfoActivity;
import com.talbenia.contact.R;
import com.talbenia.contact.model.MessageInfo;

import java.util.List;

/**
 * 生日提醒: DialActivity sets this as a daily 09:00 alarm. Each birthday (type 6) or anniversary (type 5)
 * that SqliteDB finds in the window of prefs "knetsetting" "birthday_day" gets a notification; a tap
 * opens the contact of that name, from where a greeting can be sent.
 */
public class AlarmReceivers extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		List<MessageInfo> birthdays = new SqliteDB(context).getBirthdayContact(context);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (MessageInfo info : birthdays) {
			Intent contact = new Intent(context, ContactsInfoActivity.class);
			contact.putExtra("id", ContactUtil.getRawContactsIdByName(context, info.getName()));
			contact.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.icon)
					.setContentTitle("生日提醒")
					.setContentText(info.getName() + " " + info.getData() + (info.getType() == 6 ? " 过生日" : " 纪念日")
							+ ", 送上一句祝福吧")
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(context, info.getId(), contact,
							PendingIntent.FLAG_UPDATE_CURRENT))
					.getNotification();
			manager.notify("birthday", info.getId(), notification);
		}
	}
}
