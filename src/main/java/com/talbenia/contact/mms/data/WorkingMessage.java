/*
 * Writes sms and mms messages to the Android telephony provider and hands them to sender classes.
 * Each send starts a new thread. An mms send persists the message as a new draft or updates an
 * existing one, deletes the thread's sms draft, then sends. An sms send sends first and then
 * deletes the sms draft. Draft saves and deletes go through SqliteWrapper against the Sms and Mms
 * content URIs, some on a new thread and some on the caller's, and makeSendReq builds the header
 * object that every mms path uses.
 */
package com.talbenia.contact.mms.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Log;

import com.talbenia.contact.mms.pdu.EncodedStringValue;
import com.talbenia.contact.mms.pdu.PduBody;
import com.talbenia.contact.mms.pdu.PduPersister;
import com.talbenia.contact.mms.pdu.SendReq;
import com.talbenia.contact.mms.transcation.MessageSender;
import com.talbenia.contact.mms.transcation.MmsMessageSender;
import com.talbenia.contact.mms.transcation.SmsMessageSender;
import com.talbenia.contact.mms.util.MmsException;
import com.talbenia.contact.mms.util.SmsUtil;
import com.talbenia.contact.mms.util.SqliteWrapper;

import java.util.HashSet;
import java.util.Set;

/**
 * Sends, saves and deletes sms and mms messages and their drafts.
 */
public class WorkingMessage {
    private static final String TAG = "WorkingMessage";

    ContentResolver mContentResolver;
    Context mContext;

    /**
     * Matches sms rows of the draft type; it is used with a per-conversation URI, so only that
     * thread's drafts are deleted.
     */
    private static final String SMS_DRAFT_WHERE = Telephony.Sms.TYPE + "="
            + Telephony.Sms.MESSAGE_TYPE_DRAFT;

    public WorkingMessage(Context context) {
        mContext = context;
        mContentResolver = context.getContentResolver();
    }

    /**
     * The persister and send request are built on the caller's thread; persisting, draft cleanup
     * and sending happen on the new thread, and the caller gets no result or error back.
     */
    public void sendMms(final String[] destStrings, final long threadId, final Uri mmsUri,
            final PduBody pduBody) {
        final PduPersister persister = PduPersister.getPduPersister(mContext);
        final SendReq sendReq = makeSendReq(destStrings, null);

        Thread thread = new Thread(new Runnable() {
            public void run() {
                sendMmsWorker(threadId, destStrings, mmsUri, persister, sendReq, pduBody);
            }
        });
        thread.start();
    }

