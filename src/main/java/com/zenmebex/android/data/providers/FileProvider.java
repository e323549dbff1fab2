/*
 * Creates and moves image files in the shared public Pictures directory and turns them into
 * content URIs through the androidx FileProvider, so another app can be given access to a file.
 * New files get a timestamped name from File.createTempFile. moveFileToPictures reserves such a
 * name and then renames the source file onto it. getImageFileForUri maps a URI back to a file by
 * its last path segment.
 */
package com.zenmebex.android.data.providers;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileProvider extends androidx.core.content.FileProvider {

    public static Uri getUriForImageFile(Context context) throws IOException {
        return getUriForFile(context, getTempFileForImage());
    }

    public static Uri moveFileToPictures(Context context, Uri uri) throws IOException {
        String filepath = uri.getPath();
        File fromFile = new File(filepath);
        if (!fromFile.exists()) {
            throw new FileNotFoundException(filepath);
        }
        // The suffix is taken from the last dot in the file name, e.g. "/x/photo.png" gives ".png";
        // a name without a dot gives no suffix.
        String name = fromFile.getName();
        int dot = name.lastIndexOf('.');
        File toFile = createPicturesTempFile(dot < 0 ? "" : name.substring(dot));
        // The URI is built for the destination before the rename, so a directory that the
        // provider's path configuration does not cover makes this call fail while the source file
        // is still in place.
        Uri result = getUriForFile(context, toFile);
        if (!fromFile.renameTo(toFile)) {
            throw new IOException("Could not move file into provider: " + filepath);
        }
        return result;
    }

    private static File getTempFileForImage() throws IOException {
        return createPicturesTempFile(".jpg");
    }

    private static Uri getUriForFile(Context context, File file) {
        // This authority must match the one declared for the provider in the manifest, or the
        // androidx FileProvider cannot resolve it.
        return getUriForFile(context, "com.avs.tp.avsevents.fileprovider", file);
    }

    public static File getImageFileForUri(Uri uri) throws FileNotFoundException {
        File rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Only the last segment is used, so a URI whose path ends in GD_x.jpg maps to
        // Pictures/GD_x.jpg whatever comes before it.
        File imageFile = new File(rootPath, uri.getLastPathSegment());
        if (!imageFile.exists()) {
            throw new FileNotFoundException(imageFile.getAbsolutePath());
        }
        return imageFile;
    }

    private static File createPicturesTempFile(String suffix) throws IOException {
        // Names start with GD_, then the date and time to the second, then an underscore.
        // createTempFile then adds a random number and the suffix, so two calls in the same second
        // still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return createPicturesTempFile("GD_" + timeStamp + "_", suffix);
    }

    private static File createPicturesTempFile(String prefix, String suffix) throws IOException {
         return File.createTempFile(prefix, suffix, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }
}
