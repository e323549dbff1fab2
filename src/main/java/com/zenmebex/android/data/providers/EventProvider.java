/*
 * Binds the base class to the events table. Its matcher sends .../gatherings/<id>/events to 1 and
 * .../events/<n> to 2, and getContentUri builds the collection URI that queries use and that
 * inserts extend with the new row id.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

public class EventProvider extends AbstractProvider {
    public static String AUTHORITY = "com.avs.tp.avsevents.EventProvider";
    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events", 1);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/events");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    String getPrimaryTableName() {
        return "events";
    }
}