    /**
     * Returns at once; sending and the draft cleanup that follows run on a new thread.
     */
    public void sendSms(final long threadId, final String msgText,
            final String[] dest) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                preSendSmsWorker(threadId, msgText, dest);
            }
        });
        thread.start();
    }

    /**
     * Resends the existing message at uri rather than creating a new one; a failure is only
     * printed.
     */
    public void repeatSendSms(final long threadId, final String msgText,
            final String[] dest, final Uri uri) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                MessageSender sender = new SmsMessageSender(mContext, dest,
                        msgText, threadId);
                try {
                    sender.repeatSendMsg(uri);
                } catch (MmsException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    private void sendMmsWorker(long threadId, String[] destStrings, Uri mmsUri,
            PduPersister persister, SendReq sendReq, PduBody pduBody) {
        // Sending MMS.

        // Create draft if needed.

        if (mmsUri == null) {
            // When no uri is given, a new draft is persisted; if persisting fails this is null,
            // and that null is passed on to MmsMessageSender.
            mmsUri = createDraftMmsMessage(persister, sendReq, pduBody);
        } else {
            updateDraftMmsMessage(mmsUri, persister, sendReq, pduBody);
        }

        // Cleanup draft sms message.
        deleteDraftSmsMessage(threadId);

        // Send MMS message.
        MessageSender sender = new MmsMessageSender(mContext, mmsUri);
        try {
            // A false return from sendMessage deletes the persisted message row; an exception is
            // only logged, and the row stays.
            if (!sender.sendMessage(threadId)) {
                SqliteWrapper.delete(mContext, mContentResolver, mmsUri, null,
                        null);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to send message: " + mmsUri + ", threadId="
                    + threadId, e);
        }
    }

    /**
     * Make a SendReq for use in createDraftMmsMessage.
     */
    public static SendReq makeSendReq(String[] destStrings, CharSequence subject) {
        // Recipients are set only when encodeStrings returns non-null, and an empty subject is
        // left unset. The date is stored in seconds, so 5500 ms becomes 5.
        String[] mDests = destStrings;
        SendReq req = new SendReq();
        EncodedStringValue[] dests = EncodedStringValue.encodeStrings(mDests);
        if (dests != null) {
            req.setTo(dests);
        }
        if (!TextUtils.isEmpty(subject)) {
            req.setSubject(new EncodedStringValue(subject.toString()));
        }
        req.setDate(System.currentTimeMillis() / 1000);
        return req;
    }

    // Only use for MMS.
    private static Uri createDraftMmsMessage(PduPersister persister,
            SendReq sendReq, PduBody pduBody) {
        // Attaches the body to sendReq, then persists into the Draft box; an MmsException is
        // swallowed and null returned.
        Uri res = null;
        try {
            sendReq.setBody(pduBody);
            res = persister.persist(sendReq, Telephony.Mms.Draft.CONTENT_URI);
        } catch (MmsException e) {
        }
        return res;
    }

    /**
     * create mmsMessage to inbox
     * 
     */
    public static Uri createInboxMmsMessage(PduPersister persister,
            SendReq sendReq, PduBody pduBody, String subject) {
        // Follows the same steps as the draft version but also sets the subject and persists into
        // the Inbox; null is returned on MmsException.
        Uri res = null;
        try {
            sendReq.setBody(pduBody);
            sendReq.setSubject(new EncodedStringValue(subject));
            res = persister.persist(sendReq, Telephony.Mms.Inbox.CONTENT_URI);
        } catch (MmsException e) {
        }
        return res;
    }

    // Saves the mms to the inbox.
    public Uri saveInboxMessage(String[] destArray, String subject) {
        final PduPersister persister = PduPersister.getPduPersister(mContext);
        final SendReq sendReq = makeSendReq(destArray, null);
        // Persisted with no body, so only the headers and subject reach the inbox row.
        Uri draft = createInboxMmsMessage(persister, sendReq, null, subject);
        if (draft == null) {
            return null;
        }
        // The new row, found by the id parsed from the returned uri, is marked unread and given a
        // fixed m_id value.
        ContentValues values = new ContentValues();
        values.put("read", 0);
        values.put("m_id", 8721);

        SqliteWrapper.update(mContext, mContentResolver,
                Telephony.Mms.Inbox.CONTENT_URI, values,
                "_id = ?", new String[] { ContentUris.parseId(draft) + "" });
        return draft;
    }

    // Only use for MMS.
    private static void updateDraftMmsMessage(Uri uri,
            PduPersister persister, SendReq sendReq, PduBody pduBody) {
        // A null uri does nothing; the headers are updated even when the later parts update fails,
        // and that failure is only printed.
        if (uri != null) {
            persister.updateHeaders(uri, sendReq);
            try {
                persister.updateParts(uri, pduBody);
            } catch (MmsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Covers three cases: no uri creates a new draft; a uri with no body deletes every mms draft
     * in the recipients' thread and creates a fresh one; otherwise the given draft's headers and
     * parts are updated in place. Returns the draft uri, or null when creating fails.
     */
    public Uri saveAsMms(String[] destStrings, Uri mmsUri, PduBody pduBody) {
        // Get ready to write to telephony provider
        final PduPersister persister = PduPersister.getPduPersister(mContext);
        final SendReq sendReq = makeSendReq(destStrings, null);
        if (mmsUri == null) {
            mmsUri = createDraftMmsMessage(persister, sendReq, pduBody);
        } else if (pduBody == null) {
            // Duplicate recipients collapse in the set, e.g. "100", "100", "200" give two
            // addresses, so the thread id depends only on distinct numbers.
            Set<String> recipientSet = new HashSet<String>();
            for (String temp : destStrings) {
                recipientSet.add(temp);
            }
            long threadId = Telephony.Threads.getOrCreateThreadId(mContext, recipientSet);
            // The delete completes before the new draft is created.
            syncDeleteDraftMmsMessage(threadId);
            mmsUri = createDraftMmsMessage(persister, sendReq, pduBody);
        } else {
            updateDraftMmsMessage(mmsUri, persister, sendReq, pduBody);
        }
        return mmsUri;
    }

    private void asyncDelete(final Uri uri, final String selection,
            final String[] selectionArgs) {
        // The call returns at once, so the caller cannot tell when or whether the delete has
        // finished.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                SqliteWrapper.delete(mContext, mContentResolver, uri,
                        selection, selectionArgs);
            }
        });
        thread.start();
    }

    private void syncDelete(Uri uri, String selection, String[] selectionArgs) {
        SqliteWrapper.delete(mContext, mContentResolver, uri, selection,
                selectionArgs);
    }

    public void syncDeleteDraftMmsMessage(long threadId) {
        // The filter is built from the numeric id, e.g. 42 gives "thread_id = 42", and removes
        // every mms draft in that thread.
        String thread_id = "thread_id = " + threadId;
        syncDelete(Telephony.Mms.Draft.CONTENT_URI, thread_id, null);
    }

    /**
     * delete the sms draft
     * 
     * @param threadId
     */
    public void asyncDeleteDraftSmsMessage(long threadId) {
        // Thread ids of zero or below are ignored and nothing is deleted.
        if (threadId > 0) {
            Uri uri = ContentUris.withAppendedId(Telephony.Sms.Conversations.CONTENT_URI,
                    threadId);
            asyncDelete(uri, SMS_DRAFT_WHERE, null);
        }
    }

    public void deleteDraftSmsMessage(long threadId) {
        // Drops the in-memory draft copy kept in SmsUtil.draftSmsMap before deleting the stored
        // draft; unlike the async variant, this runs for any thread id and on the calling thread.
        SmsUtil.draftSmsMap.remove(threadId);
        Uri uri = ContentUris.withAppendedId(Telephony.Sms.Conversations.CONTENT_URI,
                threadId);
        SqliteWrapper.delete(mContext, mContentResolver, uri, SMS_DRAFT_WHERE,
                null);
    }

    /**
     * delete the mms draft
     * 
     * @param threadId
     */
    public void asyncDeleteDraftMmsMessage(long threadId) {
        String thread_id = "thread_id = " + threadId;
        asyncDelete(Telephony.Mms.Draft.CONTENT_URI, thread_id, null);
    }

    /**
     * Runs on the thread started by sendSms; the draft is deleted only after sending returns, and
     * because sendSmsWorker catches errors, the delete also runs when sending fails.
     */
    private void preSendSmsWorker(long threadId, String msgText,
            String[] recipientsInUI) {
        // send sms.
        sendSmsWorker(msgText, recipientsInUI, threadId);
        // Cleanup draft sms message.
        deleteDraftSmsMessage(threadId);
    }

    private void sendSmsWorker(String msgText, String[] destStrings,
            long threadId) {
        MessageSender sender = new SmsMessageSender(mContext, destStrings,
                msgText, threadId);
        try {
            sender.sendMessage(threadId);
        } catch (Exception e) {
            Log.e(TAG, "Failed to send SMS message, threadId=" + threadId, e);
        }
    }

    /**
     * Inserts a new draft row on each call; existing drafts for the thread are not replaced here.
     */
    public void saveDraft(Long thread_id, String address, String contents) {
        ContentValues values = new ContentValues(3);
        values.put(Telephony.Sms.THREAD_ID, thread_id);
        values.put(Telephony.Sms.BODY, contents);
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_DRAFT);
        SqliteWrapper.insert(mContext, mContentResolver, Telephony.Sms.CONTENT_URI,
                values);
    }

    public void sendSmsMessage(String content, String phoneNumber) {
        Set<String> recipientsSet = new HashSet<String>();
        recipientsSet.add(phoneNumber);
        // The thread for this single number is looked up or created first, so the message joins
        // any existing conversation with it.
        long thread_id = Telephony.Threads.getOrCreateThreadId(mContext, recipientsSet);
        String[] number = { phoneNumber };
        sendSms(thread_id, content, number);
    }
}
