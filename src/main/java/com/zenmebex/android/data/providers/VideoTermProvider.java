/*
 * Maps the videos_terms table of a gathering to a content URI and leaves the data work to
 * AbstractProvider. Each change is also forwarded to the video list URI of the same gathering, so
 * observers of videos see term updates.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

public class VideoTermProvider extends AbstractProvider {
    public static String AUTHORITY = "com.avs.tp.avsevents.VideoTermProvider";
    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // Only the collection form is registered, so a URI ending in a row id does not match.
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/videos_terms", 1);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/videos_terms");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    String getPrimaryTableName() {
        return "videos_terms";
    }

    void notifyChange(int code, Uri uri) {
        super.notifyChange(code, uri);
        getContentResolver().notifyChange(VideoProvider.getContentUri(getGatheringId(uri)), null);
    }
}
