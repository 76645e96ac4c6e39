package com.telvira.xiaojuzi.forum;

import android.content.Context;
import android.net.Uri;

import com.telvira.xiaojuzi.helper.GetPath;

import java.io.File;

/**
 * The file behind a picked uri, for the forum's uploads.
 */
public class FileUtils {

    /**
     * Null when the content cannot be read.
     */
    public static File getFile(Context context, Uri uri) {
        String path = GetPath.getPath(context, uri);
        // A file uri yields its path even when no file exists there, so callers should still check
        // that it exists.
        return path != null ? new File(path) : null;
    }
}
