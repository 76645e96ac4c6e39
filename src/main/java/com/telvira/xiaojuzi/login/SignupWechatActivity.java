/*
 * Completes sign-up for a user arriving from a WeChat login, then logs that user in. onCreate
 * fills the name and email fields from intent extras, starts a background download of the WeChat
 * picture, and loads the team list into a spinner whose selection sets groupid and groupname.
 * Tapping the picture runs a pick-then-crop flow that sets profileImageFile. sendUserDetails reads
 * these shared fields to post a multipart registration, and on success attemptLogin logs in with
 * the same email value, stores the returned profile in HanlinSession, and opens BaseActivity.
 */
package com.telvira.xiaojuzi.login;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.telvira.xiaojuzi.CropActivity;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.app.HanlinRunTimePermission;
import com.telvira.xiaojuzi.base.BaseActivity;
import com.telvira.xiaojuzi.delegate.AlertDialogListener;
import com.telvira.xiaojuzi.model.Team;
import com.telvira.xiaojuzi.model.UserDetailResponse;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.session.HanlinSessionConstants;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runtime permission prompts go through the parent's requestAppPermissions, and
 * onPermissionsGranted below overrides the parent's hook that runs after a grant.
 */
public class SignupWechatActivity extends HanlinRunTimePermission implements View.OnClickListener, AlertDialogListener {

    /**
     * Each of the three Retrofit services in this class is built against this base URL.
     */
    private static final String BASE_URL = "https://backend.example/eventapp/app/";

    private String fullName;
    private EditText signupFullName;
    private String email;
    private TextView signupEmail;
    private String contact;
    private EditText signupContact;
    /**
     * Stays null until a crop result arrives, and sendUserDetails gives it priority over any other
     * picture.
     */
    private String profileImageFile = null;
    /**
     * Set only by the spinner listener; if the team list never loads, both group values go out as
     * empty strings.
     */
    private String groupid = "";
    private String groupname = "";
    /**
     * These three are not reassigned in this class, so the registration request carries them as
     * empty text parts.
     */
    private String hash = "";
    private String unie = "";
    private String unihi = "";
    /**
     * Spinner positions index straight into hanlinTeams because both lists are built in the same
     * order.
     */
    private int selectedFormPos = 0;
    private List<Team> hanlinTeams = new ArrayList<>();
    String MY_PREFS_NAME;
    private Spinner formSpinner;
    private Boolean cancel = false;
    View focusView = null;
    private String link;
    String wchatimage;
    /**
     * Absolute target path of the WeChat picture download, set by downloadFile; it stays null when
     * there is no picture URL.
     */
    String wchatpath;
    String nickname;
    String profimage;
    String openid;
    private ImageView signupProfileImg;
    Drawable drawable;
    String teamname;
    String teamid;
    /**
     * Request code for the CropActivity result; it must differ from
     * HanlinSessionConstants.RequestForImagePicker so onActivityResult can tell the two steps
     * apart.
     */
    static final int CROP_REQUEST_IMAGE = 230;
    private String password;

