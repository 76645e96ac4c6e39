/*
 * Final step of an email-and-password signup. It reads the profile fields passed in the launching
 * Intent, checks the two password fields, and posts everything as a multipart form with a profile
 * picture. If the server reports success, it logs the new user in with the same email and
 * password. The calls are chained: registrationValidation calls sendUserDetails, whose success
 * branch calls attemptLogin. One progress dialog, opened in sendUserDetails, stays up across both
 * requests and is dismissed by whichever callback ends the chain. A successful login copies the
 * user record into HanlinSession and a shared-preferences int, then replaces this screen with
 * BaseActivity.
 */
package com.telvira.xiaojuzi.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseActivity;
import com.telvira.xiaojuzi.model.UserDetailResponse;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import java.io.File;
import java.io.IOException;
import java.util.List;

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

public class SignupThreeActivity extends AppCompatActivity {
    Button signupBtn;
    EditText pss,conpss;
    TextView backBtn,SigninBtn;
    /**
     * Filled from the Intent extras in onCreate and later sent as form parts. Only groupname and
     * groupid keep "" when their extra is missing, because onCreate reads them with a default. The
     * one-argument getString used for the others returns null for a missing key, which overwrites
     * their "" initializers.
     */
    String link,email,phone,name,groupname="",groupid="",hash="",unie="",unihi="";
    /**
     * Reset at the start of each validation and set to true when a password field is empty.
     */
    private Boolean cancel = false;
    View focusView = null;
    /**
     * Held in a field so the callbacks of both sendUserDetails and attemptLogin can dismiss the
     * same dialog.
     */
    ProgressDialog progressDialog;
    /**
     * Name of the preferences file storeID writes to; nothing in this class assigns it, so it
     * stays null here.
     */
    String MY_PREFS_NAME;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_three);
        conpss = findViewById(R.id.conpss);
        pss = findViewById(R.id.pss);
        signupBtn=findViewById(R.id.signupBtn);
        backBtn=findViewById(R.id.backBtn);
        SigninBtn=findViewById(R.id.SigninBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this activity returns to whatever screen started it.
                finish();
            }
        });
        SigninBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // getCurrentFocus() returns null when no view has focus, so the
                    // NullPointerException is swallowed by the empty catch and the jump to login
                    // still happens.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SignupThreeActivity.this.getCurrentFocus().getWindowToken(), 0);
                }catch (Exception e){

                }
                // This activity is not finished, so Back from the login screen returns here.
                Intent Act = new Intent(SignupThreeActivity.this, LoginActivity.class);
                startActivity(Act);

            }
        });
        // getExtras() returns null when the Intent has no extras, so this screen must be started
        // with them. "prof" is the picture path that sendUserDetails uploads.
        Bundle extras = getIntent().getExtras();
        this.link=extras.getString("prof");
        this.name=extras.getString("name");
        this.email=extras.getString("email");
        this.phone=extras.getString("contact");
        this.hash=extras.getString("shash");
        this.unie=extras.getString("sunie");
        this.unihi=extras.getString("sunihi");
        // The two-argument getString returns "" instead of null when the key is absent.
        this.groupname=extras.getString("groupname", "");
        this.groupid=extras.getString("groupid", "");
        signupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registrationValidation();
            }
        });
    }

    /**
     * An empty field gets an inline error. Separately, the length test decides whether anything is
     * sent, and an empty password (length 0) is stopped there too. For example, "abc12"/"abc12"
     * fails on length and "abcdef"/"abcdeg" fails on the match; only "abcdef"/"abcdef" reaches
     * sendUserDetails.
     */
    private void registrationValidation() {
        String str_pass = pss.getText().toString();
        String str_con = conpss.getText().toString();
        cancel = false;
        focusView = null;
        if (TextUtils.isEmpty(str_pass)) {
            pss.setError(getString(R.string.please_enter_password));
            focusView = pss;
            cancel = true;
        }
        if (TextUtils.isEmpty(str_con)) {
            conpss.setError(getString(R.string.please_enter_password));
            focusView = conpss;
            cancel = true;
        }

       // Only str_pass is length-checked; the confirm field is covered by the equality test that
       // follows.
       if(str_pass.length()<6){
           Toast.makeText(getApplicationContext(), "Password must be atleast 6 characters",
                   Toast.LENGTH_SHORT).show();
       }
       else if(!str_pass.equals(str_con)){
           Toast.makeText(getApplicationContext(), "Password and Confirm does not Match",
                   Toast.LENGTH_SHORT).show();
       }

       else {

           sendUserDetails();
       }

    }

    private void sendUserDetails() {
        // Opened before any request. Every way out of the signup-then-login chain dismisses it.
        progressDialog = AppUtils.getInstance().showProgressDialog(this,"","Loading...",false);
        ApiInterface apiService =
                ApiClient.getClient("https://signup-service.example/eventapp/app/").create(ApiInterface.class);
        // A placeholder that both branches below replace.
        File file = new File("");
        Log.e("sdsdsd","----"+link);
        // A non-empty link is used directly as a file path.
        if (link!=null && link.length()>0){
            file  = new File(link);
        }else{
            // no picture chosen: fall back to the default profile image
            link=getRealPathFromURI(Uri.parse(Environment.getExternalStorageDirectory().toString()+"/img_profilenopic.PNG"));
            file  = new File(link);

        }

        // The whole file becomes the "userfile" part, named by its last path segment via
        // getName().
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part body = MultipartBody.Part.createFormData("userfile", file.getName(), requestFile);
        Log.e("lllllllssssxxxx",name+"-"+phone+"-"+email+"-"+groupname+"-"+hash+"-"+unie+"-"+unihi);

        // The arguments are positional: name, phone, email, the typed password, group name, group
        // id, the login type "normal", hash, unie, unihi, and the picture part last.
        Call<ResponseBody> signup = apiService.userDetails(RequestBody.create(MediaType.parse("text/plain"), name),
                RequestBody.create(MediaType.parse("text/plain"), phone),
                RequestBody.create(MediaType.parse("text/plain"), email),
                RequestBody.create(MediaType.parse("text/plain"), pss.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), groupname),
                RequestBody.create(MediaType.parse("text/plain"), groupid),
                RequestBody.create(MediaType.parse("text/plain"), "normal"),
                RequestBody.create(MediaType.parse("text/plain"), hash),
                RequestBody.create(MediaType.parse("text/plain"), unie),
                RequestBody.create(MediaType.parse("text/plain"), unihi),
                body);
        // enqueue returns at once. On Android, Retrofit runs these callbacks on the main thread,
        // which is why they can show toasts and start activities.
        signup.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                int code = response.code();
                Log.e("sdsdswww","-----"+code);
                // Only exactly 200 is parsed. Any other code, including other 2xx codes, goes to
                // onFailure with a synthetic IOException.
                if (code == 200) {
                    JSONArray jsonArray = null;
                    try {
                        // The body must be a JSON array whose first object has "success" and
                        // "msg". "success" is compared as text, and getString turns a JSON boolean
                        // true into "true", so both [{"success":true}] and [{"success":"true"}]
                        // pass.
                        jsonArray = new JSONArray(response.body().string());
                        JSONObject obj = jsonArray.getJSONObject(0);
                        Log.e("sdsdswww","-----"+jsonArray);
                        if (obj.getString("success").contentEquals("true")) {
                            // The dialog is left open here because attemptLogin's callbacks
                            // dismiss it. The server message is toasted while the login request
                            // runs.
                            attemptLogin();
                            Toast.makeText(SignupThreeActivity.this,obj.getString("msg"),Toast.LENGTH_SHORT).show();

                        } else {
                            AppUtils.getInstance().dismissProgressDialog(progressDialog);
                            Toast.makeText(SignupThreeActivity.this,obj.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Parse and read errors are routed through onFailure so the dialog is
                        // dismissed and the generic toast is shown in one place.
                        onFailure(call, e);
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFailure(call, e);
                    }


                } else {
                    onFailure(call, new IOException("HTTP " + code));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                Toast.makeText(SignupThreeActivity.this,"Something went wrong...",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * When the resolver returns no cursor, the URI's own path is used. Otherwise the value comes
     * from the "bucket_display_name" column of the first row, and the cursor is closed before
     * returning.
     */
    private String getRealPathFromURI(Uri data) {
        Uri contentUri=data;
        String path = null;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            path = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex("bucket_display_name");
            path = cursor.getString(idx);
            cursor.close();

        }
        return path;
    }


    /**
     * Logs in with the stored email and the password still in the field, so it must run only after
     * signup has succeeded.
     */
    private void attemptLogin() {
        ApiInterface apiService =
                ApiClient.getClient("https://signup-service.example/eventapp/app/").create(ApiInterface.class);
        Call<List<UserDetailResponse>> login = apiService.getLoginDetails(email, pss.getText().toString());
        login.enqueue(new Callback<List<UserDetailResponse>>() {
            @Override
            public void onResponse(Call<List<UserDetailResponse>> call, Response<List<UserDetailResponse>> response) {
                // Dismissed first so that every branch of this response closes the dialog.
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                List<UserDetailResponse> userDetailResponse = response.body();
                // Needs a 2xx status and a non-null, non-empty list; the first element is taken as
                // the user.
                if (userDetailResponse != null && !userDetailResponse.isEmpty() && response.isSuccessful()) {
                    if (userDetailResponse.get(0).isSuccess()) {
                        HanlinLog.d("Login", "Success");
                        // getUserid() must be a decimal integer string, or parseInt throws before
                        // anything is stored.
                        storeID(Integer.parseInt(userDetailResponse.get(0).getUserid()));
                        HanlinSession.getInstance(SignupThreeActivity.this).putString("userID", userDetailResponse.get(0).getUserid());
                        HanlinSession.getInstance(SignupThreeActivity.this).putString("fullName", userDetailResponse.get(0).getName());
                        HanlinSession.getInstance(SignupThreeActivity.this).putString("userName", userDetailResponse.get(0).getUsername());
                        HanlinSession.getInstance(SignupThreeActivity.this).putString("phone", userDetailResponse.get(0).getPhone());
                        HanlinSession.getInstance(SignupThreeActivity.this).putString("joinDate", userDetailResponse.get(0).getJoindate());
                        HanlinSession.getInstance(SignupThreeActivity.this).putString("profileImage", userDetailResponse.get(0).getProfileimage());
                        HanlinSession.getInstance(SignupThreeActivity.this).putString("memberID", userDetailResponse.get(0).getMember_id());
                        HanlinSession.getInstance(SignupThreeActivity.this).putString("hashsquare", userDetailResponse.get(0).getHashsquare());
                        HanlinSession.getInstance(SignupThreeActivity.this).putString("Pgene_id_unih", userDetailResponse.get(0).getPgene());
                        HanlinSession.getInstance(SignupThreeActivity.this).putString("Pgene_id_unie", userDetailResponse.get(0).getUnie());
                        HanlinSession.getInstance(SignupThreeActivity.this).putString("login_type", userDetailResponse.get(0).getLogintype());
                        HanlinSession.getInstance(SignupThreeActivity.this).putString("vip_status", userDetailResponse.get(0).getVipstatus());

                        // The same keyboard hiding as the sign-in link: with no focused view, the
                        // exception is swallowed.
                        try{
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(SignupThreeActivity.this.getCurrentFocus().getWindowToken(), 0);
                        }catch (Exception e){

                        }
                        // BaseActivity opens with a right-to-left slide. finish() removes this
                        // screen so Back does not return to signup.
                        startActivity(new Intent(SignupThreeActivity.this, BaseActivity.class));
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        finish();


                    } else {
                        Toast.makeText(SignupThreeActivity.this, userDetailResponse.get(0).getMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Covers non-2xx replies and empty 2xx lists. For the latter, errorBody() is
                    // null, so the call throws and the catch only prints it, with no toast.
                    // Otherwise the error body must be a JSON object with "msg".
                    JSONObject jObjError = null;
                    try {
                        jObjError = new JSONObject(response.errorBody().string());
                        HanlinLog.e("Login Error", jObjError.getString("msg"));
                        Toast.makeText(SignupThreeActivity.this, jObjError.getString("msg"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(Call<List<UserDetailResponse>> call, Throwable t) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                // Shows the throwable's own message, which may be null.
                Toast.makeText(SignupThreeActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Saves the server's numeric user id under the key "ID". apply() writes to disk in the
     * background without reporting failure.
     */
    private void storeID(int id) {
        SharedPreferences.Editor editor;
        editor = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt("ID", id);
        Log.e("iid", String.valueOf(id));
        editor.apply();
    }



}
