// Stand-in for the phone's contacts provider (authority com.android.contacts): raw contacts, their data rows (any
// mimetype, the app's own vnd.nine.cursor.item/* included), contacts, groups with their membership rows, and the
// phone look-up. Each raw contact is its own contact, with the same _id; its display name and sort key come from its
// name row, else nickname, organization, phone or email, and its photo id is that of its photo row. A delete marks raw
// contacts and groups deleted (a group also loses its members), unless the caller is a sync adapter.
package standin;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends TableProvider {
    private static final String A = "com.android.contacts";
    private static final String NAME = "'vnd.android.cursor.item/name'";
    private static final String PHONE = "'vnd.android.cursor.item/phone_v2'";
    private static final String EMAIL = "'vnd.android.cursor.item/email_v2'";
    private static final String MEMBER = "'vnd.android.cursor.item/group_membership'";

    /** The display name of raw contact %1$s, from the best of its data rows. */
    private static final String DISPLAY_NAME = "(SELECT CASE WHEN mimetype = " + NAME
            + " THEN COALESCE(NULLIF(data1, ''), COALESCE(data3, '') || COALESCE(data2, '')) ELSE data1 END"
            + " FROM data WHERE raw_contact_id = %1$s AND mimetype IN (" + NAME + ", 'vnd.android.cursor.item/nickname',"
            + " 'vnd.android.cursor.item/organization', " + PHONE + ", " + EMAIL + ") ORDER BY CASE mimetype WHEN " + NAME
            + " THEN 0 WHEN 'vnd.android.cursor.item/nickname' THEN 1 WHEN " + PHONE + " THEN 3 WHEN " + EMAIL
            + " THEN 4 ELSE 2 END, _id LIMIT 1)";
    /**
     * display_name_alt and sort_key_alt repeat the primary values, lookup is the raw _id and
     * in_visible_group is always 1. On the phone these are the family-first name, an opaque lookup
     * key and real group visibility.
     */
    private static final String CONTACT_COLUMNS = "%1$s._id AS contact_id, %1$s.display_name AS display_name,"
            + " %1$s.display_name AS display_name_alt, %1$s.sort_key AS sort_key, %1$s.sort_key AS sort_key_alt,"
            + " %1$s.phonetic_name AS phonetic_name, %1$s.starred AS starred, %1$s.custom_ringtone AS custom_ringtone,"
            + " %1$s.send_to_voicemail AS send_to_voicemail, %1$s.times_contacted AS times_contacted,"
            + " %1$s.last_time_contacted AS last_time_contacted, %1$s._id AS name_raw_contact_id, %1$s._id AS lookup,"
            + " 1 AS in_visible_group, (SELECT _id FROM data WHERE raw_contact_id = %1$s._id"
            + " AND mimetype = 'vnd.android.cursor.item/photo' AND data15 IS NOT NULL ORDER BY _id LIMIT 1) AS photo_id,"
            + " EXISTS (SELECT 1 FROM data WHERE raw_contact_id = %1$s._id AND mimetype = " + PHONE + ") AS has_phone_number";

    @Override
    protected void create() {
        StringBuilder data = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            data.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
        }
        // With data1 empty the name is family then given with no space; the phone's provider joins
        // them by locale, Western names as given, space, family. sort_key is a plain copy here;
        // the phone derives it by locale and prefers the phonetic name.
        String rename = "UPDATE raw_contacts SET version = version + 1, display_name = " + String.format(DISPLAY_NAME, "%1$s")
                + " WHERE _id = %1$s; UPDATE raw_contacts SET sort_key = display_name WHERE _id = %1$s;";
        sql("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT,"
                        + " account_type TEXT, data_set TEXT, sourceid TEXT, version INTEGER NOT NULL DEFAULT 1,"
                        + " dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                        + " aggregation_mode INTEGER NOT NULL DEFAULT 0, starred INTEGER NOT NULL DEFAULT 0,"
                        + " custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0,"
                        + " times_contacted INTEGER NOT NULL DEFAULT 0, last_time_contacted INTEGER, display_name TEXT,"
                        + " phonetic_name TEXT, sort_key TEXT, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)",
                "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                        + " mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0,"
                        + " is_super_primary INTEGER NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0" + data
                        + ", data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT)",
                "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT,"
                        + " sourceid TEXT, version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0, title TEXT,"
                        + " notes TEXT, system_id TEXT, deleted INTEGER NOT NULL DEFAULT 0,"
                        + " group_visible INTEGER NOT NULL DEFAULT 0, should_sync INTEGER NOT NULL DEFAULT 1,"
                        + " auto_add INTEGER NOT NULL DEFAULT 0, favorites INTEGER NOT NULL DEFAULT 0,"
                        + " group_is_read_only INTEGER NOT NULL DEFAULT 0, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)",
                "CREATE TRIGGER raw_contacts_insert AFTER INSERT ON raw_contacts BEGIN"
                        + " UPDATE raw_contacts SET contact_id = new._id WHERE _id = new._id; END",
                "CREATE TRIGGER raw_contacts_delete AFTER DELETE ON raw_contacts BEGIN"
                        + " DELETE FROM data WHERE raw_contact_id = old._id; END",
                "CREATE TRIGGER data_insert AFTER INSERT ON data BEGIN " + String.format(rename, "new.raw_contact_id") + " END",
                "CREATE TRIGGER data_update AFTER UPDATE ON data BEGIN " + String.format(rename, "new.raw_contact_id") + " END",
                "CREATE TRIGGER data_delete AFTER DELETE ON data BEGIN " + String.format(rename, "old.raw_contact_id") + " END",
                "CREATE VIEW view_data AS SELECT data.*, r.account_name AS account_name, r.account_type AS account_type,"
                        + " r.sourceid AS sourceid, r.version AS version, r.dirty AS dirty, " + String.format(CONTACT_COLUMNS, "r")
                        + " FROM data JOIN raw_contacts r ON r._id = data.raw_contact_id WHERE r.deleted = 0",
                "CREATE VIEW view_contacts AS SELECT _id, " + String.format(CONTACT_COLUMNS, "raw_contacts")
                        + " FROM raw_contacts WHERE deleted = 0",
                "CREATE VIEW view_phone_lookup AS SELECT contact_id AS _id, contact_id, _id AS data_id, data1 AS number,"
                        + " data2 AS type, data3 AS label, data4 AS normalized_number, display_name, photo_id, starred,"
                        + " custom_ringtone, send_to_voicemail, times_contacted, last_time_contacted, lookup,"
                        + " in_visible_group, has_phone_number FROM view_data WHERE mimetype = " + PHONE);
        route(A, "raw_contacts", "raw_contacts", "raw_contacts", null, null);
        route(A, "raw_contacts/#", "raw_contacts", "raw_contacts", "_id = ?", null);
        route(A, "raw_contacts/#/data", "view_data", "data", "raw_contact_id = ?", null);
        route(A, "contacts", "view_contacts", "raw_contacts", null, null);
        route(A, "contacts/#", "view_contacts", "raw_contacts", "_id = ?", null);
        route(A, "contacts/#/data", "view_data", "data", "contact_id = ?", null);
        route(A, "data", "view_data", "data", null, null);
        route(A, "data/#", "view_data", "data", "_id = ?", null);
        route(A, "data/phones", "view_data", "data", "mimetype = " + PHONE, null);
        route(A, "data/phones/#", "view_data", "data", "mimetype = " + PHONE + " AND _id = ?", null);
        route(A, "data/emails", "view_data", "data", "mimetype = " + EMAIL, null);
        route(A, "data/emails/#", "view_data", "data", "mimetype = " + EMAIL + " AND _id = ?", null);
        route(A, "groups", "groups", "groups", null, null);
        route(A, "groups/#", "groups", "groups", "_id = ?", null);
        item("raw_contacts", "content://" + A + "/raw_contacts");
        item("data", "content://" + A + "/data");
        item("groups", "content://" + A + "/groups");
    }

    /** phone_lookup/NUMBER answers the phone rows whose number is the same phone number, as the phone compares them. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.getPath().startsWith("/phone_lookup/")) {
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
        List<String> ids = new ArrayList<String>();
        Cursor phones = db.query("view_phone_lookup", new String[] { "data_id", "number" }, null, null, null, null, null);
        while (phones.moveToNext()) {
            if (PhoneNumberUtils.compare(uri.getLastPathSegment(), phones.getString(1))) {
                ids.add(phones.getString(0));
            }
        }
        phones.close();
        String where = "data_id IN (" + TextUtils.join(",", ids) + ")";
        return db.query("view_phone_lookup", projection, TextUtils.isEmpty(selection) ? where : where + " AND (" + selection
                + ")", selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Route r = match(uri);
        if (r.write.equals("data") || uri.getBooleanQueryParameter("caller_is_syncadapter", false)) {
            return super.delete(uri, selection, selectionArgs);
        }
        if (r.write.equals("groups")) {
            String w = writeWhere(r, selection);
            db.delete("data", "mimetype = " + MEMBER + " AND data1 IN (SELECT _id FROM groups" + (w == null ? "" : " WHERE " + w)
                    + ")", args(r, uri, selectionArgs));
        }
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        values.put("dirty", 1);
        return super.update(uri, values, selection, selectionArgs);
    }
}
