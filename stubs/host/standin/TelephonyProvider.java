// Stand-in for the phone's messaging provider, one instance under the authorities sms, mms and mms-sms, as the phone
// keeps them in one database: the sms table and its boxes (inbox 1, sent 2, draft 3, outbox 4, failed 5, queued 6);
// MMS in pdu with its boxes (inbox 1, sent 2, drafts 3, outbox 4), part (content://mms/part/<id> opens the part's
// data file) and addr; threads, which triggers keep up to date as messages come and go (snippet, date, message_count,
// read, has_attachment; a thread goes with its last message); canonical-addresses; the thread id look-up of
// Telephony.Threads.getOrCreateThreadId (threadID?recipient=..); and conversation deletes. Conversations are the
// threads rows, newest first whatever the order asked.
package standin;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.Telephony.Mms;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TelephonyProvider extends TableProvider {
    /** Brings the threads %s up to date from their messages. */
    private static final String SUMMARY = "UPDATE threads SET"
            + " date = COALESCE((SELECT MAX(date) FROM msgs WHERE thread_id = threads._id), date),"
            + " snippet = (SELECT snippet FROM msgs WHERE thread_id = threads._id ORDER BY date DESC LIMIT 1),"
            + " snippet_cs = COALESCE((SELECT snippet_cs FROM msgs WHERE thread_id = threads._id ORDER BY date DESC LIMIT 1), 0),"
            + " message_count = (SELECT COUNT(*) FROM msgs WHERE thread_id = threads._id AND box != 3),"
            + " read = NOT EXISTS (SELECT 1 FROM msgs WHERE thread_id = threads._id AND read = 0),"
            + " has_attachment = EXISTS (SELECT 1 FROM part JOIN pdu ON pdu._id = part.mid WHERE pdu.thread_id = threads._id"
            + " AND part.ct NOT IN ('text/plain', 'application/smil')) WHERE _id IN (%s);";
    private static final String[] SMS_BOXES = { "inbox", "sent", "draft", "outbox", "failed", "queued" };
    private static final String[] MMS_BOXES = { "inbox", "sent", "drafts", "outbox" };

    @Override
    protected void create() {
        sql("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER DEFAULT 0,"
                        + " message_count INTEGER DEFAULT 0, recipient_ids TEXT, snippet TEXT, snippet_cs INTEGER DEFAULT 0,"
                        + " read INTEGER DEFAULT 1, type INTEGER DEFAULT 0, error INTEGER DEFAULT 0,"
                        + " has_attachment INTEGER DEFAULT 0)",
                "CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)",
                "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER,"
                        + " date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER, read INTEGER DEFAULT 0,"
                        + " status INTEGER DEFAULT -1, type INTEGER, reply_path_present INTEGER, subject TEXT, body TEXT,"
                        + " service_center TEXT, locked INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0, seen INTEGER DEFAULT 0,"
                        + " sub_id INTEGER DEFAULT -1)",
                "CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER,"
                        + " date_sent INTEGER DEFAULT 0, msg_box INTEGER, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0,"
                        + " m_id TEXT, sub TEXT, sub_cs INTEGER, ct_t TEXT, ct_l TEXT, exp INTEGER, m_cls TEXT, m_type INTEGER,"
                        + " v INTEGER, m_size INTEGER, pri INTEGER, rr INTEGER, rpt_a INTEGER, resp_st INTEGER, st INTEGER,"
                        + " tr_id TEXT, retr_st INTEGER, retr_txt TEXT, retr_txt_cs INTEGER, read_status INTEGER,"
                        + " ct_cls INTEGER, resp_txt TEXT, d_tm INTEGER, d_rpt INTEGER, locked INTEGER DEFAULT 0,"
                        + " text_only INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1)",
                "CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, seq INTEGER DEFAULT 0, ct TEXT,"
                        + " name TEXT, chset INTEGER, cd TEXT, fn TEXT, cid TEXT, cl TEXT, ctt_s INTEGER, ctt_t TEXT,"
                        + " _data TEXT, text TEXT)",
                "CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, contact_id INTEGER, address TEXT,"
                        + " type INTEGER, charset INTEGER)",
                "CREATE VIEW msgs AS SELECT thread_id, date, body AS snippet, 0 AS snippet_cs, read, type AS box FROM sms"
                        + " UNION ALL SELECT thread_id, date * 1000, sub, sub_cs, read, msg_box FROM pdu",
                "CREATE TRIGGER pdu_contents AFTER DELETE ON pdu BEGIN DELETE FROM part WHERE mid = old._id;"
                        + " DELETE FROM addr WHERE msg_id = old._id; END",
                "CREATE TRIGGER part_insert AFTER INSERT ON part BEGIN "
                        + String.format(SUMMARY, "SELECT thread_id FROM pdu WHERE _id = new.mid") + " END",
                "CREATE TRIGGER part_delete AFTER DELETE ON part BEGIN "
                        + String.format(SUMMARY, "SELECT thread_id FROM pdu WHERE _id = old.mid") + " END");
        for (String t : new String[] { "sms", "pdu" }) {
            sql("CREATE TRIGGER " + t + "_insert AFTER INSERT ON " + t + " BEGIN " + String.format(SUMMARY, "new.thread_id") + " END",
                    "CREATE TRIGGER " + t + "_update AFTER UPDATE ON " + t + " BEGIN "
                            + String.format(SUMMARY, "old.thread_id, new.thread_id") + " END",
                    "CREATE TRIGGER " + t + "_delete AFTER DELETE ON " + t + " BEGIN " + String.format(SUMMARY, "old.thread_id")
                            + " DELETE FROM threads WHERE _id = old.thread_id"
                            + " AND _id NOT IN (SELECT thread_id FROM msgs WHERE thread_id NOT NULL); END");
        }
        route("sms", null, "sms", "sms", null, "date DESC");
        route("sms", "#", "sms", "sms", "_id = ?", "date DESC");
        for (int i = 0; i < SMS_BOXES.length; i++) {
            route("sms", SMS_BOXES[i], "sms", "sms", "type = " + (i + 1), "date DESC");
            route("sms", SMS_BOXES[i] + "/#", "sms", "sms", "type = " + (i + 1) + " AND _id = ?", "date DESC");
        }
        route("sms", "conversations", "threads", "threads", null, "date DESC");
        route("sms", "conversations/#", "sms", "sms", "thread_id = ?", "date DESC");
        route("mms", null, "pdu", "pdu", null, "date DESC");
        route("mms", "#", "pdu", "pdu", "_id = ?", "date DESC");
        for (int i = 0; i < MMS_BOXES.length; i++) {
            route("mms", MMS_BOXES[i], "pdu", "pdu", "msg_box = " + (i + 1), "date DESC");
            route("mms", MMS_BOXES[i] + "/#", "pdu", "pdu", "msg_box = " + (i + 1) + " AND _id = ?", "date DESC");
        }
        route("mms", "#/part", "part", "part", "mid = ?", "seq");
        route("mms", "#/addr", "addr", "addr", "msg_id = ?", null);
        route("mms", "part", "part", "part", null, "seq");
        route("mms", "part/#", "part", "part", "_id = ?", null);
        route("mms-sms", "conversations", "threads", "threads", null, "date DESC");
        route("mms-sms", "conversations/#", "threads", "threads", "_id = ?", "date DESC");
        route("mms-sms", "canonical-addresses", "canonical_addresses", "canonical_addresses", null, null);
        route("mms-sms", "threadID", "threads", "threads", null, null);
        item("sms", "content://sms");
        item("pdu", "content://mms");
        item("part", "content://mms/part");
        item("addr", "content://mms/addr");
        item("threads", "content://mms-sms/conversations");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Route r = match(uri);
        if (uri.getPath().equals("/threadID")) {
            MatrixCursor c = new MatrixCursor(new String[] { "_id" });
            c.addRow(new Object[] { threadId(uri.getQueryParameters("recipient")) });
            return c;
        }
        return super.query(uri, projection, selection, selectionArgs, r.read.equals("threads") ? null : sortOrder);
    }

    /** The thread of exactly these recipients, made when there is none; their canonical addresses likewise. */
    private long threadId(List<String> recipients) {
        List<Long> ids = new ArrayList<Long>();
        for (String address : recipients) {
            long id = -1;
            Cursor c = db.query("canonical_addresses", new String[] { "_id", "address" }, null, null, null, null, null);
            while (id < 0 && c.moveToNext()) {
                String known = c.getString(1);
                if (address.equals(known) || !Mms.isEmailAddress(address) && PhoneNumberUtils.compare(address, known)) {
                    id = c.getLong(0);
                }
            }
            c.close();
            if (id < 0) {
                ContentValues v = new ContentValues();
                v.put("address", address);
                id = db.insert("canonical_addresses", null, v);
            }
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        Collections.sort(ids);
        String key = TextUtils.join(" ", ids);
        Cursor c = db.query("threads", new String[] { "_id" }, "recipient_ids = ?", new String[] { key }, null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues v = new ContentValues();
        v.put("recipient_ids", key);
        v.put("date", System.currentTimeMillis());
        v.put("type", ids.size() > 1 ? 1 : 0);
        return db.insert("threads", null, v);
    }

    /** As the phone does: the date and the thread (from the address) when missing, non-inbox messages read; parts get a data file. */
    @Override
    protected long insert(String table, ContentValues values) {
        if (table.equals("sms") || table.equals("pdu")) {
            String box = table.equals("sms") ? "type" : "msg_box";
            if (!values.containsKey("date")) {
                values.put("date", table.equals("sms") ? System.currentTimeMillis() : System.currentTimeMillis() / 1000);
            }
            Long thread = values.getAsLong("thread_id");
            String address = values.getAsString("address");
            if ((thread == null || thread == 0) && !TextUtils.isEmpty(address)) {
                values.put("thread_id", threadId(Collections.singletonList(address)));
            }
            if (table.equals("pdu")) {
                values.remove("address");
            }
            Integer type = values.getAsInteger(box);
            if (type != null && type != 1) {
                values.put("read", 1);
            }
        }
        long id = super.insert(table, values);
        if (table.equals("part") && id >= 0) {
            File file = new File(getContext().getDir("parts", 0), "PART_" + id);
            try {
                file.createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ContentValues v = new ContentValues();
            v.put("_data", file.getPath());
            db.update("part", v, "_id = ?", new String[] { String.valueOf(id) });
        }
        return id;
    }

    /** Conversation deletes take the threads' SMS and MMS with them (conversations/<id>: those of that thread). */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!uri.getPath().startsWith("/conversations") || !"mms-sms".equals(uri.getAuthority())) {
            return super.delete(uri, selection, selectionArgs);
        }
        String where = uri.getPathSegments().size() > 1 ? "thread_id = " + Long.parseLong(uri.getLastPathSegment()) : null;
        if (!TextUtils.isEmpty(selection)) {
            where = where == null ? selection : where + " AND (" + selection + ")";
        }
        int n = db.delete("sms", where, selectionArgs) + db.delete("pdu", where, selectionArgs);
        db.delete("threads", "_id NOT IN (SELECT thread_id FROM msgs WHERE thread_id NOT NULL)", null);
        if (n > 0) {
            notifyChange(uri);
        }
        return n;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return openFileHelper(uri, mode);
    }
}
