package com.telvira.xiaojuzi.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvira.xiaojuzi.CropActivity;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.app.HanlinRunTimePermission;
import com.telvira.xiaojuzi.model.Team;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * First step of the Facebook sign-up, opened by LoginActivity when login.php does not know the
 * Facebook user. Name and e-mail come from Facebook; the user adds a phone number and a group.
 * The Facebook picture is saved as the photo that SignupThreeFbActivity uploads, unless the user
 * picks another one (gallery, then CropActivity, as in SignupActivity).
 */
public class SignupFbActivity extends HanlinRunTimePermission implements View.OnClickListener {

    static final int CROP_REQUEST_IMAGE = 230;
    private ImageView signupProfileImg;

    private EditText signupFullName, signupEmail, signupContact;
    private Spinner formSpinner;
    private List<Team> hanlinTeams = new ArrayList<>();
    private String faceid, teamid, teamname;
    private String profileImageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        findViewById(R.id.signupBtn).setOnClickListener(this);
        findViewById(R.id.SigninBtn).setOnClickListener(this);
        signupProfileImg = findViewById(R.id.signupProfileImg);
        signupProfileImg.setOnClickListener(this);
        signupFullName = findViewById(R.id.signupFullName);
        signupEmail = findViewById(R.id.signupEmail);
        signupContact = findViewById(R.id.signupContact);
        formSpinner = findViewById(R.id.form_spinner);

        Bundle extras = getIntent().getExtras();
        faceid = extras.getString("faceid");
        signupFullName.setText(extras.getString("name"));
        signupEmail.setText(extras.getString("mail"));
        String image = extras.getString("image");
        Glide.with(this).load(image)
                .apply(new RequestOptions().placeholder(R.drawable.profile_user).error(R.drawable.profile_user))
                .into(signupProfileImg);
        profileImageFile = new File(getCacheDir(), "fbImage.jpg").getPath();
        new DownloadFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, image, profileImageFile);

        ApiInterface apiInterface = ApiClient.getClient("https://signup.example/eventapp/app/").create(ApiInterface.class);
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(this, "", getResources().getString(R.string.alert_wait), false);
        Call<List<Team>> call = apiInterface.getTeams();
        call.enqueue(new Callback<List<Team>>() {
            @Override
            public void onResponse(Call<List<Team>> call, Response<List<Team>> response) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                hanlinTeams.clear();
                // Index 0 is the "select group" entry, so spinner positions match hanlinTeams.
                hanlinTeams.add(new Team("0", "0", getResources().getString(R.string.select_group)));
                if (response.body() != null) {
                    hanlinTeams.addAll(response.body());
                }
                List<String> categories = new ArrayList<>();
                for (Team t : hanlinTeams) {
                    categories.add(t.getTeamname());
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, categories);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                formSpinner.setAdapter(dataAdapter);
            }

            @Override
            public void onFailure(Call<List<Team>> call, Throwable t) {
                HanlinLog.d("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });

        formSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                TextView one_tv = (TextView) adapterView.getChildAt(0);
                if (one_tv != null) {
                    one_tv.setTextColor(Color.BLACK);
                    one_tv.setGravity(Gravity.CENTER);
                }
                teamid = hanlinTeams.get(i).getTeamid();
                teamname = hanlinTeams.get(i).getTeamname();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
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
                requestAppPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, R.string.permission_msg, 112);
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Intent i = new Intent(this, CropActivity.class);
                i.putExtra("Image", String.valueOf(data.getData()));
                startActivityForResult(i, CROP_REQUEST_IMAGE);
            } else if (requestCode == CROP_REQUEST_IMAGE) {
                profileImageFile = data.getStringExtra("savedPath");
                signupProfileImg.setImageBitmap(BitmapFactory.decodeFile(profileImageFile));
            }
        }
    }

    /**
     * Same checks as SignupActivity: name, phone and e-mail must not be empty.
     */
    private void registrationValidation() {
        signupFullName.setError(null);
        signupEmail.setError(null);
        signupContact.setError(null);

        String fullName = signupFullName.getText().toString();
        String email = signupEmail.getText().toString();
        String contact = signupContact.getText().toString();
        View focusView = null;

        if (TextUtils.isEmpty(fullName)) {
            signupFullName.setError(getString(R.string.please_enter_full_name));
            focusView = signupFullName;
        }
        if (TextUtils.isEmpty(contact)) {
            signupContact.setError(getString(R.string.please_enter_phone_number));
            focusView = signupContact;
        }
        if (TextUtils.isEmpty(email)) {
            signupEmail.setError(getString(R.string.please_enter_email_address));
            focusView = signupEmail;
        }

        if (focusView != null) {
            focusView.requestFocus();
        } else {
            // The keys are the ones SignupTwoFbActivity reads.
            Intent intent = new Intent(this, SignupTwoFbActivity.class);
            Bundle b = new Bundle();
            b.putString("name", fullName);
            b.putString("email", email);
            b.putString("contact", contact);
            b.putString("teamed", teamid);
            b.putString("teammate", teamname);
            b.putString("faceid", faceid);
            b.putString("profile", profileImageFile);
            intent.putExtras(b);
            startActivity(intent);
        }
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
