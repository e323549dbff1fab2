/*
 * Serves the tracks table of one gathering through content URIs and leaves the data work to
 * AbstractProvider. It publishes table-qualified column names for use in projections and sort
 * orders.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

public class TrackProvider extends AbstractProvider {
    /**
     * Each name carries the tracks table prefix so it stays unambiguous when tracks is joined with
     * another table that has the same columns. _ID hides BaseColumns._ID, so
     * TrackProvider.Columns._ID is tracks._id and not plain _id.
     */
    public interface Columns extends BaseColumns {
        String COLOR    = "tracks.color";
        String NAME     = "tracks.name";
        String POSITION = "tracks.position";
        String TRACK_ID = "tracks.track_id";
        String _ID      = "tracks._id";
    }

    public static String AUTHORITY = "com.avs.tp.avsevents.TrackProvider";
    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // Code 1 addresses all tracks of a gathering and code 2 addresses one track by numeric id.
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/tracks", 1);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/tracks/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/tracks");
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    String getPrimaryTableName() {
        return "tracks";
    }
}
