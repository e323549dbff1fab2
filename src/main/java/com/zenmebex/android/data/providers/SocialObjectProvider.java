/*
 * Serves social objects per gathering with replace-based single and bulk inserts, like the media
 * object provider. It also offers two interchangeable projection columns that fill a liked field
 * from the likes table. A single insert is announced only when the inherited replace returns a
 * positive id. A bulk insert writes the whole batch inside one transaction.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

import net.sqlcipher.DatabaseUtils;
import net.sqlcipher.database.SQLiteDatabase;

public class SocialObjectProvider extends AbstractProvider {
    public static String AUTHORITY = "com.avs.tp.avsevents.SocialObjectProvider";
    public static UriMatcher URI_MATCHER;

    public interface Columns extends BaseColumns {
        /**
         * The subquery looks for a like that has not been removed and has the same id and kind as
         * the social object. It returns that like's entity_id, or NULL when none exists: object 7
         * with an active like gives liked = 7, and if every like is removed it gives NULL.
         */
        String LIKED = "(SELECT entity_id FROM likes WHERE likes.removed_at IS NULL AND likes.entity_id = social_objects._id AND likes.kind = social_objects.kind LIMIT 1) AS liked";
        /**
         * A constant with the same alias, so a projection can swap it in for LIKED without
         * changing how the cursor is read.
         */
        String NOT_LIKED = "0 AS liked";
    }

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/social_objects", 1);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/social_objects/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/social_objects");
    }

    public static Uri getContentUri(long gatheringId, long socialObjectId) {
        return ContentUris.withAppendedId(getContentUri(gatheringId), socialObjectId);
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    String getPrimaryTableName() { return "social_objects"; }

    public Uri insert(Uri uri, ContentValues values) {
        int code = getUriMatcher().match(uri);
        long id = replace(code, uri, values);
        // The row URI is built and announced only for a positive id; otherwise null is returned
        // and observers are not told.
        return id > 0 ? notifyInserted(code, uri, id) : null;
    }

    @Override
    int bulkInsert(int code, Uri uri, ContentValues[] valuesArray) {
        switch (code) {
            case 1:
                SQLiteDatabase db = getDatabase(getGatheringId(uri));
                DatabaseUtils.InsertHelper inserter = new DatabaseUtils.InsertHelper(db, getPrimaryTableName());
                // If a replace throws, the missing setTransactionSuccessful makes endTransaction
                // discard the whole batch.
                db.beginTransaction();
                try {
                    for (ContentValues values : valuesArray) {
                        inserter.replace(values);
                    }
                    db.setTransactionSuccessful();
                    // Returns the size of the input, so an empty array returns 0 after an empty
                    // commit.
                    return valuesArray.length;
                } finally {
                    db.endTransaction();
                    inserter.close();
                }
            default:
                throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
        }
    }
}
