/*
 * Serves the likes table of one gathering through content URIs. New likes are written with an SQL
 * replace, and each delete is routed through an extra dirty-at condition before the inherited
 * delete runs.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;

public class LikeProvider extends AbstractProvider {
    public static String AUTHORITY = "com.avs.tp.avsevents.LikeProvider";
    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/likes", 1);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/likes/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/likes");
    }

    public static Uri getContentUri(long gatheringId, long likeId) {
        return ContentUris.withAppendedId(getContentUri(gatheringId), likeId);
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    @Override
    String getPrimaryTableName() {
        return "likes";
    }

    @Override
    long insert(int code, Uri uri, ContentValues values) {
        // Only the collection URI (code 1) accepts inserts. A replace removes any row that clashes
        // on a unique key and writes the new one, then returns the new row id, or -1 on failure.
        switch (code) {
            case 1:
                return getDatabase(getGatheringId(uri))
                        .replace(getPrimaryTableName(), null, values);
            default:
                throw new IllegalArgumentException("Unsupported URI for insertion: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        // The caller's where clause is rewritten by addDirtyAtCondition first, so each delete
        // through this provider carries that extra condition.
        return super.delete(uri, addDirtyAtCondition(where), selectionArgs);
    }
}
