/*
 * Runs the login screen, which offers a user name and password form, Facebook and WeChat sign-in,
 * a forgot-password prompt and a bottom-sheet language picker. The form is checked locally, then
 * sent through a Retrofit call. A successful login copies the returned user fields into
 * HanlinSession, puts an integer ID into shared preferences and replaces this screen with
 * BaseActivity. The Facebook path is a chain of steps. The hidden LoginButton's result comes back
 * through onActivityResult to the CallbackManager, and tokenTracker reacts to the new token by
 * fetching the Graph profile. Loginfacebook then posts that profile to the login endpoint, which
 * either opens the home screen or starts Facebook sign-up. The language choice is stored under
 * "language" before the activity is recreated, so onCreate can set the picker label from it.
 */
package com.telvira.xiaojuzi.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.JsonArray;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseActivity;
import com.telvira.xiaojuzi.delegate.AlertDialogListener;
import com.telvira.xiaojuzi.helper.HttpHandler;
import com.telvira.xiaojuzi.model.UserDetailResponse;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.session.HanlinSessionConstants;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;
import com.telvira.xiaojuzi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that is also the click listener for the register button, login button and background
 * layout, and the AlertDialogListener for the no-network alert; its package-private fields carry
 * state between the form, the Facebook callbacks and the Loginfacebook task.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, HanlinSessionConstants, AlertDialogListener {


    private EditText loginUserName;
    private EditText loginPassword;
    private Button loginBtn;
    private LinearLayout loginParentLayout;
    /**
     * Validation outcome written by loginValidation; it is reset at the start of each attempt so
     * an earlier failure does not block the next one.
     */
    boolean cancel = false;
    /**
     * Field to focus after validation or a rejected login; when several checks fail, the last one
     * to assign it wins.
     */
    View focusView = null;
    String TAG = "";
    Locale myLocale;
    String mySelectedLanguage;
    /**
     * Receives the results forwarded from onActivityResult and hands them to the callback
     * registered on login_button.
     */
    CallbackManager callbackManager;
    /**
     * WeChat API handle created in onCreate and used by onClickWeChatLogin; it stays null until
     * onCreate has run.
     */
    private IWXAPI api;
    LoginButton login_button;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Facebook SDK is initialised before super.onCreate and before setContentView inflates
        // the layout holding the Facebook LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());

        super.onCreate(savedInstanceState);
        printHashKey(getApplicationContext());

        setContentView(R.layout.activity_login);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            } else {
                // Permission is requested only when it is not yet granted and Android asks for no
                // rationale; MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE is the request code.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);
            }
        }

        tvForgetPass = findViewById(R.id.id_forgetpass_tv);

        login_button = findViewById(R.id.login_button);
        fbclick = findViewById(R.id.fbclick);

        loginParentLayout = findViewById(R.id.loginParentLayout);

        loginUserName = findViewById(R.id.loginUserName);
        loginPassword = findViewById(R.id.loginPassword);

        loginBtn = findViewById(R.id.loginBtn);
        clicklanguage = findViewById(R.id.clicklanguage);
        callbackManager = CallbackManager.Factory.create();

        this.findViewById(R.id.registerBtn).setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        loginParentLayout.setOnClickListener(this);

        // Default label, kept when the stored language is neither "1" nor "2", for example before
        // any choice was saved.
        clicklanguage.setText("Chinese");

        // The language dialog writes "1" for Chinese and "2" for English under this key, and the
        // label here mirrors that choice after each recreate.
        String getlanguage_is = HanlinSession.getInstance(this).getString("language");
        if (getlanguage_is.equals("1")) {
            clicklanguage.setText("Chinese");
        } else if (getlanguage_is.equals("2")) {
            clicklanguage.setText("English");
        }

        clicklanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageDialog();
            }
        });

        // Creates the handle with the given app ID; the third argument turns on the SDK's
        // signature check.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // Taps on the custom fbclick image are forwarded to the Facebook LoginButton, so the SDK
        // button's login flow runs from the custom image.
        fbclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login_button.performClick();
            }
        });
        // Email permission is requested because loaduserProfile reads the email field, which the
        // Graph API returns only when this permission was granted.
        login_button.setReadPermissions(Arrays.asList("email", "public_profile"));
        // The result callbacks are empty; the profile load is driven by tokenTracker seeing the
        // new access token instead.
        login_button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
            }

            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });


    }




    /**
     * Hashes each signing certificate of this package with the "SHA" digest, the standard JCA name
     * for SHA-1, and Base64-encodes the 20-byte result into 28 characters plus the newline that
     * Base64.DEFAULT appends. Any exception, such as an unknown package or algorithm, is
     * swallowed.
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static  void printHashKey(Context pContext) {
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // WXEntryActivity.token is a static field shared between activities; each return to this
        // screen clears any value left in it, so later reads see null until it is set again.
        if (WXEntryActivity.token != null) {
            WXEntryActivity.token = null;
        }
    }

    /**
     * Starts WeChat authorisation with the user-info scope. The WeChat SDK delivers the reply to
     * the app's wxapi.WXEntryActivity, not to this activity, and returns the fixed state "none"
     * with it.
     */
    public void onClickWeChatLogin(View view) {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tracker so that token changes after this activity is gone no longer reach
        // loaduserProfile.
        tokenTracker.stopTracking();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result to callbackManager lets the Facebook SDK process the login that
        // login_button started; without it the login result would not be handled.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Asks the Graph API for the current user with the fields listed below. Once the JSON arrives,
     * it copies id, name, email and the large picture URL into the activity fields that
     * Loginfacebook and the sign-up bundle read. A missing field, such as email when it was not
     * granted, throws JSONException at getString, so the rest is skipped and no login is
     * attempted.
     */
    private void loaduserProfile(AccessToken newAccessToken) {
        GraphRequest request = GraphRequest.newMeRequest(newAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    facebookid = object.getString("id");
                    facebookname = object.getString("name");
                    facebookemail = object.getString("email");
                    // Requesting picture.type(large) makes the Graph API return the URL nested as
                    // picture.data.url.
                    JSONObject picture = object.getJSONObject("picture");
                    JSONObject pictureData = picture.getJSONObject("data");
                    facebookimage = pictureData.getString("url");

                    loginfacebook = new Loginfacebook();
                    // Running on the thread pool executor keeps the task from queuing behind other
                    // AsyncTasks on the default serial executor.
                    loginfacebook.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, name, link, first_name, last_name, picture.type(large), email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Created as a field initializer, so it exists before onCreate runs. A null new token means
     * the user logged out and only shows a toast; any other token starts a profile load.
     */
    AccessTokenTracker tokenTracker = new AccessTokenTracker() {

        @Override
        protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
            if (newAccessToken == null) {
                Toast.makeText(LoginActivity.this, "User Logged out", Toast.LENGTH_LONG).show();
            } else
                loaduserProfile(newAccessToken);
        }
    };
    private void facebookclick() {

    }

    @Override
    public void onClick(View view) {

        // Shared handler for the register button, background layout and login button; any other
        // view that reaches here is ignored.
        switch (view.getId()) {
            case R.id.registerBtn:
                Intent signUpIntent = new Intent(this, SignupActivity.class);
                startActivity(signUpIntent);
                break;
            case R.id.loginParentLayout:
                // Tapping the empty background only hides the soft keyboard.
                AppUtils.getInstance().hideKeyBoard(LoginActivity.this, loginParentLayout);
                break;
            case R.id.loginBtn:
                AppUtils.getInstance().hideKeyBoard(LoginActivity.this, loginBtn);
                loginValidation();
                break;
            
        }
    }

    /**
     * Checks both fields before any network call, giving each empty field its error and focusing
     * the last failing one. For example, with both fields empty the user id error is set first and
     * then the password error, so the password field gets focus and nothing is sent. With both
     * fields filled, the request goes out only when AppUtils reports the network as reachable.
     * Otherwise an alert with tag 0 is shown, with this activity as its listener.
     */
    private void loginValidation() {
        // Reset errors.
        loginUserName.setError(null);
        loginPassword.setError(null);

        // Store values at the time of the login attempt.
        userid = loginUserName.getText().toString();
        password = loginPassword.getText().toString();
        // Check for a user id.
        cancel = false;
        focusView = null;
        if (TextUtils.isEmpty(userid)) {
            loginUserName.setError(getString(R.string.email_error));
            focusView = loginUserName;
            cancel = true;
        }

        // Check for a password.
        if (TextUtils.isEmpty(password)) {
            loginPassword.setError(getString(R.string.password_error));
            focusView = loginPassword;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            if (AppUtils.getInstance().isInternetReachable(LoginActivity.this)) {
                sendLoginRequest();
            } else {
                AppUtils.getInstance().showAlertDialog(true, getString(R.string.net), getResources().getString(R.string.errorMsgNetwork), LoginActivity.this, LoginActivity.this, 0);
            }
        }
    }

    /**
     * Builds an untitled dialog that sits at the bottom, spans the full width, has a transparent
     * background and uses the DialogAnimation style. It then wires up its English, Chinese and
     * close rows. A touch outside does not close it, so only a row or the back key does.
     */
    private void LanguageDialog() {
        languagedialog = new Dialog(LoginActivity.this, R.style.DialogTheme);// 親ダイアログのスタイルを指定
        languagedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = layoutInflater.inflate(R.layout.dialog_language, null, false);
        languagedialog.getWindow().setGravity(Gravity.BOTTOM);

        languagedialog.setCanceledOnTouchOutside(false);
        Window window = languagedialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = R.style.DialogAnimation;


        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        languagedialog.setContentView(layout);

        languagedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView english = languagedialog.findViewById(R.id.english);
        TextView chinese = languagedialog.findViewById(R.id.chinese);
        TextView closemsg = languagedialog.findViewById(R.id.closebutton);

        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The code is written before setLocale because setLocale recreates the activity,
                // and onCreate reads the code back to set the label.
                HanlinSession.getInstance(LoginActivity.this).putString("language", "2");
                setLocale("en");
                clicklanguage.setText("English");
                languagedialog.dismiss();
            }
        });
        chinese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HanlinSession.getInstance(LoginActivity.this).putString("language", "1");

                setLocale("zh");
                clicklanguage.setText("Chinese");
                languagedialog.dismiss();
            }
        });
        closemsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                languagedialog.dismiss();
            }
        });
        languagedialog.show();
    }

    /**
     * Replaces the locale in the app resources' configuration in place, then recreates the
     * activity so every view is inflated again with strings for that locale. For example, "zh"
     * gives new Locale("zh") with no country part.
     */
    public void setLocale(String lang) {

        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        recreate();
    }

    private void sendLoginRequest() {
        // Single path from a passed validation into the network login.
        attemptLogin();

    }

    private void attemptLogin() {
        // Shows a progress dialog that both Retrofit callbacks dismiss before doing anything else.
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(LoginActivity.this, "", "Loading...", false);

        ApiInterface apiService = ApiClient.getClient("https://api.example/eventapp/app/").create(ApiInterface.class);
        // The credentials are read again from the fields at send time rather than taken from
        // userid and password.
        Call<List<UserDetailResponse>> callMethod = apiService.getLoginDetails(loginUserName.getText().toString(), loginPassword.getText().toString());
        callMethod.enqueue(new Callback<List<UserDetailResponse>>() {
            @Override
            public void onResponse(Call<List<UserDetailResponse>> call, Response<List<UserDetailResponse>> response) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);

                List<UserDetailResponse> userDetailList = response.body();
                // A body and a 2xx status are both required. Otherwise the error body is parsed as
                // a JSON object and its msg field is logged and shown.
                if (userDetailList != null && response.isSuccessful()) {
                    if (userDetailList.get(0).isSuccess()) {
                        HanlinLog.d("Login", "Success");
                        storeSession(LoginActivity.this, userDetailList.get(0));

                        // On success the session is stored, BaseActivity opens with the
                        // slide-from-right animation, and this screen finishes so back does not
                        // return to the form.
                        Intent homeIntent = new Intent(LoginActivity.this, BaseActivity.class);
                        startActivity(homeIntent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        finish();


                    } else {
                        // A refused login that carries a message marks both fields. focusView is
                        // assigned twice, so the password field ends up focused. An empty message
                        // shows a generic toast instead.
                        if (!userDetailList.get(0).getMsg().isEmpty()) {
                            loginUserName.setError(getString(R.string.email_error));
                            focusView = loginUserName;
                            loginPassword.setError(getString(R.string.password_error));
                            focusView = loginPassword;
                            focusView.requestFocus();
                        } else {
                            Toast.makeText(LoginActivity.this, "Unknown Issue.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    JSONObject jObjError = null;
                    try {
                        // A non-JSON error body or a missing msg key throws here; the exception is
                        // only printed and no message is shown.
                        String jsonError = response.errorBody().string();
                        jObjError = new JSONObject(jsonError);
                        HanlinLog.e("Login Error", jObjError.getString("msg"));
                        Toast.makeText(LoginActivity.this, jObjError.getString("msg"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<UserDetailResponse>> call, Throwable t) {
                // Transport failures and bodies that cannot be converted land here; the dialog
                // closes and the throwable's message is toasted.
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Keeps a logged-in user's details where the app's screens read them; a known WeChat user is
     * logged in through it too (WXEntryActivity).
     */
    public static void storeSession(Context context, UserDetailResponse user) {
        // userid must be decimal integer text, because parseInt throws NumberFormatException
        // before any session value is written. For example, "42" stores 42, while "u42" stores
        // nothing. The same id goes, as an int, into the MY_PREFS_NAME preferences under "ID" and,
        // as text, into HanlinSession under "userID".
        context.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit().putInt("ID", Integer.parseInt(user.getUserid())).apply();
        // The twelve HanlinSession keys match those Loginfacebook writes, so the form login and
        // the Facebook login leave the same session layout.
        HanlinSession.getInstance(context).putString("userID", user.getUserid());
        HanlinSession.getInstance(context).putString("fullName", user.getName());
        HanlinSession.getInstance(context).putString("userName", user.getUsername());
        HanlinSession.getInstance(context).putString("phone", user.getPhone());
        HanlinSession.getInstance(context).putString("joinDate", user.getJoindate());
        HanlinSession.getInstance(context).putString("profileImage", user.getProfileimage());
        HanlinSession.getInstance(context).putString("memberID", user.getMember_id());
        HanlinSession.getInstance(context).putString("hashsquare", user.getHashsquare());
        HanlinSession.getInstance(context).putString("Pgene_id_unih", user.getPgene());
        HanlinSession.getInstance(context).putString("Pgene_id_unie", user.getUnie());
        HanlinSession.getInstance(context).putString("login_type", user.getLogintype());
        HanlinSession.getInstance(context).putString("vip_status", user.getVipstatus());
    }

    /**
     * Asks for an email in an AlertDialog and sends it to the forgot-password call when the
     * positive button is pressed; there is no negative button, so the back key is the other way
     * out.
     */
    public void forgotPwdClicked(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Set up the input
        final EditText edittext = new EditText(this);
        edittext.setHint("输入电邮");
        builder.setTitle("忘记密码？");
        builder.setView(edittext);

        // Set up the buttons
        builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The email is sent exactly as typed; an empty field is submitted too.
                String forgotpwdEmail = edittext.getText().toString();
                final ProgressDialog pd = new ProgressDialog(LoginActivity.this);
                pd.setMessage("Loading...");
                pd.show();
                ApiInterface apiService = ApiClient.getClient("https://api.example/eventapp/app/").create(ApiInterface.class);
                Call<JsonArray> callMethod = apiService.forgotPwd(forgotpwdEmail);
                callMethod.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        System.out.println("success");
                        pd.hide();
                        // Error responses carry no body
                        if (response.body() != null && response.body().size() > 0) {
                            // Only the msg of the first array element is shown to the user.
                            Toast.makeText(LoginActivity.this, response.body().get(0).getAsJsonObject().get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        System.out.println("failure");
                        pd.hide();
                        Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        builder.show();
    }

    private void storeID(int ID) {
        // Writes the integer user id under "ID" in the MY_PREFS_NAME preferences, the same slot
        // storeSession fills; apply writes to disk in the background.
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME,
                MODE_PRIVATE).edit();
        editor.putInt("ID", ID);
        editor.apply();

    }

    /**
     * The Facebook values are filled by loaduserProfile and read by Loginfacebook; userid and
     * password hold the form text from the last validation.
     */
    String facebookid, facebookimage, facebookname, facebookemail, userid, password, fid;
    Loginfacebook loginfacebook;

    @Override
    public void onPositiveButtonClick(int tag) {
    }

    @Override
    public void onNegativeButtonClick(int tag) {
    }

    Dialog languagedialog;
    TextView clicklanguage;
    /**
     * Preferences file name used by storeID and storeSession; it is static so the static
     * storeSession can reach it.
     */
    static String MY_PREFS_NAME;
    ImageView fbclick;

    /**
     * Checks a Facebook user against the login endpoint on a background thread and acts on the
     * reply on the main thread. The Facebook email is sent as the user name and the Facebook id as
     * the password. A reply whose first object has success "true" is copied into the session the
     * same way storeSession does it, and BaseActivity opens. Any other value starts
     * SignupFbActivity with the profile.
     */
    class Loginfacebook extends AsyncTask<Void, Void, String> {
        SharedPreferences.Editor editor;
        SharedPreferences sharedPreferences;

        Loginfacebook() {
            sharedPreferences = getSharedPreferences("AppPrefs", MODE_PRIVATE);
            editor = sharedPreferences.edit();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            HttpHandler handler = new HttpHandler();

            // Making a request to url and getting response
            HashMap<String, String> logincheck = new HashMap<String, String>();
            // Both values come from loaduserProfile, which fills them before starting this task.
            logincheck.put("username", facebookemail);
            logincheck.put("password", facebookid);
            return handler.sendPostRequest("https://api.example/eventapp/app/login.php", logincheck);

        }

        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);

            JSONArray jsonArray = null;

            try {
                // The reply must be a JSON array whose first object has a success field. A
                // malformed reply throws JSONException, which is printed, and the user stays on
                // this screen.
                jsonArray = new JSONArray(jsonStr);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                String check = jsonObject.getString("success");
                // The flag is compared as text, so a JSON boolean true also passes, since
                // getString turns it into "true", while "1" goes to the sign-up branch.
                if (check.equals("true")) {

                    String userid = jsonObject.getString("userid");
                    String fullname = jsonObject.getString("name");
                    String username = jsonObject.getString("username");
                    String phone = jsonObject.getString("phone");
                    String jointdate = jsonObject.getString("joindate");
                    String image = jsonObject.getString("profileimage");
                    String member_id = jsonObject.getString("member_id");
                    String hashsquare = jsonObject.getString("hashsquare");
                    String Pgene_id_unih = jsonObject.getString("Pgene_id_unih");
                    String login_type = jsonObject.getString("login_type");
                    String Pgene_id_unie = jsonObject.getString("Pgene_id_unie");
                    String vip_status = jsonObject.getString("vip_status");
                    // userid is parsed before any session value is written, so a non-numeric id
                    // stops the copy before it starts.
                    storeID(Integer.parseInt(userid));

                    HanlinSession
                            .getInstance(getApplicationContext())
                            .putString("userID", userid);
                    HanlinSession
                            .getInstance(getApplicationContext())
                            .putString("fullName", fullname);
                    HanlinSession
                            .getInstance(getApplicationContext())
                            .putString("userName", username);
                    HanlinSession
                            .getInstance(getApplicationContext())
                            .putString("phone", phone);
                    HanlinSession
                            .getInstance(getApplicationContext())
                            .putString("joinDate", jointdate);
                    HanlinSession
                            .getInstance(getApplicationContext())
                            .putString("profileImage", image);
                    HanlinSession
                            .getInstance(getApplicationContext())
                            .putString("memberID", member_id);
                    HanlinSession
                            .getInstance(getApplicationContext())
                            .putString("hashsquare", hashsquare);
                    HanlinSession
                            .getInstance(getApplicationContext())
                            .putString("Pgene_id_unih", Pgene_id_unih);

                    HanlinSession
                            .getInstance(getApplicationContext())
                            .putString("Pgene_id_unie", Pgene_id_unie);
                    HanlinSession
                            .getInstance(getApplicationContext())
                            .putString("login_type", login_type);
                    HanlinSession
                            .getInstance(getApplicationContext())
                            .putString("vip_status", vip_status);
                    Intent homeIntent = new Intent(getApplicationContext(), BaseActivity.class);
                    startActivity(homeIntent);
                    // Finishing removes the login screen, so back from BaseActivity does not
                    // return to it.
                    finish();
                } else {
                    // Facebook users the server does not accept go to SignupFbActivity with the
                    // name, faceid, image and mail extras, and this activity stays underneath it.
                    Intent loginIntent = new Intent(getApplicationContext(), SignupFbActivity.class);
                    Bundle b = new Bundle();
                    b.putString("name", facebookname);
                    b.putString("faceid", facebookid);
                    b.putString("image", facebookimage);
                    b.putString("mail", facebookemail);

                    loginIntent.putExtras(b);
                    startActivity(loginIntent);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Request code passed to requestPermissions in onCreate.
     */
    private static final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 1;
    TextView tvForgetPass;
}
