/*
 * Serves files bundled in the app's assets through a content provider, taking each URI path
 * without its leading slash as the asset path. The AssetManager captured in onCreate must be set
 * before any open or query call. openAssetFile and openTypedAssetFile open the asset as a
 * descriptor and turn any IOException into FileNotFoundException with a localized message. query
 * returns one row describing the asset, and both getType and query report the type as JPEG.
 * Insert, update and delete change nothing.
 */
package com.mivorio.dev649829.app775532;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // All open and query methods read assets through this field.
        assetManager = getContext().getAssets();
        return true;
    }

    private static String getErrorMessage(Uri uri) {
        // Formats the URI into a string resource through the application instance, so that
        // instance must exist when an open fails.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Asset path is the URI path without its leading slash
        String innerPath = uri.getPath().substring(1);
        if (innerPath == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
        try {
            // openFd only succeeds for assets stored uncompressed in the package; a compressed or
            // missing asset throws IOException, which is rethrown below.
            return assetManager.openFd(innerPath);
        } catch (IOException e) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri,
                                                  String mimeTypeFilter,
                                                  Bundle opts) throws FileNotFoundException {
        // The MIME filter and options are not consulted, so this behaves the same as
        // openAssetFile.
        String innerPath = uri.getPath().substring(1);
        if (innerPath == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
        try {
            return assetManager.openFd(innerPath);
        } catch (IOException e) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Returns JPEG for every URI, whatever the asset actually holds.
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {
        AssetFileDescriptor fd = null;
        long fileSize = 0;
        // For a URI path of "/images/a.jpg" this gives "images/a.jpg", and the last path segment
        // used below is "a.jpg".
        String innerPath = uri.getPath().substring(1);
        if (innerPath != null) {
            try {
                fd = assetManager.openFd(innerPath);
                if (fd != null) {
                    fileSize = fd.getLength();
                    // Only the length is needed, so the descriptor is closed at once.
                    fd.close();
                }
            } catch (IOException e) {
            }
        }

        // The size column is only reported when the asset length is known
        String[] mProjection = (fileSize == 0) ?
                new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA} :
                new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(mProjection);
        if (fileSize == 0) {
            // The data column holds only the last path segment, not a filesystem path.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
