/*
 * Stand-in for Android-Image-Cropper's CropImageView (the 2.x API with
 * OnSetImageUriCompleteListener / OnGetCroppedImageCompleteListener), which no served package
 * holds. It loads the image from its Uri through the ContentResolver off the main thread, shows
 * it with the crop window outlined, and cuts the crop window out for real. The window has no
 * handles to move: it is the largest square centred in the image.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends ImageView {

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnGetCroppedImageCompleteListener {
        void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint windowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnGetCroppedImageCompleteListener onGetCroppedImageCompleteListener;
    private Bitmap bitmap;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        windowPaint.setStyle(Paint.Style.STROKE);
        windowPaint.setColor(Color.WHITE);
        windowPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriCompleteListener = listener;
    }

    public void setOnGetCroppedImageCompleteListener(OnGetCroppedImageCompleteListener listener) {
        onGetCroppedImageCompleteListener = listener;
    }

    /** Decodes the image on a worker thread, then shows it and tells the listener on the main thread. */
    public void setImageUriAsync(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = null;
                Exception error = null;
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    // The image is decoded at full size and not turned by its EXIF orientation in
                    // this stub, unlike the library, which samples large images down and applies
                    // EXIF rotation.
                    decoded = BitmapFactory.decodeStream(in);
                    if (decoded == null) {
                        error = new IllegalArgumentException("Not an image: " + uri);
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = decoded;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            bitmap = result;
                            setImageBitmap(result);
                        }
                        if (onSetImageUriCompleteListener != null) {
                            onSetImageUriCompleteListener.onSetImageUriComplete(CropImageView.this, uri, failure);
                        }
                    }
                });
            }
        }).start();
    }

    /** The crop window cut out of the loaded image, or null when no image is loaded. */
    public Bitmap getCroppedImage() {
        return bitmap == null ? null : crop(bitmap);
    }

    /** Crops on a worker thread and hands the result to the listener on the main thread. */
    public void getCroppedImageAsync() {
        final Bitmap source = bitmap;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = source == null ? null : crop(source);
                final Exception failure = source == null ? new IllegalStateException("No image to crop") : null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onGetCroppedImageCompleteListener != null) {
                            onGetCroppedImageCompleteListener.onGetCroppedImageComplete(CropImageView.this, result, failure);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap crop(Bitmap image) {
        Rect window = cropWindow(image);
        return Bitmap.createBitmap(image, window.left, window.top, window.width(), window.height());
    }

    /** The largest square centred in the image, in image pixels. */
    private static Rect cropWindow(Bitmap image) {
        int side = Math.min(image.getWidth(), image.getHeight());
        int left = (image.getWidth() - side) / 2;
        int top = (image.getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF window = new RectF(cropWindow(bitmap));
        getImageMatrix().mapRect(window);
        window.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(window, windowPaint);
    }
}
