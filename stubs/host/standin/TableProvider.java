// Base of the stand-ins for the phone's own content providers (contacts, call log, SMS/MMS, SIM): a provider whose URIs
// map onto the tables and views of one in-memory SQLite database, which lives as long as the provider (one per test).
// A route names the table or view that a URI reads, the table that it writes, and a fixed selection whose "?" take the
// URI's "#" and "*" segments in order; an insert through the route also gets that selection's "column = value" pairs.
// Queries are built as the phone's providers build them, with the projection spliced into the SELECT as it is.
package standin;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class TableProvider extends ContentProvider {
    protected SQLiteDatabase db;
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final List<Route> routes = new ArrayList<Route>();
    private final Map<String, String> items = new HashMap<String, String>();
    private final Set<String> authorities = new LinkedHashSet<String>();

    protected static final class Route {
        final String[] path;
        final String read, write, where, sort;

        Route(String path, String read, String write, String where, String sort) {
            this.path = path == null ? new String[0] : path.split("/");
            this.read = read;
            this.write = write;
            this.where = where;
            this.sort = sort;
        }
    }

    /** Creates the tables, views and triggers and declares the routes. */
    protected abstract void create();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        create();
        return true;
    }

    protected void sql(String... statements) {
        for (String s : statements) {
            db.execSQL(s);
        }
    }

    protected void route(String authority, String path, String read, String write, String where, String sort) {
        matcher.addURI(authority, path, routes.size());
        routes.add(new Route(path, read, write, where, sort));
        authorities.add(authority);
    }

    /** The URI that an insert into the table answers with, before the new row's id. */
    protected void item(String table, String uri) {
        items.put(table, uri);
    }

    protected Route match(Uri uri) {
        int i = matcher.match(uri);
        if (i < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return routes.get(i);
    }

    protected static String where(Route r, String selection) {
        if (TextUtils.isEmpty(selection)) {
            return r.where;
        }
        return r.where == null ? selection : r.where + " AND (" + selection + ")";
    }

    /** The selection for a write: through the read view's _id when the route reads a view. */
    protected static String writeWhere(Route r, String selection) {
        String w = where(r, selection);
        if (r.read.equals(r.write)) {
            return w;
        }
        return "_id IN (SELECT _id FROM " + r.read + (w == null ? "" : " WHERE " + w) + ")";
    }

    protected static String[] args(Route r, Uri uri, String[] selectionArgs) {
        List<String> a = new ArrayList<String>();
        for (int i = 0; i < r.path.length; i++) {
            if (r.path[i].equals("#") || r.path[i].equals("*")) {
                a.add(uri.getPathSegments().get(i));
            }
        }
        if (selectionArgs != null) {
            a.addAll(Arrays.asList(selectionArgs));
        }
        return a.isEmpty() ? null : a.toArray(new String[a.size()]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Route r = match(uri);
        return db.query(r.read, projection, where(r, selection), args(r, uri, selectionArgs), null, null,
                TextUtils.isEmpty(sortOrder) ? r.sort : sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Route r = match(uri);
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        if (r.where != null) {
            String[] a = args(r, uri, null);
            int next = 0;
            for (String pair : r.where.split(" AND ")) {
                String[] kv = pair.split(" = ");
                String value = kv[1].trim();
                v.put(kv[0].trim(), value.equals("?") ? a[next++] : value.replace("'", ""));
            }
        }
        long id = insert(r.write, v);
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(Uri.parse(items.get(r.write)), id);
    }

    /** Inserts the row and answers its id; the stand-ins fill in what the phone's provider fills in here. */
    protected long insert(String table, ContentValues values) {
        return db.insert(table, "_id", values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Route r = match(uri);
        int n = db.update(r.write, values, writeWhere(r, selection), args(r, uri, selectionArgs));
        if (n > 0) {
            notifyChange(uri);
        }
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Route r = match(uri);
        int n = db.delete(r.write, writeWhere(r, selection), args(r, uri, selectionArgs));
        if (n > 0) {
            notifyChange(uri);
        }
        return n;
    }

    /** Runs the operations in one transaction; back references are resolved by the operations themselves. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /** Tells observers of the URI, and of the provider's other authorities, that the data changed. */
    protected void notifyChange(Uri uri) {
        ContentResolver cr = getContext().getContentResolver();
        cr.notifyChange(uri.buildUpon().clearQuery().build(), null);
        for (String a : authorities) {
            if (!a.equals(uri.getAuthority())) {
                cr.notifyChange(Uri.parse("content://" + a + "/"), null);
            }
        }
    }

    /**
     * This answers null for every URI, whereas the phone's providers answer a MIME type for the
     * URIs they know.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
