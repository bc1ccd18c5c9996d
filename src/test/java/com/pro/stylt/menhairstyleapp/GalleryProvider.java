package com.pro.stylt.menhairstyleapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Plays the device's media store for the tests: every image URI it is asked for has one row whose
 * DATA column is photoPath, or no row while photoPath is null. Its media scan of a file hands
 * back the file's own file:// URI.
 */
public class GalleryProvider extends ContentProvider {
    public static String photoPath;

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (photoPath != null) {
            cursor.addRow(new Object[]{photoPath});
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle scanned = new Bundle();
        scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
        return scanned;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
