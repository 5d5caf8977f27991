package com.talbenia.contact.mms.pdu;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony.Mms;
import android.provider.Telephony.Threads;

import com.talbenia.contact.mms.util.MmsException;
import com.talbenia.contact.mms.util.SqliteWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashSet;

/**
 * 把彩信报文存进 content://mms (pdu 行, content://mms/&lt;id&gt;/part 的部分行,
 * content://mms/&lt;id&gt;/addr 的地址行), 或从中读出. 字符串列与系统彩信库一样按 ISO-8859-1 存原始字节,
 * 所以主题读出后要按 UTF-8 还原; 文本部分存在 text 列, 其余部分的数据写进 content://mms/part/&lt;id&gt;.
 */
public class PduPersister {
    /**
     * Maps each char from 0 to 255 to one byte and back, so bytes pass through a String column
     * unchanged.
     */
    private static final Charset ISO = Charset.forName("ISO-8859-1");
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static PduPersister sPersister;

    private final Context mContext;
    private final ContentResolver mContentResolver;

    private PduPersister(Context context) {
        mContext = context;
        mContentResolver = context.getContentResolver();
    }

    /**
     * Replaces the cached instance whenever a different Context is passed, so the result is always
     * bound to the caller's Context.
     */
    public static synchronized PduPersister getPduPersister(Context context) {
        if (sPersister == null || !context.equals(sPersister.mContext)) {
            sPersister = new PduPersister(context);
        }
        return sPersister;
    }

