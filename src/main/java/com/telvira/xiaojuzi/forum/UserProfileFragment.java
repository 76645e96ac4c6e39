/*
 * Shows the signed-in user's profile screen and lets the user change the avatar, the app language
 * or log out. Background AsyncTasks post a user id, read from shared preferences, to
 * get-myprofile.php; on the main thread they parse the first JSON object of the reply into text
 * views, the avatar and fields that click handlers later pass as extras to other activities. An
 * avatar change runs a permission check, then profileDialog, then a gallery or camera activity;
 * onActivityResult resizes the image into the file field, and sendProfileDetails uploads that file
 * with Retrofit. Bottom-sheet dialogs offer change password, feedback and logout, and a language
 * choice that stores a session value and recreates the activity.
 */
package com.telvira.xiaojuzi.forum;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseActivity;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.dashboard.NotificLinkFragment;
import com.telvira.xiaojuzi.dashboard.ResetPasswordFragment;
import com.telvira.xiaojuzi.helper.AppHelper;
import com.telvira.xiaojuzi.helper.GetPath;
import com.telvira.xiaojuzi.helper.ResizeImage;
import com.telvira.xiaojuzi.helper.UploadMultipart;
import com.telvira.xiaojuzi.login.LoginActivity;
import com.telvira.xiaojuzi.model.APIServiceResponse;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.session.HanlinSessionConstants;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment pushed onto a BaseActivity. The profile fields below are written only in the tasks'
 * onPostExecute and read by click handlers, so a tap before the first reply arrives passes null
 * extras.
 */
public class UserProfileFragment extends BaseFragment {

