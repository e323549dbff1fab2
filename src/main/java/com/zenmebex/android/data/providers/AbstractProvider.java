/*
 * Serves a subclass's single table out of a separate SQLCipher database for each gathering, and
 * routes every call by the subclass's UriMatcher code. Each public call resolves the code first,
 * either through match() or straight from the matcher for inserts. It then takes the gathering id
 * from the path, gets the cached database from getDatabase, and runs the SQL. For row URIs,
 * where() and whereArgs() add the row id. Calls that change rows end in notifyChange, so cursors
 * opened by query() on the same URI hear of them. All providers share the static DATABASES map.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves one table of a gathering's own database at .../gatherings/<id>/<table> (code 1) and
 * .../gatherings/<id>/<table>/<row> (code 2).
 */
public abstract class AbstractProvider extends ContentProvider {
    /** Each gathering's database, created on its first open. */
    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY, title TEXT)",
            "CREATE TABLE IF NOT EXISTS videos (_id INTEGER PRIMARY KEY, title TEXT)",
            "CREATE TABLE IF NOT EXISTS pages (_id INTEGER PRIMARY KEY, title TEXT)",
            "CREATE TABLE IF NOT EXISTS media_objects (_id INTEGER PRIMARY KEY, url TEXT)",
            "CREATE TABLE IF NOT EXISTS social_objects (_id INTEGER PRIMARY KEY, kind TEXT)",
            "CREATE TABLE IF NOT EXISTS likes (_id INTEGER PRIMARY KEY, entity_id INTEGER, kind TEXT,"
                    + " removed_at INTEGER, dirty_at INTEGER, UNIQUE (entity_id, kind))",
            "CREATE TABLE IF NOT EXISTS tracks (_id INTEGER PRIMARY KEY, track_id INTEGER, name TEXT,"
                    + " color TEXT, position INTEGER)",
            "CREATE TABLE IF NOT EXISTS events_tracks (_id INTEGER PRIMARY KEY, event_id INTEGER, track_id INTEGER)",
            "CREATE TABLE IF NOT EXISTS events_surveys (_id INTEGER PRIMARY KEY, event_id INTEGER, survey_id INTEGER)",
            "CREATE TABLE IF NOT EXISTS meetings_surveys (_id INTEGER PRIMARY KEY, meeting_id INTEGER, survey_id INTEGER)",
            "CREATE TABLE IF NOT EXISTS videos_terms (_id INTEGER PRIMARY KEY, video_id INTEGER, term_id INTEGER)",
    };

    /** Opened databases by file, shared by all providers of the process. */
    private static final Map<String, SQLiteDatabase> DATABASES = new HashMap<>();

    /**
     * The subclass's matcher must give 1 for the collection URI and 2 for a row URI. where(),
     * whereArgs() and getDatabaseForInsertion test exactly those numbers.
     */
    abstract UriMatcher getUriMatcher();

    /**
     * Used verbatim in every SQL call, so it must name a table created by SCHEMA.
     */
    abstract String getPrimaryTableName();

    @Override
    public boolean onCreate() {
        // Runs before any database is opened, since every later call goes through
        // openOrCreateDatabase.
        SQLiteDatabase.loadLibs(getContext());
        return true;
    }

    ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    long getGatheringId(Uri uri) {
        // Segment 1 follows "gatherings". For .../gatherings/42/events/7 the segments are
        // [gatherings, 42, events, 7], which gives 42.
        return Long.parseLong(uri.getPathSegments().get(1));
    }

    SQLiteDatabase getDatabase(long gatheringId) {
        // One file per gathering, for example gathering_42.db, so gatherings never share rows.
        File file = getContext().getDatabasePath("gathering_" + gatheringId + ".db");
        // The lock keeps two threads or providers from opening the same file twice and running the
        // schema on both handles.
        synchronized (DATABASES) {
            SQLiteDatabase db = DATABASES.get(file.getPath());
            if (db == null) {
                // Creates the databases folder if it is not there yet; the result is not checked.
                file.getParentFile().mkdirs();
                db = SQLiteDatabase.openOrCreateDatabase(file, "", null);
                // Runs on the first open in each process. IF NOT EXISTS leaves existing tables as
                // they are, so a changed column list in SCHEMA never reaches a file that already
                // exists.
                for (String statement : SCHEMA) {
                    db.execSQL(statement);
                }
                // Cached by path and never closed here, so later calls reuse the same handle.
                DATABASES.put(file.getPath(), db);
            }
            return db;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An unknown URI throws here, before any database is opened.
        int code = match(uri);
        Cursor cursor = getDatabase(getGatheringId(uri)).query(getPrimaryTableName(), projection,
                where(code, selection), whereArgs(code, uri, selectionArgs), null, null, sortOrder);
        // Ties the cursor to this URI, so its observers hear later notifyChange calls on it.
        cursor.setNotificationUri(getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Uses the matcher directly. An unknown URI gives NO_MATCH, which getDatabaseForInsertion
        // then refuses along with row URIs, because only code 1 passes.
        int code = getUriMatcher().match(uri);
        long id = insert(code, uri, values);
        // A failed insert returns -1, which gives null and sends no notification.
        return id > 0 ? notifyInserted(code, uri, id) : null;
    }

    /**
     * bulkInsert calls this for every row, so an override changes both insert paths.
     */
    long insert(int code, Uri uri, ContentValues values) {
        return getDatabaseForInsertion(code, uri).insert(getPrimaryTableName(), null, values);
    }

    /**
     * On a conflict over _id or a UNIQUE key, the old row is dropped and the new one inserted,
     * instead of the insert failing.
     */
    long replace(int code, Uri uri, ContentValues values) {
        return getDatabaseForInsertion(code, uri).replace(getPrimaryTableName(), null, values);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int code = getUriMatcher().match(uri);
        // One notification covers the whole batch; the per-row insert(code, ...) never notifies.
        int count = bulkInsert(code, uri, values);
        if (count > 0) {
            notifyChange(code, uri);
        }
        return count;
    }

    int bulkInsert(int code, Uri uri, ContentValues[] valuesArray) {
        // The code is checked here before the transaction starts, so a row URI throws with no
        // transaction open. Every row then goes through this same cached handle.
        SQLiteDatabase db = getDatabaseForInsertion(code, uri);
        db.beginTransaction();
        try {
            for (ContentValues values : valuesArray) {
                insert(code, uri, values);
            }
            db.setTransactionSuccessful();
            // Returns the array length, not a count of rows that went in. An empty array gives 0,
            // and then no notification.
            return valuesArray.length;
        } finally {
            // Without setTransactionSuccessful, which is the case when an exception left the loop
            // early, this rolls back every row of the batch.
            db.endTransaction();
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        // For a row URI, the caller's selection is ANDed with the row's _id, so nothing outside
        // that row can change.
        int count = getDatabase(getGatheringId(uri)).update(getPrimaryTableName(), values,
                where(code, selection), whereArgs(code, uri, selectionArgs));
        if (count > 0) {
            notifyChange(code, uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        int count = getDatabase(getGatheringId(uri)).delete(getPrimaryTableName(),
                where(code, selection), whereArgs(code, uri, selectionArgs));
        if (count > 0) {
            notifyChange(code, uri);
        }
        return count;
    }

    Uri notifyInserted(int code, Uri uri, long id) {
        notifyChange(code, uri);
        // For example, .../gatherings/1/pages with id 1 gives .../gatherings/1/pages/1, a code-2
        // URI of the same provider.
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Every change path ends here with its code. This body tells only the given URI.
     */
    void notifyChange(int code, Uri uri) {
        getContentResolver().notifyChange(uri, null);
    }

    /** Keeps rows whose dirty_at is set; adds no ? placeholder. */
    String addDirtyAtCondition(String where) {
        // For example, "entity_id = ?" becomes "(entity_id = ?) AND (dirty_at IS NULL)". A null or
        // empty where becomes just "dirty_at IS NULL".
        return DatabaseUtils.concatenateWhere(where, "dirty_at IS NULL");
    }

    private int match(Uri uri) {
        int code = getUriMatcher().match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return code;
    }

    private SQLiteDatabase getDatabaseForInsertion(int code, Uri uri) {
        // Only collection URIs take inserts.
        if (code != 1) {
            throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
        }
        return getDatabase(getGatheringId(uri));
    }

    private static String where(int code, String selection) {
        // On .../pages/1, the selection "title = 'a'" becomes "(title = 'a') AND (_id = ?)", so
        // the ? comes last.
        return code == 2 ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
    }

    private static String[] whereArgs(int code, Uri uri, String[] selectionArgs) {
        // The row id is appended last to match the ? that where() appended last. For example,
        // ["8"] on row 3 gives ["8", "3"], and null on row 3 gives ["3"].
        return code == 2
                ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()})
                : selectionArgs;
    }
}
