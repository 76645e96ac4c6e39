/*
 * Collects sign-up details (full name, email, contact, a team chosen from a server-loaded list,
 * and an optional cropped profile picture) and passes them in a Bundle to SignupThreeActivity.
 * onCreate requests media permissions, wires the click handlers and fetches teams asynchronously
 * with Retrofit, filling both the spinner and hanlinTeams, which the selection listener reads by
 * position. The picture flow starts with a tap on the image, goes through a storage permission
 * request to the system picker and then to CropActivity, whose saved file path is kept in
 * profileImageFile and decoded into the ImageView. The sign-up button validates the text fields
 * and, when the network is reachable, opens the next screen.
 */
package com.telvira.xiaojuzi.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.telvira.xiaojuzi.CropActivity;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.app.HanlinRunTimePermission;
import com.telvira.xiaojuzi.delegate.AlertDialogListener;
import com.telvira.xiaojuzi.model.Team;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.session.HanlinSessionConstants;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignupActivity extends HanlinRunTimePermission implements View.OnClickListener, AlertDialogListener {

    private ImageView signupProfileImg;
    private EditText signupFullName, signupEmail, signupContact, signupPassword;
    /**
     * Path of the cropped image; it stays null until a crop result arrives, and sendUserDetails
     * turns null into an empty string.
     */
    String profileImageFile = null;
    private Spinner formSpinner;
    private int selectedFormPos = 0;
    /**
     * Index 0 holds a placeholder added ahead of the server teams, so spinner positions map
     * one-to-one onto this list.
     */
    private List<Team> hanlinTeams = new ArrayList<>();
    /**
     * Request code for the crop screen; it must differ from RequestForImagePicker so
     * onActivityResult can tell the two results apart.
     */
    static final int CROP_REQUEST_IMAGE = 230;
    private Boolean cancel = false;
    private String fullName, email, contact, password;
    View focusView = null;
    /**
     * Set only by the spinner listener; if no selection event has fired, both are still null when
     * they are put into the Bundle.
     */
    String teamname,teamid;

    /**
     * Below API 23 permissions are granted at install, so this returns true, as it also does when
     * context or the array is null. Otherwise it returns false at the first permission not
     * granted, e.g. CAMERA granted but RECORD_AUDIO denied gives false.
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
        setContentView(R.layout.activity_signup);

        String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

        if (!hasPermission(this, PERMISSIONS)) {
            // Uses request code 1 and does not wait for the user's answer; the rest of the screen
            // is built straight away.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }

        findViewById(R.id.signupBtn).setOnClickListener(this);
        findViewById(R.id.SigninBtn).setOnClickListener(this);
        signupProfileImg = findViewById(R.id.signupProfileImg);

        Configuration config = getResources().getConfiguration();
        Locale locale = config.locale;

        if (HanlinSession.getInstance(this).getString("language").equals("1")) {
            signupProfileImg.setImageResource(R.drawable.profile_user);
        } else {
            signupProfileImg.setImageResource(R.drawable.profile_user);
        }

        signupFullName = findViewById(R.id.signupFullName);
        signupEmail = findViewById(R.id.signupEmail);
        signupContact = findViewById(R.id.signupContact);
        formSpinner = findViewById(R.id.form_spinner);
        ProgressBar simpleProgressBar = findViewById(R.id.simpleProgressBar);
        simpleProgressBar.setMax(100);

        ApiInterface apiInterface = ApiClient.getClient("https://signup.example/eventapp/app/").create(ApiInterface.class);
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(SignupActivity.this, "", getResources().getString(R.string.alert_wait), false);
        Call<List<Team>> call = apiInterface.getTeams();
        // enqueue runs the request off the main thread and delivers both callbacks on the main
        // thread, so views can be touched there; each callback dismisses the progress dialog.
        call.enqueue(new Callback<List<Team>>() {
            @Override
            public void onResponse(Call<List<Team>> call, Response<List<Team>> response) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                // The body is null on a non-2xx response; the spinner then keeps no adapter, as on
                // failure.
                if (response.body() == null) return;
                hanlinTeams.clear();
                // The placeholder has id "0" and the prompt text, so position 0 shows the prompt
                // and picking it sets teamid to "0".
                hanlinTeams.add(new Team("0", "0", getResources().getString(R.string.select_group)));
                hanlinTeams.addAll(response.body());
                HanlinLog.e("hanlinTeams", String.valueOf(response.body()));
                List<String> categories = new ArrayList<>();
                for (Team t : hanlinTeams) {
                    categories.add(t.getTeamname());
                }
                // Names are added in the same order as hanlinTeams, so spinner position i always
                // refers to hanlinTeams.get(i).
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, categories);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                formSpinner.setAdapter(dataAdapter);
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
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Child 0 is the view showing the current selection; view is cast to TextView
                // because simple_spinner_item inflates a TextView.
                TextView one_tv = (TextView) adapterView.getChildAt(0);
                if (one_tv != null) {
                    //change text color in this way
                    one_tv.setTextColor(Color.BLACK);
                    ((TextView) view).setGravity(Gravity.CENTER);
                }
                selectedFormPos = i;
                // Valid only while the adapter was built from hanlinTeams; both lists are filled
                // together in onResponse.
                teamid = hanlinTeams.get(selectedFormPos).getTeamid();
                teamname = hanlinTeams.get(selectedFormPos).getTeamname();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        signupProfileImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.SigninBtn:
                finish();
                break;

            case R.id.signupBtn:
                registrationValidation();
                break;

            case R.id.signupProfileImg:
                openGalleryViewToChooseImage();
                break;
        }
    }

    private void registrationValidation() {
        signupFullName.setError(null);
        signupEmail.setError(null);
        signupContact.setError(null);

        fullName = signupFullName.getText().toString();
        email = signupEmail.getText().toString();
        contact = signupContact.getText().toString();

        cancel = false;
        focusView = null;

        // Checks run in the order name, contact, email, and each failure overwrites focusView, so
        // the last failing field gets focus. For example, with name and email empty, both show
        // errors and email is focused.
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
            if (AppUtils.getInstance().isInternetReachable(this)) {
                sendUserDetails();
            } else {
                // The alert uses type 0; both button callbacks below are empty, so the dialog just
                // closes and the user can retry.
                AppUtils.getInstance().showAlertDialog(true, getString(R.string.net), getResources().getString(R.string.errorMsgNetwork),
                        SignupActivity.this, SignupActivity.this, 0);
            }

        }
    }


    void sendUserDetails() {
        // With no picture chosen, the empty string goes into the Bundle as "prof" and f.getName()
        // also yields an empty string.
        if (profileImageFile == null) {
            profileImageFile = "";
        }

        Log.e("profileImageFile", profileImageFile);

        File f = new File(profileImageFile);
        // The file name is only logged; the full path is what the next screen receives.
        String prof = f.getName();

        // Values are reread from the fields rather than taken from the ones validated, which
        // matches them unless the text changed in between.
        String name = signupFullName.getText().toString();
        String email = signupEmail.getText().toString();
        String contact = signupContact.getText().toString();

        Log.e("name", name);
        Log.e("email", email);
        Log.e("contact", contact);
        Log.e("prof", prof);

        Intent intent = new Intent(this, SignupThreeActivity.class);
        Bundle b = new Bundle();
        b.putString("prof", profileImageFile);
        b.putString("name", name);
        b.putString("email", email);
        b.putString("contact", contact);
        // These three keys are always sent as empty strings from this screen.
        b.putString("shash", "");
        b.putString("sunie", "");
        b.putString("sunihi", "");
        b.putString("groupname", teamname);
        b.putString("groupid", teamid);
        intent.putExtras(b);
        startActivity(intent);
    }

    private void insertUserDetails() {
    }

    @Override
    public void onNegativeButtonClick(int type) {

    }

    @Override
    public void onPositiveButtonClick(int what) {

    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // The picker opens whatever requestCode was granted; openGalleryViewToChooseImage is the
        // only place here that asks for permissions through requestAppPermissions.
        startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), HanlinSessionConstants.RequestForImagePicker);
    }

    private void openGalleryViewToChooseImage() {
        // Below API 23 no runtime grant is needed, so the picker opens at once; otherwise it opens
        // from onPermissionsGranted once storage read access is granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), HanlinSessionConstants.RequestForImagePicker);
        } else {
            requestAppPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, R.string.permission_msg, HanlinSessionConstants.REQUEST_FOR_STORAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop changes nothing, keeping any earlier picture and
        // profileImageFile.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case HanlinSessionConstants.RequestForImagePicker:
                    Intent intent = new Intent(this, CropActivity.class);
                    // The picked content URI is passed as text under "Image", the key CropActivity
                    // reads.
                    intent.putExtra("Image", String.valueOf(data.getData()));
                    Log.e("Image", String.valueOf(data.getData()));
                    startActivityForResult(intent, CROP_REQUEST_IMAGE);
                    break;

                case CROP_REQUEST_IMAGE:
                    // Load the cropped image saved by CropActivity
                    profileImageFile = String.valueOf(Uri.parse(data.getStringExtra("savedPath")));
                    File file = new File(data.getStringExtra("savedPath"));
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // ARGB_8888 uses four bytes per pixel, so a 500 by 500 crop needs about 1 MB.
                    bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = null;
                    try {
                        // If the file is missing, bitmap stays null and setImageBitmap(null)
                        // clears the picture, while profileImageFile still holds the path.
                        bitmap = BitmapFactory.decodeStream(new FileInputStream(file), null, bmOptions);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    signupProfileImg.setImageBitmap(bitmap);
                    break;
            }
        }
    }
}
