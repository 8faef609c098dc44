/*
 * Stands in for the MediaStore provider by keeping file paths in an in-memory list, and install
 * registers it with Robolectric's ShadowContentResolver under the MediaStore authority. insert
 * appends the row's DATA path and returns the insert URI with a 1-based id. query looks a path up
 * and answers with that same id, so a path inserted once can be found again. Deletes and updates
 * change nothing.
 */
package com.mivorio.dev649829.app775532;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * MediaStore as Android serves it to an app that targets API 28, where a row names its file by
 * path. Robolectric's own media provider refuses such rows, as the platform does for newer apps.
 */
final class LegacyMediaStore extends ContentProvider {
    /**
     * A path's list index plus one is its row id, and entries are never removed.
     */
    private final List<String> paths = new ArrayList<>();

    static void install() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
        // Only the first selection argument is read, as the path, and the selection string is
        // ignored. After inserting "/a" and then "/b", a query for "/b" gives one row with _ID 2.
        // For an unknown path the cursor is empty. indexOf finds the first match, so a path
        // inserted twice always answers with its earlier id.
        if (paths.contains(selectionArgs[0])) {
            cursor.addRow(new Object[]{paths.indexOf(selectionArgs[0]) + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        // The id is the list size after the add, so the first insert returns the given URI with /1
        // appended.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