    /**
     * Returns true below Android M, where permissions are granted at install, and also when
     * context or permissions is null. Otherwise it stops at the first permission not granted. For
     * example, with CAMERA granted and RECORD_AUDIO denied it returns false, and onCreate then
     * requests all four again.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_wechat);

        String[] perms = {"android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};

        int permsRequestCode = 1;
        // The request is asynchronous; onCreate does not wait for the user's answer and carries on
        // building the screen.
        if (!hasPermission(SignupWechatActivity.this, perms)) {
            ActivityCompat.requestPermissions(this, perms, permsRequestCode);
        }

        findViewById(R.id.signupBtn).setOnClickListener(this);
        findViewById(R.id.SigninBtn).setOnClickListener(this);

        signupProfileImg = findViewById(R.id.signupProfileImg);
        Locale current = getResources().getConfiguration().locale;
        String language = HanlinSession.getInstance(this).getString("language");

        if (language.equals("1")) {
            signupProfileImg.setImageResource(R.drawable.profile_chinese);
        } else {
            signupProfileImg.setImageResource(R.drawable.profile_english);
        }
        signupFullName = findViewById(R.id.signupFullName);
        signupEmail = findViewById(R.id.signupEmail);
        signupContact = findViewById(R.id.signupContact);

        // The launching intent must supply these extras. "upload" must be non-null because it is
        // logged and compared below, where an empty string means there is no WeChat picture.
        Bundle extras = getIntent().getExtras();
        openid = extras.getString("OpenId");
        nickname = extras.getString("nickname");
        profimage = extras.getString("upload");
        Log.e("upload", profimage);


        signupFullName.setText(nickname);
        // The OpenId is shown in the email field, and registrationValidation later reads it back
        // as the email that is registered and used for login.
        signupEmail.setText(openid);

        drawable = getResources().getDrawable(R.drawable.profile);

        // With a URL, the picture is shown straight from the network by Glide. Separately, a copy
        // is queued to disk so it can be uploaded as the profile file.
        if (profimage.equals("")) {
            signupProfileImg.setImageDrawable(drawable);
            Log.e("EmptyImage", "empty");
        } else {
            downloadFile(profimage);
            Glide.with(this).load(profimage).into(signupProfileImg);
        }

        formSpinner = findViewById(R.id.form_spinner);

        ProgressBar progressBar = findViewById(R.id.simpleProgressBar);
        progressBar.setMax(100);

        // Load the team list into the spinner.
        ApiInterface mApiInterface = ApiClient.getClient(BASE_URL).create(ApiInterface.class);
        // This dialog blocks the screen until either callback dismisses it.
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(SignupWechatActivity.this, "", getResources().getString(R.string.alert_wait), false);
        Call<List<Team>> call = mApiInterface.getTeams();
        call.enqueue(new Callback<List<Team>>() {
            @Override
            public void onResponse(Call<List<Team>> call, Response<List<Team>> response) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                // no team list on a non-2xx response: the spinner keeps no adapter, as on failure
                if (response.body() == null) return;

                // Clearing first keeps the list from growing if a response is handled again. The
                // placeholder at index 0 shifts every server team up by one. For example, three
                // teams from the server give four entries, and spinner position 2 maps to
                // hanlinTeams.get(2), the second server team.
                hanlinTeams.clear();
                hanlinTeams.add(new Team("0", "0",
                        getResources().getString(R.string.select_group)));
                hanlinTeams.addAll(response.body());
                HanlinLog.e("hanlinTeams", String.valueOf(response.body()));

                // The adapter holds only the names; ids are looked up by position in hanlinTeams
                // when an item is selected.
                List<String> type = new ArrayList<>();
                for (Team s : hanlinTeams) {
                    type.add(s.getTeamname());
                }

                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                        getApplicationContext(), android.R.layout.simple_spinner_item, type);
                arrayAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                formSpinner.setAdapter(arrayAdapter);
            }

            @Override
            public void onFailure(Call<List<Team>> call, Throwable t) {
                t.printStackTrace();
                HanlinLog.d("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().dismissProgressDialog(progressDialog);

            }
        });

        formSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The cast to TextView relies on the simple_spinner_item layout set on the
                // adapter. Black, centred text is applied to the selected view.
                TextView myText = (TextView) adapterView.getChildAt(0);
                if (myText != null) {
                    myText.setTextColor(Color.BLACK);
                    ((TextView) view).setGravity(Gravity.CENTER);
                }
                // Position 0 is the placeholder, so until the user picks a real team the group
                // fields hold the placeholder's values.
                selectedFormPos = position;
                groupid = teamid = hanlinTeams.get(selectedFormPos).getTeamid();
                groupname = teamname = hanlinTeams.get(selectedFormPos).getTeamname();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        signupProfileImg.setOnClickListener(this);

    }

    /**
     * Queues a DownloadManager job that saves the picture to Pictures/WechatImage/weImage.jpg over
     * Wi-Fi or mobile data, but not while roaming. The call returns at once and the file appears
     * later, so wchatpath names where the file will be, not proof that it exists.
     */
    public void downloadFile(String url) {
        File direct = new File(Environment.getExternalStorageDirectory()
                + "/AlexSample");

        // mkdirs creates any missing parent directories; its boolean result is ignored.
        if (!direct.exists()) {
            direct.mkdirs();
        }

        DownloadManager mgr = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);

        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(
                downloadUri);

        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Demo")
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "WechatImage/weImage.jpg");

        // The picture lands here; an earlier sign-up's picture is removed first, as it is not this user's.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WechatImage/weImage.jpg");
        picture.delete();
        mgr.enqueue(request);

        // Holds the created directory's path; nothing else in this class reads it.
        wchatimage  = String.valueOf(direct);

        // sendUserDetails checks isFile on this path, so an upload made before the download
        // finishes falls through to the default picture.
        wchatpath = picture.getPath();
        Log.e("direct", wchatpath);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tapping the picture starts the pick-then-crop flow, whose result lands in
            // onActivityResult.
            case R.id.signupProfileImg:
                openGalleryViewToChooseImage();
                break;
            case R.id.signupBtn:
                registrationValidation();
                break;
            case R.id.SigninBtn:
                // Finishing first removes this screen from the back stack, so Back from the login
                // screen does not return here.
                finish();
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }

    /**
     * Runs the checks in order: name, then contact, then email. focusView ends up on the last
     * empty field, so if all three are empty the email field gets focus, and if only name and
     * contact are empty the contact field does. The network check happens only after every field
     * passes.
     */
    private void registrationValidation() {

        signupFullName.setError(null);
        signupEmail.setError(null);
        signupContact.setError(null);


        fullName = signupFullName.getText().toString();
        email = signupEmail.getText().toString();
        contact = signupContact.getText().toString();


        // cancel and focusView are fields, so they are reset here to keep a failure from an
        // earlier tap from carrying over.
        cancel = false;
        focusView = null;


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

        if (TextUtils.isEmpty(email)) {
            signupEmail.setError(getString(R.string.please_enter_email_address));
            focusView = signupEmail;
            cancel = true;

        }

        if (cancel) {
            focusView.requestFocus();
        } else {

            if (AppUtils.getInstance().isInternetReachable(SignupWechatActivity.this)) {
                sendUserDetails();
            } else {
                // The alert uses dialog id 0 with this activity as the listener; both button
                // callbacks below do nothing, so the dialog only informs the user.
                AppUtils.getInstance().showAlertDialog(true, getString(R.string.net), getResources().getString(R.string.errorMsgNetwork), this,
                        SignupWechatActivity.this, 0);
            }

        }
    }

    /**
     * Re-reads the three fields rather than reusing the values stored by registrationValidation.
     * It chooses the picture file, posts the registration, and on a "success" of true chains into
     * attemptLogin.
     */
    private void sendUserDetails() {

        String userName = signupFullName.getText().toString();
        String email = signupEmail.getText().toString();
        String phone = signupContact.getText().toString();

        final ProgressDialog pDialog = AppUtils.getInstance().showProgressDialog(this, "", "Loading...", false);

        ApiInterface service = ApiClient.getClient(BASE_URL).create(ApiInterface.class);
        // the cropped pick, else the downloaded WeChat picture once it is there, else the default
        link = profileImageFile != null ? profileImageFile : wchatpath != null && new File(wchatpath).isFile() ? wchatpath : getRealPathFromURI(Uri.parse(Environment.getExternalStorageDirectory().toString() + "/img_profilenopic.PNG"));
        File file = new File(link);
        // The whole file becomes the "userfile" part under its own file name. OkHttp reads the
        // file only when the body is written, so a missing file shows up as a call failure rather
        // than here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part fileSend = MultipartBody.Part.createFormData("userfile", file.getName(), requestBody);

        // Multipart parts are positional, so this order (name, phone, email twice, group name,
        // group id, the literal login type "wechat", then the three empty fields and the file)
        // must match the parameter order of ApiInterface.userDetails.
        Call<ResponseBody> call = service.userDetails(RequestBody.create(MediaType.parse("text/plain"), userName),
                RequestBody.create(MediaType.parse("text/plain"), phone),
                RequestBody.create(MediaType.parse("text/plain"), email),
                RequestBody.create(MediaType.parse("text/plain"), email),
                RequestBody.create(MediaType.parse("text/plain"), groupname),
                RequestBody.create(MediaType.parse("text/plain"), groupid),
                RequestBody.create(MediaType.parse("text/plain"), "wechat"),
                RequestBody.create(MediaType.parse("text/plain"), hash),
                RequestBody.create(MediaType.parse("text/plain"), unie),
                RequestBody.create(MediaType.parse("text/plain"), unihi),
                fileSend);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Only status 200 is parsed. Any other code is routed into onFailure, which
                // dismisses the dialog and shows the generic error toast.
                if (response.code() == 200) {

                    try {
                        // The body must be a JSON array whose first object has string keys
                        // "success" and "msg". A missing key or an empty array throws
                        // JSONException, which goes to onFailure.
                        JSONArray MyArray = new JSONArray(response.body().string());
                        JSONObject jsonObject = MyArray.getJSONObject(0);
                        if (jsonObject.getString("success").contentEquals("true")) {
                            // This dialog is dismissed before attemptLogin opens its own, so the
                            // two never overlap; the toast then shows while the login call runs.
                            AppUtils.getInstance().dismissProgressDialog(pDialog);
                            attemptLogin();
                            Toast.makeText(SignupWechatActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

                        } else {
                            AppUtils.getInstance().dismissProgressDialog(pDialog);
                            Toast.makeText(SignupWechatActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Calling onFailure directly reuses its dismissal and error toast for
                        // parse and read errors.
                        onFailure(call, e);
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                    }
                } else {
                    onFailure(call, new IOException("HTTP " + response.code()));
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtils.getInstance().dismissProgressDialog(pDialog);
                Toast.makeText(SignupWechatActivity.this, "Error occured...", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onPositiveButtonClick(int dialogId) {

    }

    @Override
    public void onNegativeButtonClick(int dialogId) {

    }

    /**
     * Relies on the email field set by registrationValidation and sends it as both arguments to
     * getLoginDetails. Only the first element of the response list is used.
     */
    private void attemptLogin() {

        final ProgressDialog pDialog = AppUtils.getInstance().showProgressDialog(this, "", "Loading...", false);

        ApiInterface mApiInterface = ApiClient.getClient(BASE_URL).create(ApiInterface.class);
        Call<List<UserDetailResponse>> call = mApiInterface.getLoginDetails(email, email);
        call.enqueue(new Callback<List<UserDetailResponse>>() {
            @Override
            public void onResponse(Call<List<UserDetailResponse>> call, Response<List<UserDetailResponse>> response) {

                AppUtils.getInstance().dismissProgressDialog(pDialog);
                List<UserDetailResponse> userDetailResponseList = response.body();
                // An empty or missing list, or a non-2xx status, goes to the error-body branch.
                if (userDetailResponseList != null && !userDetailResponseList.isEmpty() && response.isSuccessful()) {

                    boolean success = userDetailResponseList.get(0).isSuccess();
                    if (success) {
                        HanlinLog.d("Login", "Success");
                        Log.e("userID", userDetailResponseList.get(0).getUserid());
                        Log.e("fullName", userDetailResponseList.get(0).getName());
                        Log.e("userName", userDetailResponseList.get(0).getUsername());
                        Log.e("phone", userDetailResponseList.get(0).getPhone());
                        Log.e("joinDate", userDetailResponseList.get(0).getJoindate());
                        Log.e("profileImage", userDetailResponseList.get(0).getProfileimage());
                        Log.e("memberID", userDetailResponseList.get(0).getMember_id());
                        // The server's userid must be decimal integer text, otherwise parseInt
                        // throws inside this callback.
                        storeID(Integer.parseInt(userDetailResponseList.get(0).getUserid()));


                        // Each profile field is written to the session under a fixed key,
                        // including login type and VIP status, before BaseActivity starts.
                        HanlinSession.getInstance(SignupWechatActivity.this).putString("userID", userDetailResponseList.get(0).getUserid());
                        HanlinSession.getInstance(SignupWechatActivity.this).putString("fullName", userDetailResponseList.get(0).getName());
                        HanlinSession.getInstance(SignupWechatActivity.this).putString("userName", userDetailResponseList.get(0).getUsername());
                        HanlinSession.getInstance(SignupWechatActivity.this).putString("phone", userDetailResponseList.get(0).getPhone());
                        HanlinSession.getInstance(SignupWechatActivity.this).putString("joinDate", userDetailResponseList.get(0).getJoindate());
                        HanlinSession.getInstance(SignupWechatActivity.this).putString("profileImage", userDetailResponseList.get(0).getProfileimage());
                        HanlinSession.getInstance(SignupWechatActivity.this).putString("memberID", userDetailResponseList.get(0).getMember_id());
                        HanlinSession.getInstance(SignupWechatActivity.this).putString("hashsquare", userDetailResponseList.get(0).getHashsquare());
                        HanlinSession.getInstance(SignupWechatActivity.this).putString("Pgene_id_unih", userDetailResponseList.get(0).getPgene());
                        HanlinSession.getInstance(SignupWechatActivity.this).putString("Pgene_id_unie", userDetailResponseList.get(0).getUnie());
                        HanlinSession.getInstance(SignupWechatActivity.this).putString("login_type", userDetailResponseList.get(0).getLogintype());
                        HanlinSession.getInstance(SignupWechatActivity.this).putString("vip_status", userDetailResponseList.get(0).getVipstatus());

                        // getCurrentFocus can return null when no view has focus. The empty catch
                        // makes sure hiding the keyboard never blocks the navigation that follows.
                        try {
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(SignupWechatActivity.this.getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {

                        }
                        startActivity(new Intent(SignupWechatActivity.this, BaseActivity.class));
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        // Finishing keeps Back in BaseActivity from returning to the sign-up form.
                        finish();

                    } else {
                        Toast.makeText(SignupWechatActivity.this, userDetailResponseList.get(0).getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {

                    try {
                        // The error body is expected to be a JSON object with "msg". When the body
                        // was an empty list on a 2xx response, errorBody is null; that exception
                        // and any parse failure are only printed, with no toast.
                        JSONObject jsonObjMain = new JSONObject(response.errorBody().string());
                        HanlinLog.e("Login Error", jsonObjMain.getString("msg"));
                        Toast.makeText(SignupWechatActivity.this, jsonObjMain.getString("msg"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<UserDetailResponse>> call, Throwable t) {
                AppUtils.getInstance().dismissProgressDialog(pDialog);
                Toast.makeText(SignupWechatActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Writes the numeric user id under key "ID"; apply saves asynchronously without blocking the
     * UI thread.
     */
    private void storeID(int iid) {
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putInt("ID", iid);
        Log.e("iid", String.valueOf(iid));
        editor.apply();
    }

    /**
     * When the resolver returns no cursor, the Uri's own path is returned. Otherwise the
     * BUCKET_DISPLAY_NAME column of the first row is read and the cursor is closed.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        String imagePath;
        if (cursor == null) {
            imagePath = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            imagePath = cursor.getString(idx);
            cursor.close();
        }
        return imagePath;
    }


    /**
     * Launches the same gallery picker with the same request code as the pre-M branch, so both
     * paths reach onActivityResult identically.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        final Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickImageIntent, HanlinSessionConstants.RequestForImagePicker);
    }

    /**
     * From Android M the parent class asks for storage read access, showing permission_msg as the
     * explanation, and opens the picker through onPermissionsGranted. Below M, permissions are
     * granted at install, so the picker opens directly.
     */
    private void openGalleryViewToChooseImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissionRequested = {Manifest.permission.READ_EXTERNAL_STORAGE};
            requestAppPermissions(permissionRequested, R.string.permission_msg,
                    HanlinSessionConstants.REQUEST_FOR_STORAGE);
        } else {
            // Pick Image from Gallery
            final Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickImageIntent, HanlinSessionConstants.RequestForImagePicker);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or crops are ignored, which leaves any earlier chosen picture in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == CROP_REQUEST_IMAGE) {
                // CropActivity returns the cropped file path in "savedPath". For a plain path the
                // Uri round trip yields the same string, so profileImageFile is that path.
                profileImageFile = String.valueOf(Uri.parse(data.getStringExtra("savedPath")));
                File imgFile = new File(data.getStringExtra("savedPath"));
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap myBitmap = null;
                try {
                    // The image is decoded at full size in ARGB_8888. If the file is missing the
                    // bitmap stays null, and setImageBitmap(null) clears the picture.
                    myBitmap = BitmapFactory.decodeStream(new FileInputStream(imgFile), null, options);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                signupProfileImg.setImageBitmap(myBitmap);
            } else if (requestCode == HanlinSessionConstants.RequestForImagePicker) {
                // Hand the picked image over to the crop screen
                Intent intent = new Intent(this, CropActivity.class);
                // The picked content Uri is passed as a string in "Image", and the crop result
                // returns here under CROP_REQUEST_IMAGE.
                intent.putExtra("Image", String.valueOf(data.getData()));
                Log.e("Image", String.valueOf(data.getData()));
                startActivityForResult(intent, CROP_REQUEST_IMAGE);
            }


        }
    }
}
