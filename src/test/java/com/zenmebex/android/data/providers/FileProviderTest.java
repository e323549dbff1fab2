/*
 * Robolectric tests of FileProvider's static helpers against a faked external storage. The helpers
 * create an empty image file or move an existing file into Pictures, hand it out as a content URI
 * of the app's file-provider authority, and map such a URI back to its File. Each test first
 * points external storage at one temporary directory and makes sure Pictures exists in it. The
 * assertions fix the GD_ naming, how the suffix is kept, and that missing files are refused with
 * FileNotFoundException.
 */
package com.zenmebex.android.data.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class FileProviderTest {
    /** One external storage for every test, as androidx's FileProvider caches its roots. */
    private static Path storage;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void layOutStorageAsOnADevice() throws IOException {
        // Null only before the first test; later tests reuse the same directory.
        if (storage == null) {
            storage = Files.createTempDirectory("storage");
        }
        // Both getters point at the same folder, so Pictures ends up under storage whichever one
        // the helpers read.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // Made up front, because the test at getUriForImageFile expects exactly this folder as the
        // file's parent.
        Files.createDirectories(storage.resolve("Pictures"));
    }

    @Test
    public void getUriForImageFileMakesAnEmptyJpegInPictures() throws IOException {
        Uri uri = FileProvider.getUriForImageFile(context);
        assertEquals("com.avs.tp.avsevents.fileprovider", uri.getAuthority());
        File file = FileProvider.getImageFileForUri(uri);
        assertEquals(storage.resolve("Pictures").toFile(), file.getParentFile());
        // The name is GD_, eight digits, an underscore, six digits, an underscore, any text, then
        // .jpg.
        assertTrue(file.getName().matches("GD_\\d{8}_\\d{6}_.*\\.jpg"));
        assertEquals(0, file.length());
    }

    @Test
    public void moveFileToPicturesKeepsTheSuffix() throws IOException {
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Uri uri = FileProvider.moveFileToPictures(context, Uri.fromFile(photo));
        File moved = FileProvider.getImageFileForUri(uri);
        assertTrue(moved.getName().startsWith("GD_") && moved.getName().endsWith(".png"));
        assertEquals(3, moved.length());
        // The source is gone after the move, so moving it again must throw FileNotFoundException.
        assertFalse(photo.exists());
        assertThrows(FileNotFoundException.class, () -> FileProvider.moveFileToPictures(context, Uri.fromFile(photo)));

        // The directory has a dot in its name but the file has none. The moved name must still
        // have no dot, so the suffix comes from the file name alone.
        File capture = new File(Files.createTempDirectory("camera.d").toFile(), "capture");
        Files.write(capture.toPath(), new byte[]{4});
        File movedCapture = FileProvider.getImageFileForUri(FileProvider.moveFileToPictures(context, Uri.fromFile(capture)));
        assertFalse(movedCapture.getName().contains("."));
        assertEquals(1, movedCapture.length());
    }

    @Test
    public void getImageFileForUriRefusesAMissingFile() {
        // This URI carries the provider's authority but points at a file that was never created.
        Uri uri = Uri.parse("content://com.avs.tp.avsevents.fileprovider/pictures/missing.jpg");
        assertThrows(FileNotFoundException.class, () -> FileProvider.getImageFileForUri(uri));
    }
}
