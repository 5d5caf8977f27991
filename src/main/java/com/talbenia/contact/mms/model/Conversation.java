/*
 * Models one thread row from the combined SMS/MMS conversations provider. startQueryForAll
 * launches an asynchronous query over all threads through a caller's AsyncQueryHandler, and
 * fillFromCursor turns the current row of the resulting cursor into a Conversation, re-decoding
 * the snippet when its charset column asks for it and resolving recipient ids through
 * RecipientIdCache. photoId and the unread count are never filled from the cursor and stay 0
 * unless a caller sets them.
 */
package com.talbenia.contact.mms.model;

import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.net.Uri;

import com.talbenia.contact.mms.data.RecipientIdCache;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class Conversation implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final Uri sAllThreadsUri =
			Uri.parse("content://mms-sms/conversations").buildUpon().appendQueryParameter("simple", "true").build();
	/**
	 * fillFromCursor looks these columns up by name, so their order here does not matter.
	 */
	private static final String[] ALL_THREADS_PROJECTION = {
			"_id", "date", "message_count", "recipient_ids",
			"snippet", "snippet_cs", "read", "error", "has_attachment"
	};

	private long thread_id;
	private String snippet;
    private String recipientIds;
	private String date;
	private int msg_count;
	private String snippet_cs;
	int has_attachment;
	private int photoId;
	private List<RecipientIdCache.Entry> recipientList;
	private int un_read_msgcount;

	/**
	 * Start an asynchronous query to gather all the conversations in the
	 * database.
	 * @param handler An AsyncQueryHandler that will receive onQueryComplete
	 *                upon completion of the query
	 * @param token   The token that will be passed to onQueryComplete
	 */
	public static void startQueryForAll(AsyncQueryHandler handler, int token) {
		// Cancelling first drops an earlier query still pending under the same token, so a
		// repeated call leaves the handler with only the latest result for that token.
		handler.cancelOperation(token);
		// No selection or arguments are given, so every thread is returned, ordered by the date
		// column.
		handler.startQuery(token, null, sAllThreadsUri,
				ALL_THREADS_PROJECTION, null, null, "date");
	}

	public long getThread_id() {
		return thread_id;
	}

	public void setThread_id(long thread_id) {
		this.thread_id = thread_id;
	}

	public int getPhotoId() {
		return photoId;
	}

	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

    public String getRecipientIds() {
		return recipientIds;
	}

    public void setRecipientIds(String recipientIds) {
		this.recipientIds = recipientIds;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getMsg_count() {
		return msg_count;
	}

	public void setMsg_count(int msg_count) {
		this.msg_count = msg_count;
	}

	public int getHas_attachment() {
		return has_attachment;
	}

	public void setHas_attachment(int has_attachment) {
		this.has_attachment = has_attachment;
	}

	public List<RecipientIdCache.Entry> getRecipientList() {
		return recipientList;
	}

	public void setRecipientList(List<RecipientIdCache.Entry> recipientList) {
		this.recipientList = recipientList;
	}

	public String getSnippet_cs() {
		return snippet_cs;
	}

	public void setSnippet_cs(String snippet_cs) {
		this.snippet_cs = snippet_cs;
	}

	public int getUn_read_msgcount() {
		return un_read_msgcount;
	}

	public void setUn_read_msgcount(int un_read_msgcount) {
		this.un_read_msgcount = un_read_msgcount;
	}

	/**
	 * Reads only the cursor's current row; the caller must position the cursor first, and this
	 * method neither moves nor closes it.
	 */
	public static Conversation fillFromCursor(Cursor cursor) {
		int c_id = cursor.getInt(cursor.getColumnIndex("_id"));
		String snippet = cursor.getString(cursor.getColumnIndex("snippet"));
		String snippet_cs = cursor.getString(cursor.getColumnIndex("snippet_cs"));
		String date = cursor.getString(cursor.getColumnIndex("date"));
		int message_count = cursor.getInt(cursor.getColumnIndex("message_count"));
		String recipient_ids = cursor.getString(cursor.getColumnIndex("recipient_ids"));
		cursor.getInt(cursor.getColumnIndex("read"));
		int has_attachment = cursor.getInt(cursor.getColumnIndex("has_attachment"));
		Conversation bean = new Conversation();
		// The int _id is widened to long for thread_id.
		bean.setThread_id(c_id);
		bean.setDate(date);
		bean.setMsg_count(message_count);
		bean.setSnippet_cs(snippet_cs);
		// charset 106 is UTF-8; the snippet arrives decoded as iso-8859-1
		if ("106".equals(snippet_cs)) {
			try {
				// Re-encoding as iso-8859-1 gives back the raw bytes one for one, which are then
				// decoded as UTF-8; for example, the two characters "Ã©" (bytes C3 A9) become "é".
				// If the charset lookup throws, the snippet keeps its undecoded form.
				snippet = new String(snippet.getBytes("iso-8859-1"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		bean.setSnippet(snippet);
		bean.setHas_attachment(has_attachment);
		bean.setRecipientIds(recipient_ids);
		// Both the raw id string and its resolved entry list are stored, so callers can use either
		// one without repeating the lookup.
		bean.setRecipientList(RecipientIdCache.getInstance().getAddress(recipient_ids));
		return bean;
	}
}
