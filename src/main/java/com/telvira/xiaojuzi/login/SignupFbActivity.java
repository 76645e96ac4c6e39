package com.telvira.xiaojuzi.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvira.xiaojuzi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * First step of the Facebook sign-up, opened by LoginActivity when login.php does not know the
 * Facebook user: SignupActivity's screen, group list, photo pick and checks, with the name and
 * e-mail from Facebook. The Facebook picture is saved as the photo that SignupThreeFbActivity
 * uploads, unless the user picks another one.
 */
public class SignupFbActivity extends SignupActivity {

    private String faceid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views looked up below belong to SignupActivity's screen, so this runs first.
        super.onCreate(savedInstanceState);
        // LoginActivity must pass faceid, name, mail and image. Without any extras, getExtras()
        // returns null and the next line throws.
        Bundle extras = getIntent().getExtras();
        faceid = extras.getString("faceid");
        ((EditText) findViewById(R.id.signupFullName)).setText(extras.getString("name"));
        ((EditText) findViewById(R.id.signupEmail)).setText(extras.getString("mail"));
        String image = extras.getString("image");
        // Glide shows the default profile picture while loading and again if the load fails.
        Glide.with(this).load(image)
                .apply(new RequestOptions().placeholder(R.drawable.profile_user).error(R.drawable.profile_user))
                .into((ImageView) findViewById(R.id.signupProfileImg));
        // This is a fixed name in the cache directory, so every Facebook sign-up writes to the
        // same file. The path is set at once, before the download below has written the file.
        profileImageFile = new File(getCacheDir(), "fbImage.jpg").getPath();
        // The thread pool lets the download run beside other AsyncTasks instead of waiting behind
        // them on the serial default.
        new DownloadFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, image, profileImageFile);
    }

    /**
     * Once SignupActivity's checks pass: on to SignupTwoFbActivity, under the keys it reads.
     */
    @Override
    void sendUserDetails() {
        Intent intent = new Intent(this, SignupTwoFbActivity.class);
        Bundle b = new Bundle();
        b.putString("name", ((EditText) findViewById(R.id.signupFullName)).getText().toString());
        b.putString("email", ((EditText) findViewById(R.id.signupEmail)).getText().toString());
        b.putString("contact", ((EditText) findViewById(R.id.signupContact)).getText().toString());
        // The keys "teamed" and "teammate" carry the team id and the team name.
        b.putString("teamed", teamid);
        b.putString("teammate", teamname);
        b.putString("faceid", faceid);
        b.putString("profile", profileImageFile);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Saves the picture at URL strings[0] to the path strings[1]; a failed download leaves no file.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            try {
                InputStream input = new URL(strings[0]).openStream();
                OutputStream output = new FileOutputStream(strings[1]);
                byte[] data = new byte[1024];
                int count;
                // The picture is copied in chunks of up to 1024 bytes until read returns -1 at end
                // of stream.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
