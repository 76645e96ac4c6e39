/*
 * Lets a signed-in user edit their name, email, phone, team and profile picture, then save them to
 * the server. onCreate fetches the team list into a spinner, preselecting the team saved in the
 * session, and fills the fields from session values. It shows the current picture with Glide and
 * also downloads a copy to a dot-named folder on external storage. Tapping the picture asks for
 * storage permission, opens the gallery, then CropActivity, whose saved file replaces the
 * downloaded copy as the upload. Save checks for empty fields and network, then sends a multipart
 * update; on success it writes the returned values back to the session and closes.
 */
package com.telvira.xiaojuzi.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvira.xiaojuzi.CropActivity;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.app.HanlinRunTimePermission;
import com.telvira.xiaojuzi.delegate.AlertDialogListener;
import com.telvira.xiaojuzi.model.Team;
import com.telvira.xiaojuzi.model.UserDetailResponse;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.session.HanlinSessionConstants;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Permission results come back through onPermissionsGranted from the base class. The click
 * listener serves the picture and the save button, and the alert dialog callbacks are left empty.
 */
public class ProfileUpdateActivity extends HanlinRunTimePermission implements View.OnClickListener, AlertDialogListener {

    private EditText signupFullName, signupEmail, signupContact;
    private ImageView closeImage;
    private String fullName, email, contact;
    /**
     * Request code for the crop screen, used as a case label next to
     * HanlinSessionConstants.RequestForImagePicker in onActivityResult.
     */
    static final int CROP_REQUEST_IMAGE = 230;
    /**
     * Stays null until a crop returns a path; sendUserDetails then falls back to the downloaded
     * copy at downloadImagePath.
     */
    private String profileImageFile = null;
    /**
     * Holds a placeholder at index 0 followed by the server's teams; teams holds their names in
     * the same order for the spinner adapter.
     */
    private List<Team> hanlinTeams;
    private List<String> teams;
    /**
     * Spinner position used directly as an index into hanlinTeams, so 0 means the placeholder.
     */
    private int selectedPos = 0;
    private String downloadImagePath, downloadURL;
    private ProgressDialog iDialog;
    private ImageView signupProfileImg;
    /**
     * Unencoded picture URL, used for Glide and logging; downloadURL is the space-encoded form.
     */
    private String imgURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_udpate);
        hanlinTeams = new ArrayList<>();
        downloadURL = "";

        findViewById(R.id.signupBtn).setOnClickListener(this);
        signupProfileImg = findViewById(R.id.signupProfileImg);
        signupFullName = findViewById(R.id.signupFullName);
        signupEmail = findViewById(R.id.signupEmail);
        signupContact = findViewById(R.id.signupContact);
        closeImage = findViewById(R.id.closeImage);
        final Spinner spinner = findViewById(R.id.form_spinner);

        closeImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.getInstance().hideKeyBoard(ProfileUpdateActivity.this, v);
                finish();
            }
        });

        // The team request is asynchronous; the dialog stays up until one of the two callbacks
        // dismisses it.
        ApiInterface apiService = ApiClient.getClient("https://events-host.example/eventapp/app/").create(ApiInterface.class);
        final ProgressDialog dialog = AppUtils.getInstance().showProgressDialog(ProfileUpdateActivity.this, "", getResources().getString(R.string.alert_wait), false);
        Call<List<Team>> call = apiService.getTeams();

        call.enqueue(new Callback<List<Team>>() {
            @Override
            public void onResponse(Call<List<Team>> call, Response<List<Team>> response) {
                AppUtils.getInstance().dismissProgressDialog(dialog);
                // The body is null on a non-2xx response; the spinner then keeps no adapter and
                // hanlinTeams stays empty, as on failure.
                if (response.body() == null) return;
                hanlinTeams.clear();
                // The placeholder keeps spinner positions aligned with hanlinTeams: if the server
                // returns A and B, the list becomes Select group, A, B, and picking B gives
                // position 2.
                hanlinTeams.add(new Team("0", "0", "Select group"));
                hanlinTeams.addAll(response.body());
                teams = new ArrayList<>();

                for (Team team : hanlinTeams) {
                    teams.add(team.getTeamname());
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, teams);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);

                //selected group
                String group = HanlinSession.getInstance(ProfileUpdateActivity.this).getString("groupId");
                int selected = 0;
                // The session's "groupId" value is compared against team ids. The last match
                // wins, and with no match the placeholder at 0 stays selected.
                for (int i=0;i<hanlinTeams.size();i++) {
                    if (hanlinTeams.get(i).getTeamid().equals(group)) {
                        selected = i;
                    }
                }
                // Only the item listener below changes selectedPos, not this call.
                spinner.setSelection(selected);
            }

            @Override
            public void onFailure(Call<List<Team>> call, Throwable t) {
                // Log error here since request failed
                t.printStackTrace();
                HanlinLog.d("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().dismissProgressDialog(dialog);
            }
        });

        /*spinner*/
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int i, long lng) {

                // Child 0 is the spinner's displayed view; it is recolored black, and v is cast to
                // TextView because simple_spinner_item is a TextView layout.
                TextView selectedText = (TextView) adapter.getChildAt(0);
                if (selectedText != null) {
                    selectedText.setTextColor(Color.BLACK);
                    ((TextView) v).setGravity(Gravity.CENTER);
                }
                selectedPos = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //Set users profile details
        String profileImageStr = "https://events-host.example/eventapp/" + HanlinSession.getInstance(ProfileUpdateActivity.this).getString("profileImage");
        // A stored value of uploads/my pic.jpg gives an imgURL ending in uploads/my pic.jpg.
        imgURL = profileImageStr;
        downloadURL = profileImageStr;
        // Every whitespace character becomes %20, so the example above ends in
        // uploads/my%20pic.jpg for the download.
        downloadURL = downloadURL.replaceAll("\\s", "%20");

        //Download default image from url
        downloadImagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(downloadImagePath + File.separator+".himages");
        // Create the image directory if missing
        if (!file.exists()) {
            file.mkdir();
        }

        downloadImagePath = downloadImagePath + File.separator + ".himages" + File.separator + extractFilename();

        DownloadFile downfile = new DownloadFile();
        // The download runs while the form is shown, so the default image is on disk if the user
        // saves without picking a new one (unless the download failed).
        downfile.execute(downloadURL, downloadImagePath);

        HanlinLog.e("Profile URL", imgURL);

        // Glide fetches the picture on its own, separately from the download to disk, and shows
        // the no-picture drawable while loading or on error.
        Glide.with(this).load(imgURL)
                .apply(new RequestOptions().placeholder(R.drawable.img_profilenopic).error(R.drawable.img_profilenopic))
                .into(signupProfileImg);
        // These session keys are the same ones written back after a successful save; userName
        // holds the email.
        signupFullName.setText(HanlinSession.getInstance(ProfileUpdateActivity.this).getString("fullName"));
        signupEmail.setText(HanlinSession.getInstance(ProfileUpdateActivity.this).getString("userName"));
        signupContact.setText(HanlinSession.getInstance(ProfileUpdateActivity.this).getString("phone"));

        signupProfileImg.setOnClickListener(this);

    }

    /**
     * Returns the text after the last slash, the whole string when there is no slash, and an empty
     * string for an empty URL. A URL ending in a slash also gives an empty name. The
     * String.valueOf and parseInt pair only carries the slash index.
     */
    private String extractFilename() {
        if (!downloadURL.equals("")) {
            String filename;
            if (downloadURL.contains("/")) {
                filename = String.valueOf(downloadURL.lastIndexOf("/"));
                String temp_full = downloadURL;
                filename = temp_full.substring(Integer.parseInt(filename) + 1, temp_full.length());
            }
            else
                filename = downloadURL;
            return filename;
        }
        else
            return "";
    }

    /**
     * Returns true below API 23 or when the context or permission array is null. It also returns
     * true for an empty array; otherwise it returns false at the first permission not granted.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reset at the start of each validation; set when any field fails.
     */
    private Boolean cancel = false;
    View focusView = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //for profile image click
            case R.id.signupProfileImg:
                openGalleryViewToChooseImage();
                break;

            case R.id.signupBtn:
                registrationValidation();
                break;
        }
    }

    /**
     * Checks name, then contact, then email. Each failing check overwrites focusView, so the last
     * failing field in that order gets focus: with name and email empty, email is focused. All
     * fields set their errors together, and the request is only sent when none failed and the
     * network is reachable.
     */
    private void registrationValidation() {
        // Reset errors.
        signupFullName.setError(null);
        signupEmail.setError(null);
        signupContact.setError(null);
        cancel = false;

        // Store values at the time of the update attempt.
        fullName = signupFullName.getText().toString();
        email = signupEmail.getText().toString();
        contact = signupContact.getText().toString();

        // Check for a valid fullName.
        if (TextUtils.isEmpty(fullName)) {
            signupFullName.setError(getString(R.string.please_enter_full_name));
            focusView = signupFullName;
            cancel = true;
        }

        if (TextUtils.isEmpty(contact)) {
            signupContact.setError(getString(R.string.please_enter_phone_number));
            focusView = signupContact;
            cancel = true;
        }

        // Check for a valid email.
        if (TextUtils.isEmpty(email)) {
            signupEmail.setError(getString(R.string.please_enter_email_address));
            focusView = signupEmail;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't send and focus a form field with an error.
            focusView.requestFocus();
        } else {
            if (AppUtils.getInstance().isInternetReachable(this)) {
                sendUserDetails();
            } else {
                // The dialog only informs the user, since both button callbacks in this class are
                // empty; request code 0 is not used elsewhere here.
                AppUtils.getInstance().showAlertDialog(true, getString(R.string.net), getResources().getString(R.string.errorMsgNetwork),
                        ProfileUpdateActivity.this, ProfileUpdateActivity.this, 0);
            }
        }
    }

    private void sendUserDetails() {

        //Now just upload downloaded default image if image not selected from gallery
        profileImageFile = (profileImageFile == null) ? downloadImagePath : profileImageFile;

        final ProgressDialog dialog = AppUtils.getInstance().showProgressDialog(ProfileUpdateActivity.this, "", "Loading...", false);

        ApiInterface apiService = ApiClient.getClient("https://events-host.example/eventapp/app/").create(ApiInterface.class);

        String userId = HanlinSession.getInstance(ProfileUpdateActivity.this).getString("userID");

        File file = new File(profileImageFile);

        // When the current picture could not be downloaded there is no file: an empty part is
        // sent, as a form with no file chosen does, and the picture stays as it is.
        RequestBody requestFile = file.isFile() ? RequestBody.create(MediaType.parse("multipart/form-data"),file) : RequestBody.create(MediaType.parse("multipart/form-data"), new byte[0]);
        // The server receives the picture as the form part named userfile, with the local file
        // name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("userfile", file.getName(), requestFile);

        // The team id and name both come from hanlinTeams at the spinner's position. This relies
        // on the adapter list and hanlinTeams sharing one order. Without a team list no team is
        // sent, so the user's team stays as it is.
        Team team = hanlinTeams.isEmpty() ? null : hanlinTeams.get(selectedPos);
        // Arguments go as name, contact, email, user id, picture part, team id, team name. Leaving
        // the placeholder selected sends id 0 and name Select group.
        Call<List<UserDetailResponse>> call = apiService.editUserDetails(signupFullName.getText().toString(), signupContact.getText().toString(), signupEmail.getText().toString(), userId, body, team == null ? null : team.getTeamid(), team == null ? null : team.getTeamname());
        call.enqueue(new Callback<List<UserDetailResponse>>() {
            @Override
            public void onResponse(Call<List<UserDetailResponse>> call, Response<List<UserDetailResponse>> response) {

                List<UserDetailResponse> resp = response.body();

                AppUtils.getInstance().dismissProgressDialog(dialog);

                // Only the first element of the returned list is read.
                if (resp != null && response.isSuccessful()) {
                    if (resp.get(0).isSuccess()) {

                        //Saving Session data
                        new File(downloadImagePath).delete();
                        Log.e("userID",resp.get(0).getUserid());
                        Log.e("fullName",resp.get(0).getName());
                        Log.e("userName",resp.get(0).getEmail());
                        Log.e("phone",resp.get(0).getPhone());
                        Log.e("profileImage",resp.get(0).getProfileimage());

                        HanlinSession.getInstance(ProfileUpdateActivity.this).putString("userID",resp.get(0).getUserid());
                        HanlinSession.getInstance(ProfileUpdateActivity.this).putString("fullName",resp.get(0).getName());
                        HanlinSession.getInstance(ProfileUpdateActivity.this).putString("userName",resp.get(0).getEmail());
                        HanlinSession.getInstance(ProfileUpdateActivity.this).putString("phone",resp.get(0).getPhone());
                        HanlinSession.getInstance(ProfileUpdateActivity.this).putString("profileImage",resp.get(0).getProfileimage());
                        // Storing the returned groupId lets the next open of this screen preselect
                        // the saved team.
                        HanlinSession.getInstance(ProfileUpdateActivity.this).putString("groupId", resp.get(0).getGroupId());

                        HanlinLog.d("UploadImage","Success");
                        Toast.makeText(ProfileUpdateActivity.this,resp.get(0).getMsg(),Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        if (!resp.get(0).getMsg().isEmpty()) {
                            Toast.makeText(ProfileUpdateActivity.this, resp.get(0).getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(ProfileUpdateActivity.this, "Unknown Issue.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    try {
                        // A non-2xx reply is parsed as JSON for its msg field. Any failure here,
                        // such as a missing body, text that is not JSON or no msg key, shows the
                        // fixed message in the catch.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(ProfileUpdateActivity.this, jObjError.getString("msg"), Toast.LENGTH_LONG).show();
                        Toast.makeText(ProfileUpdateActivity.this, "Account successfully created. Upload it later in profile page..!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(ProfileUpdateActivity.this, "Account successfully created. But Image not updated", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<UserDetailResponse>> call, Throwable t) {
                // On a network failure the form stays open with the same picture choice, so the
                // user can press save again.
                HanlinLog.d("UploadImage", t.getMessage());
                AppUtils.getInstance().dismissProgressDialog(dialog);
                Toast.makeText(ProfileUpdateActivity.this,"Error occured",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Called after storage permission is granted; it opens the same gallery picker as the
        // pre-API-23 path, whatever the request code.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), HanlinSessionConstants.RequestForImagePicker);
    }

    private void openGalleryViewToChooseImage() {
        // From API 23 the picker opens only after the base class reports the grant; earlier
        // versions open it at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestAppPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    R.string.permission_msg, HanlinSessionConstants.REQUEST_FOR_STORAGE);
        else
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), HanlinSessionConstants.RequestForImagePicker);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or crop is ignored, so the previous picture choice stays.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case HanlinSessionConstants.RequestForImagePicker:
                    Intent intent_crop = new Intent(this, CropActivity.class);
                    // The picked content Uri goes to CropActivity as a string extra named Image;
                    // the crop result is expected to carry the output file path as savedPath.
                    intent_crop.putExtra("Image", String.valueOf(data.getData()));
                    Log.e("Image", String.valueOf(data.getData()));
                    startActivityForResult(intent_crop, CROP_REQUEST_IMAGE);
                    break;
                case CROP_REQUEST_IMAGE:
                    // Parsing to a Uri and back gives the same string, so profileImageFile becomes
                    // the cropped file path that sendUserDetails uploads.
                    profileImageFile = String.valueOf(Uri.parse(data.getStringExtra("savedPath")));
                    File imageFile = new File(data.getStringExtra("savedPath"));
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap profileImageBitmap = null;
                    try {
                        // The full-size file is decoded as ARGB_8888. If the file is missing the
                        // bitmap stays null, and setting null clears the image view.
                        profileImageBitmap = BitmapFactory.decodeStream(new FileInputStream(imageFile), null, bmOptions);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    signupProfileImg.setImageBitmap(profileImageBitmap);
                    break;
            }
        }
    }

    @Override
    public void onPositiveButtonClick(int requestCode) {
    }

    @Override
    public void onNegativeButtonClick(int requestCode) {
    }

    /**
     * Takes the URL as the first parameter and the local target path as the second, and writes the
     * body to that path. The blocking dialog covers the form while it runs.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {

            try {
                URL url = new URL(strings[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // The reported length only feeds the progress value; it is -1 when the server
                // sends no length.
                int lenghtOfFile = conection.getContentLength();
                //input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream());
                //Output stream to write file
                OutputStream output = new FileOutputStream(strings[1]);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total = total + count;
                    // With a 204800-byte file, progress is 0 after the first 1024-byte read and 50
                    // after 102400 bytes.
                    publishProgress((int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
            }
            // Any exception is swallowed and null is returned, so onPostExecute always runs and
            // dismisses the dialog; a save then finds no file to upload.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the form cannot be used until the download ends
            // or fails.
            iDialog = new ProgressDialog(ProfileUpdateActivity.this);
            iDialog.setMessage("Please Wait..");
            iDialog.setIndeterminate(false);
            iDialog.setCancelable(false);
            iDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            iDialog.dismiss();
        }
    }
}
