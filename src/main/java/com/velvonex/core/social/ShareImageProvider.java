package com.velvonex.core.social;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lends the image being shared, read-only, to the app the share sheet hands it to
 * (content://&lt;package&gt;.velvonex.share/&lt;name&gt;, a file in the cache's "share" folder).
 */
public class ShareImageProvider extends ContentProvider {

    /** Keeps the image as the one shared file and answers the Uri that lends it. */
    static Uri save(Context context, byte[] image) throws IOException {
        File dir = new File(context.getCacheDir(), "share");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("no folder " + dir);
        }
        // PNG data starts with 0x89; anything else is sent as JPEG.
        String name = image[0] == (byte) 0x89 ? "share.png" : "share.jpg";
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(image);
        }
        return Uri.parse("content://" + context.getPackageName() + ".velvonex.share/" + name);
    }

    private File file(Uri uri) throws FileNotFoundException {
        File file = new File(new File(getContext().getCacheDir(), "share"), String.valueOf(uri.getLastPathSegment()));
        if (!file.isFile()) {
            throw new FileNotFoundException(uri.toString());
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return String.valueOf(uri.getLastPathSegment()).endsWith(".png") ? "image/png" : "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        try {
            File file = file(uri);
            cursor.addRow(new Object[]{file.getName(), file.length()});
        } catch (FileNotFoundException e) {
            // no row for a file that is gone
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
