// Stand-in for the phone's SIM provider (authority icc): the ADN list content://icc/adn with rows (_id, name, number,
// emails). As on the phone, an insert takes the values tag and number (and emails), an update finds the row by tag and
// number and writes newTag and newNumber, and a delete reads tag and number out of the where text (tag='..' AND
// number='..'; a "?" there takes the next selection argument).
package standin;

import android.content.ContentValues;
import android.net.Uri;

public class IccProvider extends TableProvider {
    @Override
    protected void create() {
        sql("CREATE TABLE adn (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, emails TEXT)");
        route("icc", "adn", "adn", "adn", null, null);
        item("adn", "content://icc/adn");
    }

    @Override
    protected long insert(String table, ContentValues values) {
        ContentValues row = new ContentValues();
        row.put("name", values.getAsString("tag"));
        row.put("number", values.getAsString("number"));
        row.put("emails", values.getAsString("emails"));
        return super.insert(table, row);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        match(uri);
        ContentValues row = new ContentValues();
        row.put("name", values.getAsString("newTag"));
        row.put("number", values.getAsString("newNumber"));
        return write(uri, row, values.getAsString("tag"), values.getAsString("number"));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        match(uri);
        String tag = null, number = null;
        int next = 0;
        for (String pair : selection.split(" AND ")) {
            String[] kv = pair.split("=", 2);
            String value = kv[1].trim();
            value = value.equals("?") ? selectionArgs[next++] : value.replaceAll("^'|'$", "");
            if (kv[0].trim().equals("tag")) {
                tag = value;
            } else if (kv[0].trim().equals("number")) {
                number = value;
            }
        }
        return write(uri, null, tag, number);
    }

    /** Updates (row given) or deletes the first record with the name and number; null and "" count as the same. */
    private int write(Uri uri, ContentValues row, String tag, String number) {
        String where = "_id = (SELECT MIN(_id) FROM adn WHERE COALESCE(name, '') = ? AND COALESCE(number, '') = ?)";
        String[] args = { tag == null ? "" : tag, number == null ? "" : number };
        int n = row == null ? db.delete("adn", where, args) : db.update("adn", row, where, args);
        if (n > 0) {
            notifyChange(uri);
        }
        return n;
    }
}
