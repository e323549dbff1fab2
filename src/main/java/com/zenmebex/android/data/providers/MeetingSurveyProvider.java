/*
 * Maps the meetings_surveys table of a gathering to content URIs, with code 1 for the collection
 * and code 2 for a single row. All query, write and notification work comes unchanged from
 * AbstractProvider.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

public final class MeetingSurveyProvider extends AbstractProvider {
    public static String AUTHORITY = "com.avs.tp.avsevents.MeetingSurveyProvider";
    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/meetings_surveys", 1);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/meetings_surveys/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/meetings_surveys");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    String getPrimaryTableName() {
        return "meetings_surveys";
    }
}
