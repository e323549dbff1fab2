/*
 * Exposes the events_surveys table through content URIs scoped to one gathering, and leaves
 * lookups, queries and writes to AbstractProvider. Each change is announced for its own URI and
 * also for the event list of the same gathering, so screens that watch events refresh when a
 * survey changes.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

public final class EventSurveyProvider extends AbstractProvider {
    public static String AUTHORITY = "com.avs.tp.avsevents.EventSurveyProvider";
    public static UriMatcher URI_MATCHER;

    static {
        // Code 1 matches a gathering's whole collection and code 2 matches a single row; # accepts
        // only digits.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events_surveys", 1);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events_surveys/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/events_surveys");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    String getPrimaryTableName() {
        return "events_surveys";
    }

    void notifyChange(int code, Uri uri) {
        super.notifyChange(code, uri);
        getContentResolver().notifyChange(EventProvider.getContentUri(getGatheringId(uri)), null);
    }
}
