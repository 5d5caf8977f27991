// Stand-in for the phone's call log provider (authority call_log): the calls table with the columns of CallLog.Calls
// that the app reads and writes (number, name, date, duration, type, new, ...), newest first unless told otherwise.
package standin;

public class CallLogProvider extends TableProvider {
    @Override
    protected void create() {
        sql("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, presentation INTEGER NOT NULL DEFAULT 1,"
                + " date INTEGER, duration INTEGER, type INTEGER, new INTEGER, name TEXT, numbertype INTEGER,"
                + " numberlabel TEXT, countryiso TEXT, is_read INTEGER, geocoded_location TEXT, lookup_uri TEXT,"
                + " matched_number TEXT, normalized_number TEXT, photo_id INTEGER NOT NULL DEFAULT 0, formatted_number TEXT)");
        route("call_log", "calls", "calls", "calls", null, "date DESC");
        route("call_log", "calls/#", "calls", "calls", "_id = ?", "date DESC");
        item("calls", "content://call_log/calls");
    }
}
