/*
 * Drives the content providers end to end through the application's ContentResolver. Rows go in by
 * content URI and come back through column(), while watch() counts the change notifications that
 * reach a cursor's observer. Gathering ids 1 and 2 select separate database files. The tests cover
 * the insert, update and delete cycle of each collection, link tables that also tell a parent URI,
 * narrowing to a single row URI, and refusal of URIs that are unknown or not served. They also
 * cover the replace and dirty_at rules expected of likes, social objects and media objects.
 */
package com.zenmebex.android.data.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /** Held so that no watched cursor is collected, and with it its observer. */
    private final List<Cursor> watched = new ArrayList<>();

    /**
     * Takes alternating key and value pairs and stores every value as its toString text. For
     * example, values("entity_id", 5, "kind", "post") gives entity_id "5". Columns declared
     * INTEGER convert the text back to a number.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], pairs[i + 1].toString());
        }
        return values;
    }

    private String column(Uri uri, String[] projection, String selection) {
        // Ordered by _id, with rows joined by commas. No rows gives "". A SQL NULL is appended as
        // the text "null", which the likes test relies on.
        try (Cursor cursor = resolver.query(uri, projection, selection, null, "_id")) {
            StringBuilder rows = new StringBuilder();
            while (cursor.moveToNext()) {
                rows.append(rows.length() > 0 ? "," : "").append(cursor.getString(0));
            }
            return rows.toString();
        }
    }

    /** Counts the changes that a cursor on the URI is told of. */
    private List<Uri> watch(Uri uri) {
        List<Uri> changes = new ArrayList<>();
        // The cursor is left open on purpose, because its notification URI, set in
        // AbstractProvider.query, is what makes the observer fire.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        watched.add(cursor);
        cursor.registerContentObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes.add(uri);
            }
        });
        return changes;
    }

    /** Inserts, updates and deletes a row of gathering 1 through the collection URI. */
    private void assertCollectionJob(Uri items, String column, Uri alsoTold) {
        // For plain tables both watches sit on the same URI, and each counts on its own.
        List<Uri> told = watch(items);
        List<Uri> alsoToldChanges = watch(alsoTold);
        Uri row = resolver.insert(items, values(column, 7));
        assertEquals(1, resolver.update(items, values(column, 8), "_id = ?", new String[]{row.getLastPathSegment()}));
        assertEquals("8", column(items, new String[]{column}, null));
        assertEquals(1, resolver.delete(items, column + " = ?", new String[]{"8"}));
        assertEquals("", column(items, new String[]{column}, null));
        // Three changes means one notification each for the insert, update and delete; queries
        // send none.
        assertEquals(3, told.size());
        // When alsoTold differs from items, this checks that the change also reached the parent
        // URI.
        assertEquals(3, alsoToldChanges.size());
    }

    @Test
    public void pagesTracksMeetingSurveysEventsAndVideosServeTheirTables() {
        assertCollectionJob(PageProvider.getContentUri(1), "title", PageProvider.getContentUri(1));
        assertCollectionJob(TrackProvider.getContentUri(1), "name", TrackProvider.getContentUri(1));
        assertCollectionJob(MeetingSurveyProvider.getContentUri(1), "survey_id", MeetingSurveyProvider.getContentUri(1));
        assertCollectionJob(EventProvider.getContentUri(1), "title", EventProvider.getContentUri(1));
        assertCollectionJob(VideoProvider.getContentUri(1), "title", VideoProvider.getContentUri(1));
    }

    @Test
    public void linkTablesAlsoTellEventsAndVideos() {
        // The base notifyChange tells only the given URI. These checks therefore expect link-table
        // changes to reach the events or videos URI as well.
        assertCollectionJob(EventSurveyProvider.getContentUri(1), "survey_id", EventProvider.getContentUri(1));
        assertCollectionJob(EventTrackProvider.getContentUri(1), "track_id", EventProvider.getContentUri(1));
        assertCollectionJob(VideoTermProvider.getContentUri(1), "term_id", VideoProvider.getContentUri(1));
    }

    @Test
    public void rowUrisNarrowToTheirRowAndGatheringsStayApart() {
        Uri first = resolver.insert(PageProvider.getContentUri(1), values("title", "a"));
        resolver.insert(PageProvider.getContentUri(1), values("title", "b"));
        resolver.insert(PageProvider.getContentUri(2), values("title", "other"));
        // With no rows in the table, the first insert gets _id 1, so its row URI equals
        // getContentUri(1, 1).
        assertEquals(PageProvider.getContentUri(1, 1), first);
        // The selection matches both a and b, but the row URI adds _id = ?, which leaves only a.
        assertEquals("a", column(first, new String[]{"title"}, "title = 'a' OR title = 'b'"));
        assertEquals(1, resolver.update(first, values("title", "c"), null, null));
        // The updated row keeps _id 1, so it still sorts first: "c,b".
        assertEquals("c,b", column(PageProvider.getContentUri(1), new String[]{"title"}, null));
        // Row 9 does not exist, so nothing is deleted and 0 comes back.
        assertEquals(0, resolver.delete(PageProvider.getContentUri(1, 9), null, null));
        assertEquals(1, resolver.delete(first, null, null));
        assertEquals("b", column(PageProvider.getContentUri(1), new String[]{"title"}, null));
        // Gathering 2's separate file still holds its own row.
        assertEquals("other", column(PageProvider.getContentUri(2), new String[]{"title"}, null));
    }

    @Test
    public void unknownAndRowUrisAreRefusedWhereNotServed() {
        // The row URI is built by hand. The test expects the event-track matcher not to serve it,
        // so match() throws.
        Uri trackRow = Uri.parse(EventTrackProvider.getContentUri(1) + "/1");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(trackRow, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(PageProvider.getContentUri(1, 1), values("title", "a")));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(LikeProvider.getContentUri(1, 1), values("kind", "a")));
        // Even an empty array is refused, because the code check runs before the insert loop.
        assertThrows(IllegalArgumentException.class, () -> resolver.bulkInsert(SocialObjectProvider.getContentUri(1, 1), new ContentValues[0]));
    }

    @Test
    public void likesReplaceOnEntityAndKindAndDeleteKeepsDirtyRows() {
        Uri likes = LikeProvider.getContentUri(1);
        resolver.insert(likes, values("entity_id", 5, "kind", "post", "removed_at", 1));
        // Same (entity_id, kind) as the row before it. The test expects this row to replace that
        // one, which clears removed_at to NULL, read back as "null" below.
        resolver.insert(likes, values("entity_id", 5, "kind", "post"));
        resolver.insert(likes, values("entity_id", 5, "kind", "photo", "dirty_at", 1));
        resolver.insert(likes, values("entity_id", 6, "kind", "photo"));
        assertEquals("post,photo,photo", column(likes, new String[]{"kind"}, null));
        assertEquals("null", column(likes, new String[]{"removed_at"}, "kind = 'post'"));
        // Entity 5 matches two rows, but the photo row has dirty_at set and is kept, so only 1 row
        // goes.
        assertEquals(1, resolver.delete(likes, "entity_id = ?", new String[]{"5"}));
        // A null selection still spares dirty rows: only entity 6 goes, and the dirty row for
        // entity 5 remains.
        assertEquals(1, resolver.delete(likes, null, null));
        assertEquals("5", column(likes, new String[]{"entity_id"}, null));
    }

    @Test
    public void socialObjectsReplaceAndShowWhetherTheyAreLiked() {
        Uri objects = SocialObjectProvider.getContentUri(1);
        resolver.insert(objects, values("_id", 1, "kind", "photo"));
        // A second insert with _id 1 gives back that row's URI instead of failing, as a replace
        // would.
        assertEquals(SocialObjectProvider.getContentUri(1, 1), resolver.insert(objects, values("_id", 1, "kind", "post")));
        assertEquals(2, resolver.bulkInsert(objects, new ContentValues[]{values("_id", 2, "kind", "post"), values("_id", 3, "kind", "post")}));
        resolver.insert(LikeProvider.getContentUri(1), values("entity_id", 1, "kind", "post"));
        resolver.insert(LikeProvider.getContentUri(1), values("entity_id", 2, "kind", "post", "removed_at", 1));
        resolver.insert(LikeProvider.getContentUri(1), values("entity_id", 3, "kind", "photo"));
        // Expected LIKED values: 1 for object 1, which has a live post like. Null for object 2,
        // whose like has removed_at set, and null for object 3, whose like has kind photo while
        // the object's kind is post.
        String[] liked = {SocialObjectProvider.Columns.LIKED};
        try (Cursor cursor = resolver.query(objects, liked, null, null, "_id")) {
            cursor.moveToNext();
            assertEquals(1, cursor.getLong(0));
            cursor.moveToNext();
            assertNull(cursor.getString(0));
            cursor.moveToNext();
            assertNull(cursor.getString(0));
        }
        assertEquals("0,0,0", column(objects, new String[]{SocialObjectProvider.Columns.NOT_LIKED}, null));
    }

    @Test
    public void mediaObjectsReplaceAndBulkInsert() {
        Uri objects = MediaObjectProvider.getContentUri(1);
        List<Uri> told = watch(objects);
        resolver.insert(objects, values("_id", 1, "url", "a"));
        resolver.insert(objects, values("_id", 1, "url", "b"));
        // An empty batch returns 0 and sends no notification, so the three changes counted are the
        // two inserts and the one non-empty batch.
        assertEquals(0, resolver.bulkInsert(objects, new ContentValues[0]));
        assertEquals(2, resolver.bulkInsert(objects, new ContentValues[]{values("_id", 2, "url", "c"), values("_id", 3, "url", "d")}));
        // The second insert with _id 1 replaced "a" with "b".
        assertEquals("b,c,d", column(objects, new String[]{"url"}, null));
        assertEquals(3, told.size());
    }
}
