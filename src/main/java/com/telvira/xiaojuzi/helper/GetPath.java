package com.telvira.xiaojuzi.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.telvira.xiaojuzi.utils.HanlinLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns picked content into files the app can read and upload.
 */
public class GetPath {

    private static final String TAG = GetPath.class.getSimpleName();

    /**
     * A file path for the uri: its own path for a file uri, the media store's path when that file
     * is readable, otherwise a copy in the cache directory under the content's display name.
     * Null when the content cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        // A file uri already names a path, so it is returned without checking that the file
        // exists.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // This is the copy's fallback name for when the provider reports no display name.
        String name = uri.getLastPathSegment();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndex returns -1 for an absent column. DATA may also point to a file
                // the app cannot read, which canRead decides below.
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (dataIndex >= 0) {
                    path = cursor.getString(dataIndex);
                }
                if (nameIndex >= 0 && cursor.getString(nameIndex) != null) {
                    name = cursor.getString(nameIndex);
                }
            }
            cursor.close();
        }
        if (path != null && new File(path).canRead()) {
            return path;
        }
        // getName drops any directory part of the name, so "a/b.pdf" is copied as "b.pdf". An
        // existing cache file with that name is overwritten.
        File copy = new File(context.getCacheDir(), new File(name).getName());
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int read;
            // The copy goes in 8 KB chunks, so large files are never held in memory whole.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            return copy.getAbsolutePath();
        } catch (IOException e) {
            HanlinLog.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * A new empty jpg on external storage, for the camera to write into; that directory is the one
     * the app's FileProvider shares.
     */
    public static File createImageFile(Context context) throws IOException {
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale. createTempFile adds
        // random digits, so two shots in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", Environment.getExternalStorageDirectory());
    }
}
