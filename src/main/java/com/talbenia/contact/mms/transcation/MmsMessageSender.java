package com.talbenia.contact.mms.transcation;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony.Mms;

import com.talbenia.contact.mms.pdu.GenericPdu;
import com.talbenia.contact.mms.pdu.PduPersister;
import com.talbenia.contact.mms.pdu.SendReq;
import com.talbenia.contact.mms.util.MmsException;
import com.talbenia.contact.mms.util.SqliteWrapper;

/**
 * 发送已存的彩信: 移到发件箱, 交给 TransactionService 发往彩信中心.
 */
public class MmsMessageSender implements MessageSender {
    private final Context mContext;
    private final Uri mMessageUri;

    public MmsMessageSender(Context context, Uri location) {
        mContext = context;
        mMessageUri = location;
    }

    /**
     * 没有收件人的彩信发不出去, 返回 false.
     */
    public boolean sendMessage(long threadId) throws MmsException {
        if (mMessageUri == null) {
            throw new MmsException("Null message URI.");
        }
        GenericPdu pdu = PduPersister.getPduPersister(mContext).load(mMessageUri);
        if (!(pdu instanceof SendReq)) {
            throw new MmsException("Invalid message: " + mMessageUri);
        }
        // Recipients exist only when address rows of type 151 were loaded.
        if (((SendReq) pdu).getTo() == null) {
            return false;
        }
        repeatSendMsg(mMessageUri);
        return true;
    }

    public void repeatSendMsg(Uri uri) throws MmsException {
        Uri msgUri = ContentUris.withAppendedId(Mms.CONTENT_URI, ContentUris.parseId(uri));
        ContentValues values = new ContentValues(2);
        values.put(Mms.MESSAGE_BOX, Mms.MESSAGE_BOX_OUTBOX);
        // The MMS date column is in seconds, while SmsMessageSender stores milliseconds.
        values.put(Mms.DATE, System.currentTimeMillis() / 1000L);
        // Exactly one row must change. Otherwise the service is not started.
        if (SqliteWrapper.update(mContext, mContext.getContentResolver(), msgUri, values, null, null) != 1) {
            throw new MmsException("Failed to move message to outbox: " + uri);
        }
        Intent intent = new Intent(mContext, TransactionService.class);
        // TransactionService reads these extras as uri and type.
        intent.putExtra("uri", msgUri.toString());
        intent.putExtra("type", TransactionService.SEND_TRANSACTION);
        mContext.startService(intent);
    }

    public Uri getmMessageUri() {
        return mMessageUri;
    }
}