    /**
     * 读出 content://mms/&lt;id&gt; (或 inbox、drafts 等下的同一 id) 的彩信. 类型 128 得到 SendReq,
     * 132 得到 RetrieveConf.
     */
    public GenericPdu load(Uri uri) throws MmsException {
        long msgId = ContentUris.parseId(uri);
        PduHeaders headers = new PduHeaders();
        int type = 0;
        Cursor c = SqliteWrapper.query(mContext, mContentResolver, msgUri(msgId), new String[] {
                Mms.MESSAGE_TYPE, Mms.DATE, Mms.SUBJECT, Mms.MESSAGE_ID }, null, null, null);
        if (c == null) {
            throw new MmsException("Bad uri: " + uri);
        }
        try {
            if (!c.moveToFirst()) {
                throw new MmsException("Bad uri: " + uri);
            }
            type = c.getInt(0);
            headers.setLongInteger(c.getLong(1), 133);
            // The column holds UTF-8 bytes stored as ISO-8859-1 chars. Encoding back to ISO
            // recovers the bytes, and UTF-8 decoding then gives the text. For example é is stored
            // as the two chars Ã and ©.
            if (c.getString(2) != null) {
                headers.setEncodedStringValue(new EncodedStringValue(
                        new String(c.getString(2).getBytes(ISO), UTF8)), 150);
            }
            headers.setTextString(getBytes(c.getString(3)), 139);
        } finally {
            c.close();
        }

        c = SqliteWrapper.query(mContext, mContentResolver, addrUri(msgId),
                new String[] { Mms.Addr.ADDRESS, Mms.Addr.TYPE }, null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    EncodedStringValue address = new EncodedStringValue(c.getString(0));
                    // Type 137 is the sender and 151 a recipient. Other types are skipped, and a
                    // second sender row replaces the first.
                    if (c.getInt(1) == 137) {
                        headers.setEncodedStringValue(address, 137);
                    } else if (c.getInt(1) == 151) {
                        headers.appendEncodedStringValue(address, 151);
                    }
                }
            } finally {
                c.close();
            }
        }

        PduBody body = new PduBody();
        c = SqliteWrapper.query(mContext, mContentResolver, partsUri(msgId), new String[] {
                Mms.Part._ID, Mms.Part.CONTENT_TYPE, Mms.Part.NAME, Mms.Part.CHARSET,
                Mms.Part.CONTENT_ID, Mms.Part.CONTENT_LOCATION, Mms.Part.TEXT }, null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    PduPart part = new PduPart();
                    part.setContentType(getBytes(c.getString(1)));
                    part.setName(getBytes(c.getString(2)));
                    part.setCharset(c.getInt(3));
                    part.setContentId(getBytes(c.getString(4)));
                    part.setContentLocation(getBytes(c.getString(5)));
                    String text = c.getString(6);
                    part.setData(text != null ? text.getBytes(UTF8) : readPartData(c.getLong(0)));
                    body.addPart(part);
                }
            } finally {
                c.close();
            }
        }

        // The type is checked only after every row is read. Limiting it to 128 or 132 also keeps
        // setOctet below from throwing.
        if (type != 128 && type != 132) {
            throw new MmsException("Unsupported PDU type " + type + ": " + uri);
        }
        headers.setOctet(type, 140);
        return type == 128 ? new SendReq(headers, body) : new RetrieveConf(headers, body);
    }

    /**
     * 把报文存进 uri 所指的信箱 (如 content://mms/drafts), 返回 uri/&lt;新 id&gt;. 会话由收件人 (发送报文)
     * 或发件人 (收到的报文) 决定.
     */
    public Uri persist(GenericPdu pdu, Uri uri) throws MmsException {
        PduHeaders headers = pdu.mPduHeaders;
        int msgBox = msgBox(uri);
        // Also computes the thread id, so the sender or recipients must already be set.
        ContentValues values = headerValues(headers);
        values.put(Mms.MESSAGE_TYPE, headers.getOctet(140));
        values.put(Mms.MESSAGE_BOX, msgBox);
        // Only inbox messages start unread.
        values.put(Mms.READ, msgBox == Mms.MESSAGE_BOX_INBOX ? 0 : 1);
        Uri res = SqliteWrapper.insert(mContext, mContentResolver, uri, values);
        if (res == null) {
            throw new MmsException("persist() failed: return null.");
        }
        long msgId = ContentUris.parseId(res);
        // Addresses and parts come after the pdu row because they need its id. If a part throws,
        // the pdu row and addresses stay stored.
        persistAddresses(msgId, headers);
        PduBody body = pdu instanceof MultimediaMessagePdu ? ((MultimediaMessagePdu) pdu).getBody() : null;
        if (body != null) {
            for (int i = 0; i < body.getPartsNum(); i++) {
                persistPart(body.getPart(i), msgId);
            }
        }
        return Uri.parse(uri + "/" + msgId);
    }

    /**
     * 存一个部分到 content://mms/&lt;msgId&gt;/part, 返回 content://mms/part/&lt;部分 id&gt;.
     */
    public Uri persistPart(PduPart part, long msgId) throws MmsException {
        String contentType = toIsoString(part.getContentType());
        // Only these two types go in the text column. Every other part is written as a stream.
        boolean isText = "text/plain".equals(contentType) || "application/smil".equals(contentType);
        ContentValues values = new ContentValues(8);
        values.put(Mms.Part.MSG_ID, msgId);
        values.put(Mms.Part.CONTENT_TYPE, contentType);
        if ("application/smil".equals(contentType)) {
            // SMIL 排在所有部分之前
            values.put(Mms.Part.SEQ, -1);
        }
        values.put(Mms.Part.CHARSET, part.getCharset());
        values.put(Mms.Part.NAME, toIsoString(part.getName()));
        values.put(Mms.Part.CONTENT_ID, toIsoString(part.getContentId()));
        values.put(Mms.Part.CONTENT_LOCATION, toIsoString(part.getContentLocation()));
        if (isText && part.getData() != null) {
            values.put(Mms.Part.TEXT, new String(part.getData(), UTF8));
        }
        Uri res = SqliteWrapper.insert(mContext, mContentResolver, partsUri(msgId), values);
        if (res == null) {
            throw new MmsException("Failed to persist part, return null.");
        }
        Uri partUri = Uri.parse("content://mms/part/" + ContentUris.parseId(res));
        // Written after the insert because the stream uri needs the new part id.
        if (!isText && part.getData() != null) {
            OutputStream os = null;
            try {
                os = mContentResolver.openOutputStream(partUri);
                os.write(part.getData());
            } catch (IOException e) {
                throw new MmsException("Failed to write part data: " + e.getMessage());
            } finally {
                close(os);
            }
        }
        return partUri;
    }

    /**
     * 用 sendReq 的主题、日期和收件人改写已存的彩信, 会话随收件人重算.
     */
    public void updateHeaders(Uri uri, SendReq sendReq) {
        long msgId = ContentUris.parseId(uri);
        ContentValues values = headerValues(sendReq.mPduHeaders);
        // An explicit null clears a subject the new headers lack. Date and Message-ID stay as
        // stored when absent.
        if (!values.containsKey(Mms.SUBJECT)) {
            values.putNull(Mms.SUBJECT);
        }
        SqliteWrapper.update(mContext, mContentResolver, msgUri(msgId), values, null, null);
        // Deleted before reinserting, so the address rows match sendReq exactly.
        SqliteWrapper.delete(mContext, mContentResolver, addrUri(msgId), null, null);
        persistAddresses(msgId, sendReq.mPduHeaders);
    }

    /**
     * 用 body 的各部分替换已存彩信的全部部分.
     */
    public void updateParts(Uri uri, PduBody body) throws MmsException {
        long msgId = ContentUris.parseId(uri);
        // All parts are deleted first. If persistPart throws midway, only the parts before it
        // remain.
        SqliteWrapper.delete(mContext, mContentResolver, partsUri(msgId), null, null);
        for (int i = 0; i < body.getPartsNum(); i++) {
            persistPart(body.getPart(i), msgId);
        }
    }

    /**
     * 日期、主题、Message-ID 与会话 id.
     */
    private ContentValues headerValues(PduHeaders headers) {
        ContentValues values = new ContentValues();
        // -1 means the date was never set.
        if (headers.getLongInteger(133) != -1) {
            values.put(Mms.DATE, headers.getLongInteger(133));
        }
        EncodedStringValue subject = headers.getEncodedStringValue(150);
        if (subject != null) {
            // The same ISO-8859-1 form of UTF-8 bytes that load reverses. 106 is the MIBenum of
            // UTF-8.
            values.put(Mms.SUBJECT, toIsoString(subject.getString().getBytes(UTF8)));
            values.put(Mms.SUBJECT_CHARSET, 106);
        }
        if (headers.getTextString(139) != null) {
            values.put(Mms.MESSAGE_ID, toIsoString(headers.getTextString(139)));
        }
        // 发出的报文按收件人归入会话, 收到的报文按发件人
        EncodedStringValue[] recipients = headers.getOctet(140) == 128
                ? headers.getEncodedStringValues(151)
                : new EncodedStringValue[] { headers.getEncodedStringValue(137) };
        // The set drops duplicate numbers and null entries. With no sender or recipients it is
        // empty.
        HashSet<String> numbers = new HashSet<String>();
        if (recipients != null) {
            for (EncodedStringValue v : recipients) {
                if (v != null) {
                    numbers.add(v.getString());
                }
            }
        }
        values.put(Mms.THREAD_ID, Threads.getOrCreateThreadId(mContext, numbers));
        return values;
    }

    private void persistAddresses(long msgId, PduHeaders headers) {
        EncodedStringValue from = headers.getEncodedStringValue(137);
        if (from != null) {
            insertAddress(msgId, from, 137);
        }
        EncodedStringValue[] to = headers.getEncodedStringValues(151);
        if (to != null) {
            for (EncodedStringValue v : to) {
                insertAddress(msgId, v, 151);
            }
        }
    }

    private void insertAddress(long msgId, EncodedStringValue address, int type) {
        ContentValues values = new ContentValues(4);
        values.put(Mms.Addr.MSG_ID, msgId);
        values.put(Mms.Addr.ADDRESS, address.getString());
        values.put(Mms.Addr.TYPE, type);
        // Every address is stored as UTF-8, matching EncodedStringValue.
        values.put(Mms.Addr.CHARSET, 106);
        SqliteWrapper.insert(mContext, mContentResolver, addrUri(msgId), values);
    }

    private byte[] readPartData(long partId) throws MmsException {
        InputStream is = null;
        try {
            is = mContentResolver.openInputStream(Uri.parse("content://mms/part/" + partId));
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1. 4096 is only the chunk size.
            for (int n = is.read(buffer); n >= 0; n = is.read(buffer)) {
                os.write(buffer, 0, n);
            }
            return os.toByteArray();
        } catch (IOException e) {
            throw new MmsException("Failed to read part " + partId + ": " + e.getMessage());
        } finally {
            close(is);
        }
    }

    /**
     * 由信箱 uri 得到 msg_box 的值.
     */
    private static int msgBox(Uri uri) {
        // Any other uri, including one that ends in an id, counts as drafts.
        if (uri.equals(Mms.Inbox.CONTENT_URI)) {
            return Mms.MESSAGE_BOX_INBOX;
        } else if (uri.equals(Mms.Sent.CONTENT_URI)) {
            return Mms.MESSAGE_BOX_SENT;
        } else if (uri.equals(Mms.Outbox.CONTENT_URI)) {
            return Mms.MESSAGE_BOX_OUTBOX;
        }
        return Mms.MESSAGE_BOX_DRAFTS;
    }

    private static Uri msgUri(long msgId) {
        return ContentUris.withAppendedId(Mms.CONTENT_URI, msgId);
    }

    private static Uri partsUri(long msgId) {
        return Uri.parse("content://mms/" + msgId + "/part");
    }

    private static Uri addrUri(long msgId) {
        return Uri.parse("content://mms/" + msgId + "/addr");
    }

    private static String toIsoString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, ISO);
    }

    private static byte[] getBytes(String data) {
        return data == null ? null : data.getBytes(ISO);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // 已读写完, 关闭失败不影响结果
            }
        }
    }
}
