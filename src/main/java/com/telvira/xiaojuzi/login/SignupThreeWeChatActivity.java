/*
 * Final step of a WeChat sign-up. It takes profile details and three codes from the launching
 * intent, checks the password fields, then uploads a multipart sign-up request and, if the server
 * reports success, logs in with the same email and password. onCreate copies the extras into
 * fields that sendUserDetails and attemptLogin later read, so both depend on onCreate having run
 * first. The sign-up callback calls attemptLogin, whose success path stores the returned user
 * record in HanlinSession and shared preferences, opens BaseActivity and finishes this screen.
 * Both network calls go through Retrofit's enqueue, so results arrive in callbacks, not as return
 * values.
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
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class SignupThreeWeChatActivity extends AppCompatActivity {

    TextView conpss, pss, backBtn,SigninBtn;
    Button signupBtn;

    /**
     * groupid and groupname keep their empty initial values here, since no extra sets them, and
     * are sent as empty text parts in the sign-up request.
     */
    String groupid = "";
    String groupname = "";
    String hash = "";
    String unie = "";
    String unihi = "";
    /**
     * link holds the profile image path from the prof extra; sendUserDetails replaces it when it
     * is null or empty.
     */
    String link,name,email,phone;
    /**
     * Reset at the start of each attempt and set when a password field is empty.
     */
    private Boolean cancel = false;
    View focusView = null;
    /**
     * Used by storeID as the name of the shared preferences file.
     */
    String MY_PREFS_NAME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_three_we_chat);
        conpss = findViewById(R.id.conpss);
        pss = findViewById(R.id.pss);
        signupBtn = findViewById(R.id.signupBtn);
        backBtn = findViewById(R.id.backBtn);
        SigninBtn = findViewById(R.id.SigninBtn);
        // The launching intent must carry extras, because getExtras returns null otherwise and the
        // first getString throws. The keys prof, contact, shash, sunie and sunihi match those that
        // SignupTwoWeChatActivity puts.
        Bundle b = getIntent().getExtras();
        link = b.getString("prof");
        name = b.getString("name");
        email = b.getString("email");
        phone = b.getString("contact");
        hash = b.getString("shash");
        unie = b.getString("sunie");
        unihi = b.getString("sunihi");

        // Both password fields start out holding the email value, so attempt's checks run against
        // the email text unless the user edits the fields.
        pss.setText(email);
        conpss.setText(email);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SigninBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens LoginActivity without finishing, so back returns here.
                Intent intent = new Intent(SignupThreeWeChatActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        signupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attempt();
            }
        });
    }

    /**
     * Validates the two password fields and starts the sign-up upload only when the password has
     * at least six characters and equals the confirmation.
     */
    private void attempt() {

        String password = pss.getText().toString();
        String confirm_password = conpss.getText().toString();
        cancel = false;
        focusView = null;
        // The empty checks only mark field errors, and the branch below decides whether to send.
        // An empty password still stops there, because its length 0 is below 6.
        if (TextUtils.isEmpty(password)) {
            pss.setError(getString(R.string.please_enter_password));
            focusView = pss;
            cancel = true;
        }
        if (TextUtils.isEmpty(confirm_password)) {
            conpss.setError(getString(R.string.please_enter_password));
            focusView = conpss;
            cancel = true;
        }
        // For example, "abc12" (5 chars) shows the length toast, "abc123" with "abc124" shows the
        // mismatch toast, and "abc123" twice calls sendUserDetails. Only the password's length is
        // checked; the confirmation must match it exactly, case included.
        if (password.length()<6) {
            Toast.makeText(getApplicationContext(),"Password must be atleast 6 characters",Toast.LENGTH_SHORT).show();
        } else if(!password.equals(confirm_password)) {
            Toast.makeText(getApplicationContext(),"Password and Confirm does not Match",Toast.LENGTH_SHORT).show();
        }
        else {
            sendUserDetails();
        }
    }

    /**
     * Signup request. The progress dialog is dismissed on failure, a false success flag, or
     * success, where attemptLogin shows its own.
     */
    private void sendUserDetails() {
        final ProgressDialog pd = AppUtils.getInstance().showProgressDialog(this, "", "Loading...", false);
        // A new Retrofit service is built on every call from the fixed base URL.
        ApiInterface apiService = ApiClient.getClient("https://api.example/eventapp/app/").create(ApiInterface.class);
        // Without a profile link from the intent, the file resolved from this fixed
        // external-storage path is uploaded.
        if (link == null || link.isEmpty()) link = getRealPathFromURI(Uri.parse(Environment.getExternalStorageDirectory().toString() + "/img_profilenopic.PNG"));

        // The file is read when the request body is written, so a path that can't be read ends the
        // call in onFailure.
        File file = new File(link);

        // The image goes in the form part userfile, named after the file's last path segment.
        RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("userfile", file.getName(), reqFile);

        // Arguments are positional, so their order must match the parameters of
        // ApiInterface.userDetails. The seventh part is the fixed login type wechat, and the
        // password is read again from the pss field, not from attempt's local copy.
        Call<ResponseBody> call = apiService.userDetails(RequestBody.create(MediaType.parse("text/plain"), name),
                RequestBody.create(MediaType.parse("text/plain"),phone),
                RequestBody.create(MediaType.parse("text/plain"), email),
                RequestBody.create(MediaType.parse("text/plain"), pss.getText().toString()),
                RequestBody.create(MediaType.parse("text/plain"), groupname),
                RequestBody.create(MediaType.parse("text/plain"), groupid),
                RequestBody.create(MediaType.parse("text/plain"),"wechat"),
                RequestBody.create(MediaType.parse("text/plain"), hash),
                RequestBody.create(MediaType.parse("text/plain"),unie),
                RequestBody.create(MediaType.parse("text/plain"), unihi),
                body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Codes other than HTTP 200, and JSON or IO errors, are handled as a failure.
                if (response.code() == 200) {
                    try {
                        // The body is a JSON array whose first object carries success and msg.
                        // string() consumes the body, so it can be read only once.
                        JSONArray jArrayResponse = new JSONArray(response.body().string());
                        JSONObject objResponse = jArrayResponse.getJSONObject(0);
                        // Any value other than the text true takes the else branch and shows msg.
                        // A missing success or msg key throws JSONException and goes to onFailure.
                        if (objResponse.getString("success").contentEquals("true")) {
                            AppUtils.getInstance().dismissProgressDialog(pd);
                            // attemptLogin only enqueues the login call, so the toast below
                            // appears right away while the login runs.
                            attemptLogin();
                            Toast.makeText(SignupThreeWeChatActivity.this, objResponse.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            AppUtils.getInstance().dismissProgressDialog(pd);
                            Toast.makeText(SignupThreeWeChatActivity.this, objResponse.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Calling onFailure directly reuses its dismiss-and-toast handling for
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
                AppUtils.getInstance().dismissProgressDialog(pd);
                Toast.makeText(SignupThreeWeChatActivity.this, "Error occured...", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Returns the URI's own path when the resolver gives no cursor; otherwise it returns the
     * string in the first row's bucket display name column.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            // If the cursor has no rows, or getColumnIndex gives -1 because the column is absent,
            // the getString call below throws.
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }

    }
    /**
     * Shows the nine sign-up values in a non-cancelable dialog titled Alert. The message is the
     * map's toString, such as {Name=..., Phone=...}, listed in HashMap order rather than insertion
     * order.
     */
    private void callAlert(String name,String phone,String email,String pss,String groupname,String groupid,String hash,String unie,String unihi){
        Map<String,String> map = new HashMap<>();
        map.put("Name",name);
        map.put("Phone",phone);
        map.put("Email",email);
        map.put("Pss",pss);
        map.put("Groupname",groupname);
        map.put("Groupid",groupid);
        map.put("Hash",hash);
        map.put("Unie",unie);
        map.put("Unihi",unihi);

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage(map+"")
                .setCancelable(false)
                .show();
    }

    /**
     * Logs in with the email and password just registered; on success it saves the returned
     * profile and opens the main screen.
     */
    private void attemptLogin() {

        final ProgressDialog pd = AppUtils.getInstance().showProgressDialog(this, "", "Loading...", false);
        ApiInterface apiService = ApiClient.getClient("https://api.example/eventapp/app/").create(ApiInterface.class);

        // Uses the email extra and the current pss text, which are the same values the sign-up
        // sent.
        Call<List<UserDetailResponse>> call = apiService.getLoginDetails(email, pss.getText().toString());
        call.enqueue(new Callback<List<UserDetailResponse>>() {
            @Override
            public void onResponse(Call<List<UserDetailResponse>> call, Response<List<UserDetailResponse>> response) {

                // The dialog is dismissed first, so every branch below leaves it closed.
                AppUtils.getInstance().dismissProgressDialog(pd);
                List<UserDetailResponse> mUserDetailResponse = response.body();
                // The list must be non-null and non-empty, and the code must be in 200–299, before
                // element 0 is read.
                if (mUserDetailResponse != null && !mUserDetailResponse.isEmpty() && response.isSuccessful()) { //response code 200..299
                    // A false success flag shows the server's message.
                    if (mUserDetailResponse.get(0).isSuccess()) {
                        HanlinLog.d("Login", "Success");

                        Log.e("userID", mUserDetailResponse.get(0).getUserid());
                        Log.e("fullName", mUserDetailResponse.get(0).getName());
                        Log.e("userName", mUserDetailResponse.get(0).getUsername());
                        Log.e("phone", mUserDetailResponse.get(0).getPhone());
                        Log.e("joinDate", mUserDetailResponse.get(0).getJoindate());
                        Log.e("profileImage", mUserDetailResponse.get(0).getProfileimage());
                        Log.e("memberID", mUserDetailResponse.get(0).getMember_id());

                        // Integer.parseInt throws NumberFormatException when userid is not a
                        // decimal integer, and that would stop the session writes below.
                        storeID(Integer.parseInt(mUserDetailResponse.get(0).getUserid()));
                        // Each value is stored in HanlinSession under its own key; the pgene value
                        // is stored as Pgene_id_unih and unie as Pgene_id_unie.
                        HanlinSession.getInstance(SignupThreeWeChatActivity.this).putString("userID", mUserDetailResponse.get(0).getUserid());
                        HanlinSession.getInstance(SignupThreeWeChatActivity.this).putString("fullName", mUserDetailResponse.get(0).getName());
                        HanlinSession.getInstance(SignupThreeWeChatActivity.this).putString("userName", mUserDetailResponse.get(0).getUsername());
                        HanlinSession.getInstance(SignupThreeWeChatActivity.this).putString("phone", mUserDetailResponse.get(0).getPhone());
                        HanlinSession.getInstance(SignupThreeWeChatActivity.this).putString("joinDate", mUserDetailResponse.get(0).getJoindate());
                        HanlinSession.getInstance(SignupThreeWeChatActivity.this).putString("profileImage", mUserDetailResponse.get(0).getProfileimage());
                        HanlinSession.getInstance(SignupThreeWeChatActivity.this).putString("memberID", mUserDetailResponse.get(0).getMember_id());
                        HanlinSession.getInstance(SignupThreeWeChatActivity.this).putString("hashsquare", mUserDetailResponse.get(0).getHashsquare());
                        HanlinSession.getInstance(SignupThreeWeChatActivity.this).putString("Pgene_id_unih", mUserDetailResponse.get(0).getPgene());
                        HanlinSession.getInstance(SignupThreeWeChatActivity.this).putString("Pgene_id_unie", mUserDetailResponse.get(0).getUnie());
                        HanlinSession.getInstance(SignupThreeWeChatActivity.this).putString("login_type", mUserDetailResponse.get(0).getLogintype());
                        HanlinSession.getInstance(SignupThreeWeChatActivity.this).putString("vip_status", mUserDetailResponse.get(0).getVipstatus());
                        // getCurrentFocus can return null, and the try keeps that from stopping
                        // the navigation below.
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception ignored) {
                        }//ignored

                        Intent intent = new Intent(SignupThreeWeChatActivity.this, BaseActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        // finish removes this screen, so back from BaseActivity doesn't return to
                        // sign-up.
                        finish();

                    } else {
                        Toast.makeText(SignupThreeWeChatActivity.this, mUserDetailResponse.get(0).getMsg(), Toast.LENGTH_LONG).show();
                    }


                } else {
                    // For non-2xx codes, the error body is parsed as one JSON object whose msg is
                    // shown. For a 2xx reply with a null or empty list, errorBody is null, so the
                    // exception is caught and only its trace is printed.
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        HanlinLog.e("Login Error", jObjError.getString("msg"));
                        Toast.makeText(SignupThreeWeChatActivity.this, jObjError.getString("msg"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<UserDetailResponse>> call, Throwable t) {
                AppUtils.getInstance().dismissProgressDialog(pd);
                // Shows the transport error's own message, unlike the fixed text used by the
                // sign-up call.
                Toast.makeText(SignupThreeWeChatActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Saves the numeric user id under key ID in the MY_PREFS_NAME preferences. apply writes
     * asynchronously, so the value is in memory at once and reaches disk later.
     */
    private void storeID(int id) {
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putInt("ID", id);
        Log.e("iid", String.valueOf(id));

        editor.apply();
    }


}
