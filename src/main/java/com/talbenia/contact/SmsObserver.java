package com.talbenia.contact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;

import com.talbenia.contact.mms.SmsPopActivity;
import com.talbenia.contact.mms.model.MessagingPopBean;
import com.talbenia.contact.mms.util.SmsUtil;
import com.talbenia.contact.util.ContactUtil;
import com.talbenia.contact.util.GlobalProperties;

import java.util.ArrayList;

/**
 * 新短信提醒: watches content://sms and shows each new incoming unread SMS, per prefs
 * "knetsetting" "showWhere", as a notification ("taskbar") or in SmsPopActivity ("desk"; it plays
 * "mms_ringtone" itself), vibrating when "isvibrate" is on. Messages of the conversation open in
 * ComposeMessageActivity (GlobalProperties.currentConversationNumber) are not announced.
 */
public class SmsObserver extends ContentObserver {

	private static final Uri SMS_URI = Uri.parse("content://sms");

	private Context context;
	/** 已经处理过的最大短信_id, 比它新的才算新短信 */
	private long lastId;

	public SmsObserver(Handler handler, Context context) {
		super(handler);
		this.context = context;
		// Starts at the newest existing _id, so messages already in the store are never announced.
		// An empty store leaves lastId at 0.
		Cursor cursor = context.getContentResolver().query(SMS_URI, new String[] { "_id" }, null, null, "_id desc");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				lastId = cursor.getLong(0);
			}
			cursor.close();
		}
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = context.getContentResolver().query(SMS_URI,
				new String[] { "_id", "thread_id", "address", "body", "date" },
				"type = 1 and read = 0 and _id > ?", new String[] { String.valueOf(lastId) }, "_id asc");
		if (cursor == null) {
			return;
		}
		ArrayList<MessagingPopBean> pops = new ArrayList<MessagingPopBean>();
		String current = ContactUtil.formatNumber(GlobalProperties.currentConversationNumber);
		while (cursor.moveToNext()) {
			// Advances for skipped messages too, so a message from the open conversation is not
			// announced later either.
			lastId = cursor.getLong(0);
			String address = cursor.getString(2);
			// Messages without an address are skipped as well.
			if (address == null || ContactUtil.formatNumber(address).equals(current)) {
				continue;
			}
			MessagingPopBean bean = new MessagingPopBean();
			bean.set_id(cursor.getInt(0));
			bean.setThread_id(cursor.getLong(1));
			bean.setNumber(address);
			bean.setName(ContactUtil.getContactNameByNumber(context, address));
			bean.setBody(cursor.getString(3));
			bean.setTime(cursor.getLong(4));
			bean.setMms_sms(0);
			pops.add(bean);
		}
		cursor.close();
		if (pops.isEmpty()) {
			return;
		}
		// Set only when at least one message is announced.
		GlobalProperties.isNeedUpdateConversation = true;

		SharedPreferences sp = context.getSharedPreferences("knetsetting", Context.MODE_PRIVATE);
		if (sp.getBoolean("isvibrate", true)) {
			((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
		}
		// Any value other than "taskbar" opens the pop-up.
		if ("taskbar".equals(sp.getString("showWhere", "taskbar"))) {
			SmsUtil smsUtil = new SmsUtil(context);
			for (MessagingPopBean bean : pops) {
				smsUtil.sendSmsNotification(bean.getBody(), bean.getNumber());
			}
		} else {
			Intent intent = new Intent(context, SmsPopActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// All new messages go in one pop-up Intent, in ascending _id order.
			intent.putParcelableArrayListExtra("pops", pops);
			context.startActivity(intent);
		}
	}
}
