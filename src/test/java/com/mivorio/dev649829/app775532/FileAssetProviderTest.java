/*
 * Checks the content provider that serves app assets at the authority followed by the asset path.
 * Open, getType and query are each checked against the asset itself. A present asset reports its
 * name, byte size, JPEG type, and its name again in the DATA column. A missing asset fails to open
 * but still answers a query with its name and no size column.
 */
package com.mivorio.dev649829.app775532;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String AUTHORITY = "content://com.mivorio.dev649829.app775532.provider.FileAssetProvider/";
    private static final String PHOTO = "Gallery142393/gallery_775532_649829_142393/photo_1.jpg";

    @Test
    public void servesAPresentAssetWithItsNameSizeAndType() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(AUTHORITY + PHOTO);
        // The expected size is read straight from the asset, so the test holds whatever
        // photo_1.jpg contains.
        long size = RuntimeEnvironment.getApplication().getAssets().openFd(PHOTO).getLength();

        try (AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertEquals(size, typed.getLength());
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(size, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            // The DATA column holds the bare file name, not a file path.
            assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
    }

    @Test
    public void aMissingAssetIsNotFoundAndHasNoSize() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(AUTHORITY + "Gallery142393/none.jpg");
        try {
            // fail() runs only if no exception is thrown; a missing asset must surface as
            // FileNotFoundException.
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message carries the full content URI, not just the asset path.
            assertEquals("Unable to open " + uri, e.getMessage());
        }
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // The SIZE column is absent from the cursor altogether, not null, so getColumnIndex
            // gives -1.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
            assertTrue(cursor.moveToFirst());
            // The display name still comes from the last path segment even though no file backs
            // it.
            assertEquals("none.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
    }
}
