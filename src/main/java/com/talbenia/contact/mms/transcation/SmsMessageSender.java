package com.talbenia.contact.mms.transcation;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony.Sms;
import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;

import com.talbenia.contact.mms.util.MmsException;
import com.talbenia.contact.mms.util.SqliteWrapper;

/**
 * 经 SmsManager 发短信: 每个收件人一条, 先记入发件箱 (正在发送), 发出后移到已发送 (状态 32,
 * 列表上显示"已发送"), 发送失败则标为失败 (type 5).
 */
public class SmsMessageSender implements MessageSender {
    private static final String TAG = "SmsMessageSender";

    private final Context mContext;
    private final String[] mDests;
    private final String mMessageText;
    private final long mThreadId;

    /**
     * A threadId above zero puts every inserted row in that thread. Otherwise no thread id is
     * written.
     */
    public SmsMessageSender(Context context, String[] dests, String msgText, long threadId) {
        mContext = context;
        mDests = dests;
        mMessageText = msgText;
        mThreadId = threadId;
    }

    /**
     * The constructor's thread id is used, not this argument.
     */
    public boolean sendMessage(long threadId) throws MmsException {
        checkMessage();
        for (String dest : mDests) {
            ContentValues values = new ContentValues(6);
            values.put(Sms.ADDRESS, dest);
            values.put(Sms.BODY, mMessageText);
            // Milliseconds, while the MMS date is in seconds.
            values.put(Sms.DATE, System.currentTimeMillis());
            values.put(Sms.READ, 1);
            values.put(Sms.TYPE, Sms.MESSAGE_TYPE_OUTBOX);
            if (mThreadId > 0) {
                values.put(Sms.THREAD_ID, mThreadId);
            }
            // Each destination gets its own row and send, so a failure marks only that row.
            Uri uri = SqliteWrapper.insert(mContext, mContext.getContentResolver(), Sms.CONTENT_URI, values);
            send(uri, dest);
        }
        return true;
    }

    /**
     * 把 content://sms/&lt;id&gt; 这条放回发件箱, 再发给它的收件人.
     */
    public void repeatSendMsg(Uri uri) throws MmsException {
        checkMessage();
        ContentValues values = new ContentValues(2);
        values.put(Sms.TYPE, Sms.MESSAGE_TYPE_OUTBOX);
        values.put(Sms.DATE, System.currentTimeMillis());
        SqliteWrapper.update(mContext, mContext.getContentResolver(), uri, values, null, null);
        // Sends only to the first destination.
        send(uri, mDests[0]);
    }

    private void checkMessage() throws MmsException {
        if (mMessageText == null || mDests == null || mDests.length == 0) {
            throw new MmsException("Null message body or have no destination.");
        }
    }

    private void send(Uri uri, String dest) {
        ContentValues values = new ContentValues(2);
        try {
            // a text longer than one SMS goes as its parts
            SmsManager manager = SmsManager.getDefault();
            ArrayList<String> parts = manager.divideMessage(mMessageText);
            if (parts.size() > 1) {
                manager.sendMultipartTextMessage(dest, null, parts, null, null);
            } else {
                manager.sendTextMessage(dest, null, mMessageText, null, null);
            }
            // Marked sent with status pending as soon as SmsManager accepts it. Both intents are
            // null, so no later result updates the row here.
            values.put(Sms.TYPE, Sms.MESSAGE_TYPE_SENT);
            values.put(Sms.STATUS, Sms.STATUS_PENDING);
        } catch (RuntimeException e) {
            Log.e(TAG, "Failed to send SMS to " + dest, e);
            values.put(Sms.TYPE, Sms.MESSAGE_TYPE_FAILED);
        }
        // Runs on both paths, so the row always leaves the outbox.
        SqliteWrapper.update(mContext, mContext.getContentResolver(), uri, values, null, null);
    }
}
