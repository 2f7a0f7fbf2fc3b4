/*
 * A stand-in for the phone's media provider (MediaStore, authority "media"), test code, not the
 * real provider: Robolectric has none. It answers only MediaStore.scanFile ("scan_file"), which
 * Android 11 and later call when an app targeting an older SDK hands the camera a file:// Uri in
 * EXTRA_OUTPUT: the file gets a content Uri under MediaStore.Images. Register it in a test with
 * Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private final List<String> files = new ArrayList<>();

    /** The files scanned, in order; the n-th has id n under MediaStore.Images.Media.EXTERNAL_CONTENT_URI. */
    public List<String> files() {
        return files;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method)) {
            files.add(arg);
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size()));
        }
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
