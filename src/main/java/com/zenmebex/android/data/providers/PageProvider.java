/*
 * Exposes the pages table of each gathering through content URIs and leaves all data work to
 * AbstractProvider.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.UriMatcher;
import android.net.Uri;

public class PageProvider extends AbstractProvider {
    public static String AUTHORITY = "com.avs.tp.avsevents.PageProvider";
    public static UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/pages", 1);
        URI_MATCHER.addURI(AUTHORITY, "gatherings/#/pages/#", 2);
    }

    public static Uri getContentUri(long gatheringId) {
        return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/pages");
    }

    public static Uri getContentUri(long gatheringId, long pageId) {
        // Appends the row id to the collection URI: gathering 3 and page 12 give
        // .../gatherings/3/pages/12, which the matcher maps to code 2.
        return ContentUris.withAppendedId(getContentUri(gatheringId), pageId);
    }

    @Override
    UriMatcher getUriMatcher() {
        return URI_MATCHER;
    }

    String getPrimaryTableName() {
        return "pages";
    }
}
