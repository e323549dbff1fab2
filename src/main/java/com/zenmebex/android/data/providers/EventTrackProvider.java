/*
 * Maps the events_tracks table of one gathering to a content URI and relies on AbstractProvider
 * for the data work. Every change is also forwarded to observers of that gathering's events.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

public class EventTrackProvider extends AbstractProvider {
    public static String AUTHORITY = "com.avs.tp.avsevents.EventTrackProvider";
    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // Only the collection form is registered, so a URI that ends in a row id gets
        // UriMatcher.NO_MATCH.
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events_tracks", 1);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/events_tracks");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    String getPrimaryTableName() {
        return "events_tracks";
    }

    void notifyChange(int code, Uri uri) {
        super.notifyChange(code, uri);
        getContentResolver().notifyChange(EventProvider.getContentUri(getGatheringId(uri)), null);
    }
}
