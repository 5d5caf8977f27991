package com.talbenia.contact.mms.transcation;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Telephony.Mms;
import android.util.Log;

import com.talbenia.contact.mms.data.MmsConfig;
import com.talbenia.contact.mms.pdu.GenericPdu;
import com.talbenia.contact.mms.pdu.PduPersister;
import com.talbenia.contact.mms.pdu.RetrieveConf;
import com.talbenia.contact.mms.pdu.SendConf;
import com.talbenia.contact.mms.util.SmsUtil;
import com.talbenia.contact.mms.util.SqliteWrapper;
import com.talbenia.contact.util.AllowedClassInputStream;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 彩信收发: 按 Intent 的 uri 与 type (1 下载, 2 发送) 在后台与彩信中心 (MmsConfig.getMmscUrl)
 * 经 HTTP 交换报文, 结果写回彩信库, 完成后广播 android.intent.action.TRANSACTION_COMPLETED_ACTION.
 * 报文在 HTTP 上是 Java 序列化的报文对象 (本应用与彩信中心约定的编码, 不是 WAP 二进制编码).
 */
public class TransactionService extends Service {
    private static final String TAG = "TransactionService";

    public static final int RETRIEVE_TRANSACTION = 1;
    public static final int SEND_TRANSACTION = 2;

    /** 响应状态 Ok */
    private static final int RESPONSE_STATUS_OK = 0x80;
    /** 网上来的报文只还原报文类及其字段用到的类 */
    private static final String PDU_CLASSES = "(\\[L)?com\\.talbenia\\.contact\\.mms\\.pdu\\.\\w+;?|\\[B|java\\.util\\.(HashMap|ArrayList)"
            + "|java\\.lang\\.(Integer|Long|Number)";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            public void run() {
                Uri uri = Uri.parse(intent.getStringExtra("uri"));
                if (intent.getIntExtra("type", SEND_TRANSACTION) == RETRIEVE_TRANSACTION) {
                    retrieve(uri);
                } else {
                    send(uri);
                }
                sendBroadcast(new Intent("android.intent.action.TRANSACTION_COMPLETED_ACTION"));
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * 发出发件箱里的彩信: 彩信中心回 Ok 则移到已发送并记下 Message-ID, 否则标为发送失败.
     */
    private void send(Uri uri) {
        ContentValues values = new ContentValues(3);
        try {
            GenericPdu pdu = PduPersister.getPduPersister(this).load(uri);
            SendConf conf = (SendConf) exchange(MmsConfig.getMmscUrl(), pdu);
            values.put(Mms.RESPONSE_STATUS, conf.getResponseStatus());
            if (conf.getResponseStatus() == RESPONSE_STATUS_OK) {
                values.put(Mms.MESSAGE_BOX, Mms.MESSAGE_BOX_SENT);
                values.put(Mms.MESSAGE_ID, new String(conf.getMessageId(), "ISO-8859-1"));
            } else {
                values.put(Mms.MESSAGE_BOX, Mms.MESSAGE_BOX_FAILED);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to send " + uri, e);
            values.put(Mms.MESSAGE_BOX, Mms.MESSAGE_BOX_FAILED);
        }
        SqliteWrapper.update(this, getContentResolver(), uri, values, null, null);
    }

    /**
     * 按通知行 (content://mms/inbox/&lt;id&gt;) 的 ct_l 下载彩信, 存进收件箱后删掉通知行.
     * 彩信中心拒绝 (HTTP 非 200) 记为永久失败, 其余失败可再点下载.
     */
    private void retrieve(Uri uri) {
        ContentResolver resolver = getContentResolver();
        ContentValues state = new ContentValues(1);
        state.put(Mms.STATUS, SmsUtil.STATE_DOWNLOADING); // 下载状态写在 st 列
        SqliteWrapper.update(this, resolver, uri, state, null, null);
        String location = null;
        Cursor c = SqliteWrapper.query(this, resolver, uri, new String[] { Mms.CONTENT_LOCATION },
                null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                location = c.getString(0);
            }
            c.close();
        }
        try {
            RetrieveConf conf = (RetrieveConf) exchange(location, null);
            Uri msgUri = PduPersister.getPduPersister(this).persist(conf, Mms.Inbox.CONTENT_URI);
            ContentValues values = new ContentValues(1);
            values.put(Mms.CONTENT_LOCATION, location);
            SqliteWrapper.update(this, resolver,
                    ContentUris.withAppendedId(Mms.CONTENT_URI, ContentUris.parseId(msgUri)), values, null, null);
            SqliteWrapper.delete(this, resolver, uri, null, null);
        } catch (Exception e) {
            Log.e(TAG, "Failed to retrieve " + uri + " from " + location, e);
            state.put(Mms.STATUS, e instanceof MmscRefusedException ? SmsUtil.STATE_PERMANENT_FAILURE
                    : SmsUtil.STATE_TRANSIENT_FAILURE);
            SqliteWrapper.update(this, resolver, uri, state, null, null);
        }
    }

    /**
     * 向 url 发出报文 (pdu 为 null 时只取回), 返回彩信中心回的报文.
     */
    private static GenericPdu exchange(String url, GenericPdu pdu) throws IOException,
            ClassNotFoundException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            if (pdu != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/vnd.wap.mms-message");
                ObjectOutputStream out = new ObjectOutputStream(conn.getOutputStream());
                out.writeObject(pdu);
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new MmscRefusedException(url + ": HTTP " + conn.getResponseCode());
            }
            return (GenericPdu) new AllowedClassInputStream(conn.getInputStream(), PDU_CLASSES).readObject();
        } finally {
            conn.disconnect();
        }
    }

    private static class MmscRefusedException extends IOException {
        private static final long serialVersionUID = 1L;

        MmscRefusedException(String message) {
            super(message);
        }
    }
}
