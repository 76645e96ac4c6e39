/*
 * Loads an image, given as a URI string in the launching intent, into a CropImageView, lets the
 * user crop it, writes the crop to a file in a hidden folder under the public Movies directory and
 * returns that file's path to the caller. The view loads and crops asynchronously and reports back
 * through the two listener callbacks this activity implements. Those listeners are registered in
 * onStart and removed in onStop, so results that arrive while the activity is stopped are not
 * handled here. The path field is shared state: getOutputMediaFile sets it, storeImage clears it
 * when writing fails, and onGetCroppedImageComplete reads it to choose between RESULT_OK with a
 * savedPath extra and cancellation.
 */
package com.telvira.xiaojuzi;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropActivity extends AppCompatActivity implements
        CropImageView.OnGetCroppedImageCompleteListener, CropImageView.OnSetImageUriCompleteListener {

    private CropImageView cropImage;
    private Uri myImage;
    private Uri mCropImageUri;
    private Bitmap croppedImage;
    public static final String CROPPED_IMAGE_PATH = "cropped_image_path";
    private ImageView cropBtn,backBtn;
    private View mProgressView;
    /**
     * Absolute path of the output file; null until getOutputMediaFile runs, and reset to null when
     * the write fails.
     */
    private String path = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        setupUI();

        Intent intent=getIntent();
        // The caller must supply the Image extra as a URI string, because Uri.parse throws when
        // given null.
        myImage= Uri.parse(intent.getStringExtra("Image"));
        Log.e("CropImage =>",intent.getStringExtra("Image"));

        // Loading runs off the UI thread, and its outcome arrives in onSetImageUriComplete.
        cropImage.setImageUriAsync(myImage);

        cropBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Cropped Image","Called");
                // The crop result arrives in onGetCroppedImageComplete, which saves the image and
                // finishes the activity.
                cropImage.getCroppedImageAsync();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupUI(){
        cropImage = findViewById(R.id.cropImageView);
        backBtn=findViewById(R.id.backBtn);
        cropBtn=findViewById(R.id.cropBtn);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairing this with the removal in onStop means no callback reaches the activity while it
        // is not visible.
        cropImage.setOnSetImageUriCompleteListener(this);
        cropImage.setOnGetCroppedImageCompleteListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        cropImage.setOnSetImageUriCompleteListener(null);
        cropImage.setOnGetCroppedImageCompleteListener(null);
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        Log.e("Crop Image ==>","onSetImageUriComplete");
        if (error != null) {
            Log.e("Crop", "Failed to load image for cropping", error);
            // A load failure only shows a toast, and the activity stays open so the user can go
            // back.
            Toast.makeText(this,"Something went wrong, try again",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error) {
        if (error == null) {
            croppedImage = bitmap;

            // storeImage writes on the UI thread and sets or clears path as a side effect, so path
            // may only be checked after it returns.
            storeImage(cropImage.getCroppedImage());
            // The path field is set only when getOutputMediaFile succeeds and is cleared when the
            // file cannot be written; the crop then fails rather than returning no file.
            if (path == null) {
                cropFailed();
                return;
            }
            // The caller reads the file location from the savedPath extra.
            Intent mIntent = new Intent();
            mIntent.putExtra("savedPath", path);
            setResult(RESULT_OK, mIntent);
            finish();
        } else {
            cropFailed();
        }
    }

    private void storeImage(Bitmap image) {

        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Log.d("Crop Activity","Error creating media file, check storage permissions: ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // PNG is lossless, so the compressor ignores the quality value of 90.
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d("Crop Activity","File not found: " + e.getMessage());
            // Clearing path makes onGetCroppedImageComplete report failure instead of returning
            // the path of a file that was not written.
            path = null;
        } catch (IOException e) {
            Log.d("Crop Activity","Error accessing file: " + e.getMessage());
            path = null;
        }
    }

    private File getOutputMediaFile() {
        // The dot-prefixed folder is created on first use; if mkdirs fails, null is returned and
        // storeImage writes nothing.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES), ".hanlin");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()){
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        // The timestamp has minute resolution (day, month, four-digit year, underscore, hour,
        // minute), so two crops in the same minute get the same name and the later write replaces
        // the earlier file.
        String mImageName="MI_"+ timeStamp +".jpg";
        final File pictureFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        // path is recorded before any bytes are written, and storeImage resets it if the write
        // then fails.
        path = mediaStorageDir.getPath() + File.separator + mImageName;
        return pictureFile;
    }

    private void cropFailed(){
        // The application context is used for the toast because the activity finishes right after.
        Toast.makeText(getApplicationContext(),"Image crop failed", Toast.LENGTH_LONG).show();
        // Backing out also gives RESULT_CANCELED, so the caller cannot tell a crop failure from the
        // user backing out.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Writes the bitmap as image.jpg in the app-private imageDir directory and returns the
     * directory's path, not the file's; every call overwrites the same file.
     */
    private String saveToInternalStorage(Context context, Bitmap bitmapImage) throws IOException {

        ContextWrapper cw = new ContextWrapper(context);

        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

        File mypath = new File(directory, "image.jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 70, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            fos.close();
        }
        return directory.getAbsolutePath();
    }

}
