package com.obnodor.bodyshapeeditor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.Intent;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stands in for the device's media provider: the images table in SQLite, with the columns in
 * a default order of its own, as a device's provider has, queried through SQLiteQueryBuilder
 * as the platform's provider does (it wraps the selection in parentheses).
 */
public class MediaStoreTable extends ContentProvider {
    SQLiteDatabase db;

    static MediaStoreTable register() {
        return Robolectric.setupContentProvider(MediaStoreTable.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, datetaken INTEGER, _data TEXT, date_added INTEGER)");
        return true;
    }

    /** Writes a small real PNG at file. */
    static File writeImage(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Writes the file and adds its row; as on a device, the bucket is the file's folder. */
    File add(File file, long date) throws IOException {
        writeImage(file);
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("bucket_id", file.getParent().toLowerCase().hashCode());
        row.put("bucket_display_name", file.getParentFile().getName());
        row.put("datetaken", date);
        row.put("_display_name", file.getName());
        row.put("date_added", date);
        db.insertOrThrow("images", null, row);
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("images");
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** MediaStore.scanFile, which Android calls on a camera intent's file output: adds the file. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        ContentValues row = new ContentValues();
        row.put("_data", arg);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insertOrThrow("images", null, row)));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
