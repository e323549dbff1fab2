/*
 * Stores media objects per gathering and overrides both single and bulk insertion so that rows are
 * written with replace semantics. A single insert goes through the inherited replace helper and is
 * announced only when it succeeds. A bulk insert writes all rows of a batch in one transaction
 * through an InsertHelper.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;

import net.sqlcipher.DatabaseUtils;
import net.sqlcipher.database.SQLiteDatabase;

public class MediaObjectProvider extends AbstractProvider {
    public static String AUTHORITY = "com.avs.tp.avsevents.MediaObjectProvider";
    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/media_objects", 1);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/media_objects/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/media_objects");
    }

    public static Uri getContentUri(long gatheringId, long mediaObjectId) {
        return ContentUris.withAppendedId(getContentUri(gatheringId), mediaObjectId);
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    String getPrimaryTableName() { return "media_objects"; }

    public Uri insert(Uri uri, ContentValues values) {
        int code = getUriMatcher().match(uri);
        long id = replace(code, uri, values);
        // A non-positive id counts as a failed write: no change is announced and the caller gets
        // null instead of a row URI.
        return id > 0 ? notifyInserted(code, uri, id) : null;
    }

    @Override
    int bulkInsert(int code, Uri uri, ContentValues[] valuesArray) {
        switch (code) {
            case 1:
                SQLiteDatabase db = getDatabase(getGatheringId(uri));
                DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(db, getPrimaryTableName());
                // One transaction around the loop keeps the batch atomic: if any replace throws,
                // setTransactionSuccessful is skipped and endTransaction rolls every row back.
                db.beginTransaction();
                try {
                    for (ContentValues values : valuesArray) {
                        inserter.replace(values);
                    }
                    db.setTransactionSuccessful();
                    // The count is the array length, so an empty array commits nothing and returns
                    // 0.
                    return valuesArray.length;
                } finally {
                    // The transaction is ended before the helper is closed, and both happen
                    // whether the loop finished or threw.
                    db.endTransaction();
                    inserter.close();
                }
            default:
                throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
        }
    }
}