    LinearLayout llLanguage;
    ImageView imgNotificLink;
    TextView editp;
    CircleImageView profile;
    TextView logsout,team,changepass,feedback,closebutton,clicklanguage,nickname;
    /**
     * Raw strings from the profile JSON. hashdata, pgenedata and uniedata can hold the literal
     * text "null". The tasks show that text as an empty field but keep it as is in these fields,
     * which are what the OthersActivity extras carry.
     */
    String nname,pgenedata,uniedata,logintype,vipcode,username,phonenumber,hashdata,teamdata,groupid;
    int id;
    String vip;
    Fragment fragment = null;
    private View rootView;
    private BaseActivity baseActivity;
    ProgressDialog progressDialog;
    /**
     * Path of the resized image to upload. It is empty until onActivityResult sets it from a
     * gallery or camera result, and sendProfileDetails reads it through this.file.
     */
    String file = "";
    ImageView back,profilemenu,vipimage;
    /**
     * File that the camera writes its output into. It is created just before the camera starts,
     * and the camera branch of onActivityResult reads it when the result comes back.
     */
    File photoFile;
    UserInformation userInformation;
    UserData userdata;
    TextView emailid,fullname,phone,hash,pgene,unie,editother,editprofpic;
    /**
     * Read once in onCreateView and sent as the id in the upload call; the fetch tasks read the
     * same preference again through getUserID.
     */
    int userid;
    Dialog updatedialog,feedbacklogdialog,languagedialog;
    Locale myLocale;
    String MY_PREFS_NAME;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no container supplies layout params for the root of
        // fragment_userprofile.
        rootView = inflater.inflate(R.layout.fragment_userprofile, null);
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));

        llLanguage = rootView.findViewById(R.id.id_language_ll);
        imgNotificLink = rootView.findViewById(R.id.link_notific);
        editp = rootView.findViewById(R.id.editp);
        team = rootView.findViewById(R.id.team);
        vipimage = rootView.findViewById(R.id.vipimage);
        back = rootView.findViewById(R.id.backBtn);
        fullname = rootView.findViewById(R.id.fullname);
        emailid = rootView.findViewById(R.id.emailid);
        phone = rootView.findViewById(R.id.phone);
        hash = rootView.findViewById(R.id.hash);
        pgene = rootView.findViewById(R.id.pgene);
        unie = rootView.findViewById(R.id.unie);
        profile = rootView.findViewById(R.id.profile);
        editother = rootView.findViewById(R.id.editother);
        editprofpic = rootView.findViewById(R.id.editprofpic);
        profilemenu = rootView.findViewById(R.id.profilemenu);
        clicklanguage = rootView.findViewById(R.id.clicklanguage);
        clicklanguage.setText("CH");

        // LanguageDialog stores "1" for Chinese and "2" for English under this key. Any other
        // value leaves the CH label set just above.
        String language = HanlinSession.getInstance(getActivity()).getString("language");

        if (language.equals("1")) {
            clicklanguage.setText("CH");

        } else if(language.equals("2")) {
            clicklanguage.setText("EN");

        }

        // ID defaults to 0 when the preferences file has no such entry, and that 0 would then be
        // sent as the user id.
        userid = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).getInt("ID",0);
        Log.e("xsxsxsx",""+userid);

        // UserData is the only task that stores logintype, which FeedbackLogDialog reads to decide
        // whether the change-password row shows.
        userdata = new UserData();
        userdata.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        baseActivity = (BaseActivity) getActivity();

        // A second fetch starts one second later through UserInformation, and onResume starts
        // another, so on first display the profile is requested up to three times. Whichever
        // onPostExecute runs last leaves its values in the fields and views.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                userInformation = new UserInformation();
                userInformation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }, 1000);

        imgNotificLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.pushFragment(new NotificLinkFragment(), getString(R.string.link), true);
            }
        });

        profilemenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackLogDialog();
            }
        });

        // Hands the most recently fetched values to PersonalActivity. onResume fetches the profile
        // again when the user comes back from that activity.
        editp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),PersonalActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("fname",nname);
                bundle.putString("pemail",username);
                bundle.putString("pphone",phonenumber);
                bundle.putString("pteam",teamdata);
                bundle.putString("groupid",groupid);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Passes the raw hash and id strings, including a literal "null" if the server sent one,
        // to OthersActivity.
        editother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),OthersActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("hash",hashdata);
                bundle.putString("pgenedata",pgenedata);
                bundle.putString("uniedata",uniedata);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseActivity.onBackPressed();
            }
        });
        // The picker dialog opens only when both the storage and camera checks pass. Otherwise
        // showAlert points the user to the app's settings page.
        editprofpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppHelper.checkPermissionStorage(getActivity()) && AppHelper.checkPermissionCam(getActivity())){
                    profileDialog();
                } else {
                    showAlert();
                }

            }
        });
        llLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageDialog();
            }
        });

        return rootView;
    }

    /**
     * The alert cannot be dismissed by touching outside it. Its OK button opens the system details
     * page for this app's package, where permissions can be granted. No result is awaited, so the
     * user must tap the edit control again after returning.
     */
    public void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Allow Camera & Storage Permission");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //Opens app settings
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity()
                        .getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Handles the two image sources started from profileDialog: the RequestForImagePicker code for
     * the gallery and code 0 for the camera. Any result code other than RESULT_OK, such as a
     * cancel, changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            if (requestCode == HanlinSessionConstants.RequestForImagePicker) {
                // The picked content URI is turned into a file path and resized, and the resized
                // path is stored in file before the upload, because sendProfileDetails reads that
                // field.
                Uri uriimage = data.getData();
                file = ResizeImage.getResizedImage(GetPath.getPath(getActivity(),uriimage));
                // The preview shows the picked original at once. After a successful upload, the
                // server's copy replaces it.
                profile.setImageURI(uriimage);
                sendProfileDetails();
            }
            else if (requestCode == 0) {

                // Options used only for the local preview of the resized camera image. The server
                // image loaded after a successful upload is requested without options.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH)
                        .dontAnimate()
                        .dontTransform();

                // photoFile was created in the take-photo handler before the camera was launched. The
                // camera wrote its output into that file through EXTRA_OUTPUT, so data may carry
                // no URI here and the file is read directly.
                file = ResizeImage.getResizedImage(photoFile.getAbsolutePath());
                Glide.with(UserProfileFragment.this)
                        .load(file)
                        .apply(options)
                        .into(profile);

                sendProfileDetails();

            }
        }
    }
    /**
     * Builds a full-width bottom sheet from dialog_log_feedback. Each call creates a new Dialog
     * and keeps it in feedbacklogdialog so that the row handlers can dismiss it.
     */
    private void FeedbackLogDialog(){
        feedbacklogdialog = new Dialog(getActivity(),R.style.DialogTheme);
        feedbacklogdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogLayout = inflater.inflate(R.layout.dialog_log_feedback, null, false);
        feedbacklogdialog.getWindow().setGravity(Gravity.BOTTOM);
        feedbacklogdialog.setCanceledOnTouchOutside(false);
        Window window = feedbacklogdialog.getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        feedbacklogdialog.setContentView(dialogLayout);
        // A transparent window background lets only the layout draw itself, and setLayout after
        // setContentView stretches the sheet to full screen width with height fitting its content.
        feedbacklogdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        changepass = feedbacklogdialog.findViewById(R.id.changepass);
        feedback = feedbacklogdialog.findViewById(R.id.feedback);
        logsout = feedbacklogdialog.findViewById(R.id.logsout);
        closebutton = feedbacklogdialog.findViewById(R.id.closebutton);
        // logintype is assigned only in UserData.onPostExecute; until that task has completed, and
        // for any value other than the three handled here, the change-password row keeps the
        // visibility it has in the layout.
        if ("normal".equals(logintype)) {

            if (changepass.getVisibility() == View.GONE) {

                changepass.setVisibility(View.VISIBLE);
            }

        } else if ("wechat".equals(logintype)) {
            changepass.setVisibility(View.GONE);

        }

        else if ("facebook".equals(logintype)) {
            changepass.setVisibility(View.GONE);

        }
        changepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sheet is dismissed after the fragment is pushed, so it does not stay open
                // over the reset-password screen.
                mBaseActivity.pushFragment(new ResetPasswordFragment(), getString(R.string.eventFragment), true);

                feedbacklogdialog.dismiss();
            }
        });
        // Sends the same profile values as the edit button, this time to FeedbackActivity, then
        // closes the sheet.
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),FeedbackActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("fname",nname);
                bundle.putString("pemail",username);
                bundle.putString("pphone",phonenumber);
                bundle.putString("pteam",teamdata);
                bundle.putString("groupid",groupid);
                intent.putExtras(bundle);
                startActivity(intent);
                feedbacklogdialog.dismiss();

            }
        });
        // Logout asks for confirmation in a separate dialog, and the menu sheet closes right away
        // whatever the user then chooses.
        logsout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                logoutDialog();

                feedbacklogdialog.dismiss();
            }
        });
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbacklogdialog.dismiss();
            }
        });
        feedbacklogdialog.show();
    }
    /**
     * Builds the language bottom sheet with the same window setup as the menu sheet; only the two
     * language rows and the close row are wired.
     */
    private void LanguageDialog(){
        languagedialog = new Dialog(getActivity(),R.style.DialogTheme);
        languagedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogLayout = inflater.inflate(R.layout.dialog_language, null, false);
        languagedialog.getWindow().setGravity(Gravity.BOTTOM);
        languagedialog.setCanceledOnTouchOutside(false);
        Window window = languagedialog.getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        languagedialog.setContentView(dialogLayout);
        languagedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView english = languagedialog.findViewById(R.id.english);
        final TextView chinese = languagedialog.findViewById(R.id.chinese);
        TextView closebutton = languagedialog.findViewById(R.id.closebutton);
        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                english.setText("EN");
                // Stores "2", which onCreateView maps back to the EN label; setLocale then
                // recreates the activity so the screen reloads in English.
                HanlinSession.getInstance(getActivity()).putString("language", "2");
                setLocale("en");
                languagedialog.dismiss();
            }
        });
        chinese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chinese.setText("EN");
                // Stores "1", shown as CH on the next onCreateView, and switches to the zh locale.
                HanlinSession.getInstance(getActivity()).putString("language", "1");
                setLocale("zh");
                languagedialog.dismiss();
            }
        });
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languagedialog.dismiss();
            }
        });
        languagedialog.show();
    }
    /**
     * Sets the locale on the configuration of the shared Resources and recreates the hosting
     * activity, because views already inflated keep their old strings until they are rebuilt. For
     * example, after setLocale("en"), later getString calls resolve English resources.
     */
    public void setLocale(String lang) {

        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        mBaseActivity.recreate();
    }
    /**
     * Confirmation dialog. Yes tears down the session and the screens, and Cancel only dismisses
     * the dialog.
     */
    public void logoutDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.logouts));
        builder.setMessage(getResources().getString(R.string.statelog));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                    // On Yes, the host is finished first, then the whole session is cleared and
                    // the listed keys are removed one by one. Each fragment in the activity's
                    // manager is then removed before LoginActivity starts.
                    mBaseActivity.finishActivity();
                    HanlinSession.getInstance(getActivity()).removeAllSession();

                HanlinSession.getInstance(getActivity()).removeValues("token");
                HanlinSession.getInstance(getActivity()).removeValues("userID");
                HanlinSession.getInstance(getActivity()).removeValues("fullName");
                HanlinSession.getInstance(getActivity()).removeValues("userName");
                HanlinSession.getInstance(getActivity()).removeValues("phone");
                HanlinSession.getInstance(getActivity()).removeValues("joinDate");
                HanlinSession.getInstance(getActivity()).removeValues("profileImage");
                HanlinSession.getInstance(getActivity()).removeValues("memberID");
                HanlinSession.getInstance(getActivity()).removeValues("groupId");

                    // commit only schedules each removal, so the fragment list keeps its size
                    // while the loop walks it, and every entry present at the time gets its own
                    // removal transaction.
                    if (getActivity().getSupportFragmentManager().getFragments() != null && getActivity().getSupportFragmentManager().getFragments().size() > 0) {
                        for (int i = 0; i < getActivity().getSupportFragmentManager().getFragments().size(); i++) {
                            Fragment mFragment = getActivity().getSupportFragmentManager().getFragments().get(i);
                            if (mFragment != null) {
                                getActivity().getSupportFragmentManager().beginTransaction().remove(mFragment).commit();
                            }
                        }
                    }
                    startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }
    /**
     * Builds the avatar-source bottom sheet. It is shown only after the permission checks in the
     * edit-picture handler have passed.
     */
    private void profileDialog(){
        updatedialog = new Dialog(getActivity(),R.style.DialogTheme);
        updatedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @SuppressLint("InflateParams") View dialogLayout = inflater.inflate(R.layout.dialog_profileupdate, null, false);
        updatedialog.getWindow().setGravity(Gravity.BOTTOM);

        updatedialog.setCanceledOnTouchOutside(false);
        Window window = updatedialog.getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimation;

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        updatedialog.setContentView(dialogLayout);
        updatedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView gallery = updatedialog.findViewById(R.id.gallery);

        TextView takephoto = updatedialog.findViewById(R.id.takephoto);

        TextView closebutton = updatedialog.findViewById(R.id.closebutton);

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_PICK on external image content, wrapped in a chooser. The result returns
                // under RequestForImagePicker with the picked URI in data.
                Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickPhoto.setType("image/*");

                startActivityForResult(Intent.createChooser(pickPhoto, "Select Picture"), HanlinSessionConstants.RequestForImagePicker);
                updatedialog.dismiss();
            }
        });
        takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent imgTaken = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // If createImageFile throws IOException, the camera is not started and the
                    // sheet is still dismissed below. The authority string must match a
                    // FileProvider declared for the app, or getUriForFile throws.
                    photoFile = GetPath.createImageFile(getActivity());
                    Uri uri = FileProvider.getUriForFile(getActivity(), "com.telvira.xiaojuzi.provider", photoFile);
                    imgTaken.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // Request code 0 routes the result to the camera branch, which reads photoFile.
                    startActivityForResult(imgTaken, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                updatedialog.dismiss();
            }
        });
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatedialog.dismiss();
            }
        });
        updatedialog.show();

    }

    /**
     * Uploads the image at this.file with the user id and shows a progress dialog until Retrofit
     * calls back, on the main thread, through either path.
     */
    private void sendProfileDetails() {
        final ProgressDialog progressDialog;
        progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", "Loading...", false);
        ApiInterface apiService = ApiClient.getClient("https://api.example/eventapp/app/").create(ApiInterface.class);

        // This local name shadows the field, so this.file refers to the path set in
        // onActivityResult.
        File file = new File(this.file);
        // The whole file becomes the request body. The part is named userfile and carries the
        // file's own name, so a path ending in /123.jpg is sent as 123.jpg.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part body = MultipartBody.Part.createFormData("userfile", file.getName(), requestFile);
        Call<List<APIServiceResponse>> call = apiService.profileImage(userid,body);
        call.enqueue(new Callback<List<APIServiceResponse>>() {
            @Override
            public void onResponse(Call<List<APIServiceResponse>> call,
                                   Response<List<APIServiceResponse>> response) {

                // The progress dialog is dismissed before any check, so it closes on every
                // response, including error codes whose body is null.
                List<APIServiceResponse> apiServiceResponse = response.body();
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                // The null check comes first so that get(0) is only reached on a non-null list. An
                // empty list would still throw at get(0). A fragment no longer added (the user
                // left) has no activity to show the result in.
                if (isAdded() && apiServiceResponse != null && response.isSuccessful() && apiServiceResponse.get(0).getSuccess()) {
                    HanlinLog.d("UploadImage", "Success");
                    // data is a path under the server's eventapp root and gets the same prefix as
                    // profileimage in the fetch tasks.
                    final String img = "https://api.example/eventapp/"+apiServiceResponse.get(0).getData();

                        Log.e("zxzxzxzx",""+img);
                    // The application context is used so that the image request does not depend on
                    // the fragment's own lifecycle.
                    Glide.with(getActivity().getApplicationContext()).load(img).into(profile);

                    Toast.makeText(getActivity(), apiServiceResponse.get(0).getMsg(), Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<List<APIServiceResponse>> call, Throwable t) {
                // Called on a network or conversion failure. The progress dialog still closes, and
                // the toast shows only while the fragment is attached.
                HanlinLog.d("UploadImage", t.getMessage());
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Error occured", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Called from the tasks' doInBackground threads. It rereads the ID preference and caches it in
     * id. If getActivity() returns null because the fragment was detached, the exception is caught
     * and the previous id, or 0, is returned.
     */
    private int getUserID(){
        try{
            id = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).getInt("ID",0);
            Log.e("dsdsdxxx",""+id);
        }catch (Exception e){
            e.printStackTrace();
        }

        return  id;
    }

    /**
     * Fetches the profile on every resume, so values edited in the launched activities are
     * reloaded when the user returns. The status bar colour is also reapplied here, as in
     * onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));
        userInformation = new UserInformation();
        userInformation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts userid as a text form field through UploadMultipart and parses the reply on the main
     * thread as a JSON array, reading only its first object. Apart from a log call, it differs
     * from UserInformation only in also storing login_type.
     */
    class UserData extends AsyncTask<String, Void, String> {
        String res= "";
        JSONObject jsonObject, jsonObject2;
        HashMap<String, String> map;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            map = new HashMap<>();
            map.put("userid", getUserID()+"");
            // Runs on a pool thread. The reply is kept in res, which onPostExecute parses in place
            // of its result argument, the same string.
            res = new UploadMultipart(getActivity()).multipartRequestText("https://api.example/eventapp/app/get-myprofile.php", map, "text/*");
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Log.e("userdata",result);
                // A missing key, a reply that is not an array, an empty array, or a null activity
                // throws and is caught below. Fields assigned before the failing step keep their
                // new values, and the rest keep their old ones.
                JSONArray jsonArray = new JSONArray(res);

                jsonObject = jsonArray.getJSONObject(0);

                nname = jsonObject.getString("name");
                fullname.setText(nname);
                username = jsonObject.getString("username");
                emailid.setText(username);
                phonenumber = jsonObject.getString("phone");
                phone.setText(phonenumber);
                teamdata = jsonObject.getString("groupName");
                team.setText(teamdata);
                String img = "https://api.example/eventapp/"+jsonObject.getString("profileimage");
                Glide.with(getActivity().getApplicationContext()).load(img).into(profile);
                hashdata = jsonObject.getString("hashsquare");
                pgenedata = jsonObject.getString("Pgene_id_unih");
                uniedata = jsonObject.getString("Pgene_id_unie");
                groupid = jsonObject.getString("groupId");
                // Read only here. FeedbackLogDialog shows the change-password row for "normal" and
                // hides it for "wechat" or "facebook".
                logintype = jsonObject.getString("login_type");
                // Android's JSONObject.getString returns the text "null" for a JSON null, so that
                // text is shown as an empty field.
                if (hashdata!= null && !hashdata.contentEquals("null")) {

                    hash.setText(hashdata);
                } else {
                    hash.setText("");
                }
                if (pgenedata!= null && !pgenedata.contentEquals("null")) {
                    pgene.setText(pgenedata);
                } else {
                    pgene.setText("");
                }
                if (uniedata!= null && !uniedata.contentEquals("null")) {
                    unie.setText(uniedata);
                } else {
                    unie.setText("");
                }
                // Only the string "1" shows the VIP badge. A JSON number 1 also reads as "1",
                // while "0" or any other value hides the badge.
                vipcode=jsonObject.getString("vip_status");
                if (vipcode.equals("1")){
                    vipimage.setVisibility(View.VISIBLE);
                } else {
                    vipimage.setVisibility(View.GONE);
                }

            } catch (NullPointerException e){
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
    /**
     * Same request and parsing as UserData, but it leaves logintype untouched, so these later
     * refreshes never change which menu rows show.
     */
    class UserInformation extends AsyncTask<String, Void, String> {
        String res= "";
        JSONObject jsonObject;
        HashMap<String, String> map;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            map = new HashMap<>();
            map.put("userid", getUserID()+"");
            res = new UploadMultipart(getActivity()).multipartRequestText("https://api.example/eventapp/app/get-myprofile.php", map, "text/*");
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {

                // Parses res, the same string passed in as result. Any failure is caught and
                // printed, and the views keep what was shown before.
                JSONArray jsonArray = new JSONArray(res);

                jsonObject = jsonArray.getJSONObject(0);

                nname = jsonObject.getString("name");
                fullname.setText(nname);
                username = jsonObject.getString("username");
                emailid.setText(username);
                phonenumber = jsonObject.getString("phone");
                phone.setText(phonenumber);
                teamdata = jsonObject.getString("groupName");
                team.setText(teamdata);
                String img = "https://api.example/eventapp/"+jsonObject.getString("profileimage");
                // Loading through the activity's application context needs getActivity(), which is
                // null once the fragment is detached; the resulting exception is caught below.
                Glide.with(getActivity().getApplicationContext()).load(img).into(profile);
                hashdata = jsonObject.getString("hashsquare");
                pgenedata = jsonObject.getString("Pgene_id_unih");
                uniedata = jsonObject.getString("Pgene_id_unie");
                groupid = jsonObject.getString("groupId");
                if (hashdata!= null && !hashdata.contentEquals("null")) {

                    hash.setText(hashdata);
                } else {
                    hash.setText("");
                }
                if (pgenedata!= null && !pgenedata.contentEquals("null")) {
                    pgene.setText(pgenedata);
                } else {
                    pgene.setText("");
                }
                if (uniedata!= null && !uniedata.contentEquals("null")) {
                    unie.setText(uniedata);
                } else {
                    unie.setText("");
                }
                // Same badge rule as in UserData: only the text "1" makes it visible.
                vipcode=jsonObject.getString("vip_status");
                if (vipcode.equals("1")){
                    vipimage.setVisibility(View.VISIBLE);
                } else {
                    vipimage.setVisibility(View.GONE);
                }

            } catch (NullPointerException e){
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
}
