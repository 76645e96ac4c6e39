package com.telvira.xiaojuzi.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvira.xiaojuzi.utils.HanlinLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a smaller jpg copy of a picture before upload.
 */
public class ResizeImage {

    private static final String TAG = ResizeImage.class.getSimpleName();
    private static final int MAX_SIZE = 1024;

    /**
     * The path of a jpg copy whose longer side is at most MAX_SIZE (halving steps), written to the
     * temporary directory; the path given when the picture cannot be decoded or written.
     */
    public static String getResizedImage(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Only the dimensions are read here, and no pixels are loaded.
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // For example, 4000×3000 gives 2000 at 2 and then 1000 at 4, which is ≤ 1024, so the
        // result is 1000×750. An unreadable file leaves outWidth at -1, and the loop stays at 1.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The bitmap is null when the file is not a decodable image.
        if (bitmap == null) {
            return path;
        }
        try {
            // With no directory given, the copy goes to the system temporary directory.
            File resized = File.createTempFile("IMG_", ".jpg");
            FileOutputStream out = new FileOutputStream(resized);
            // The copy is always JPEG at quality 80, even for a PNG source, so any transparency is
            // lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return resized.getAbsolutePath();
        } catch (IOException e) {
            HanlinLog.e(TAG, e.toString());
            return path;
        }
    }
}
