/*
 * Shows the forum screen: three topic lists (General, Community and Vip Community) fetched from
 * the server for the search box text, and dialogs for creating a topic and for VIP follow
 * outcomes. Background AsyncTasks read the user ID from shared preferences and post form requests.
 * They hand parsed JSON back to the UI thread, where the lists behind the three adapters are
 * refilled and redrawn. A profile fetch at start and then every five seconds keeps vipstatus,
 * hashsquare, unie and unih current; these decide what a VIP follow click does and what
 * OthersUpdate sends. Topic creation picks two gallery images, keeps their URIs and uploads them
 * with Retrofit as one multipart request.
 */
package com.telvira.xiaojuzi.forum;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.activity.ActivityFragment;
import com.telvira.xiaojuzi.adapter.ForumCommunityAdapter;
import com.telvira.xiaojuzi.adapter.ForumOfficialAdapter;
import com.telvira.xiaojuzi.adapter.ForumVipCommunityAdapter;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.helper.GetPath;
import com.telvira.xiaojuzi.helper.ResizeImage;
import com.telvira.xiaojuzi.helper.UploadMultipart;
import com.telvira.xiaojuzi.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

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
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ForumFragment extends BaseFragment {

    Fragment fragment = null;
    private View rootView;
    RecyclerView recycler_official,recycler_community,recycler_vipcommunity;
    ForumOfficialAdapter forumOfficialAdapter;
    ForumCommunityAdapter forumCommunityAdapter;
    ForumVipCommunityAdapter forumVipCommunityAdapter;
    /**
     * User ID, written only by getUserID. The upload methods read it as the last background task
     * left it, so it stays 0 until one of those tasks has run.
     */
    int id;
    CircleImageView coverProfileImg;
    ImageView header,headerclick,headerimage,search;
    TextView addtopic,textofficial,addpost,viptopicclick,official;
    EditText search_view,descriptions,title;
    /**
     * progressDialog is shared by Followtopic and OthersUpdate. Each task's onPostExecute
     * dismisses whatever this field holds at that moment.
     */
    Dialog topicdialog,postapprovaldialog,vipnotifydialog,viprejection,pendingdialog;
    ProgressDialog progressDialog;
    UserInformation userInformation;
    UserInfo userInfo;
    Forumclass forumclass;
    Followtopic followtopic;
    OthersUpdate othersUpdate;
    Handler handler;
    Spinner topic;
    LinearLayout vipclicktopic;
    /**
     * searchkey is read once, when the view is created; the text watcher passes the live text
     * straight to Forumclass and never updates it. file1 and file2 hold resized image paths and
     * are only checked for being non-empty before an upload.
     */
    String searchkey,file1 = "",file2 = "";
String MY_PREFS_NAME,vips,posttitle,postdescription,imageone,imagetwo,hashsquare,unie,unih;
/**
 * Parsed from the profile's vip_status. onFollowvipClick branches on 0, 1, 2 and 3, and any other
 * value does nothing. It stays 0 until a profile fetch succeeds, so an early VIP follow click
 * opens the upgrade dialog.
 */
int vipstatus;
/**
 * Passed to the three adapters. Forumclass.onPostExecute clears and refills these same list
 * objects rather than replacing them, then calls notifyDataSetChanged.
 */
ArrayList<JSONObject> offical_list = new ArrayList<>();
ArrayList<JSONObject> community_list = new ArrayList<>();
ArrayList<JSONObject> vipcommunity_list = new ArrayList<>();
    /**
     * Request codes for the gallery picker. checkPermissions passes them to
     * startActivityForResult, and onActivityResult uses them to tell the first image (file1,
     * picUri1) from the second (file2, picUri2).
     */
    private static final int SELECT_FILE1 = 1;
    private static final int SELECT_FILE2 = 2;
    /**
     * Content URIs of the two picked images; these, not file1 and file2, are what the upload
     * methods send.
     */
    Uri picUri1,picUri2;
    String selectedPath1= "NONE",selectedPath2= "NONE";
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the layout's root are not resolved
        // against a container.
        rootView = inflater.inflate(R.layout.fragment_forum, null);
        addtopic = rootView.findViewById(R.id.addtopic);
        recycler_official =rootView.findViewById(R.id.recycler_official);
        recycler_community =rootView.findViewById(R.id.recycler_community);
        recycler_vipcommunity =rootView.findViewById(R.id.recycler_vip);
        textofficial =rootView.findViewById(R.id.textofficial);
        search_view = rootView.findViewById(R.id.search_view);
        searchkey = search_view.getText().toString();
        viptopicclick = rootView.findViewById(R.id.viptopicclick);
        vipclicktopic = rootView.findViewById(R.id.vipclicktopic);
        final EditText edittext = rootView.findViewById(R.id.search_view);
        userInfo = new UserInfo();
        // Both tasks run on the thread pool, so the profile fetch and the topic fetch proceed in
        // parallel and either may finish first.
        userInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        forumclass = new Forumclass();
        forumclass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,searchkey);
        // Refresh the profile data every 5 seconds, until the view is destroyed
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                userInformation = new UserInformation();
                userInformation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                handler.postDelayed(this, 5000);
            }
        }, 5000);
        // Each edit starts a new Forumclass with the current text. Earlier tasks are not
        // cancelled, so with several in flight the lists show whichever response is delivered
        // last.
        edittext.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                forumclass= new Forumclass();
                forumclass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,String.valueOf(s));
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        viptopicclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topicVipDialog();
            }
        });
        addtopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topicDialog();
            }
        });
        // The adapters are created after the first fetch starts. This still works because
        // onPostExecute is posted to the UI thread and cannot run until onCreateView has returned.
        forumOfficialAdapter = new ForumOfficialAdapter(offical_list, getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_official.setLayoutManager(linearLayoutManager);
        recycler_official.setAdapter(forumOfficialAdapter);
        forumCommunityAdapter = new ForumCommunityAdapter(community_list, getActivity());
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
        recycler_community.setLayoutManager(linearLayoutManager1);
        recycler_community.setAdapter(forumCommunityAdapter);
        forumVipCommunityAdapter = new ForumVipCommunityAdapter(vipcommunity_list, getActivity());
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
        recycler_vipcommunity.setLayoutManager(linearLayoutManager2);
        recycler_vipcommunity.setAdapter(forumVipCommunityAdapter);

        // A click pushes ActivityFragment on the host and also starts GeneralActivity with the
        // topic data. The bundle keys differ from the parameter names: title goes under role,
        // topicname under title, and topictitle under topicname. The receiving activity must read
        // these exact keys.
        forumOfficialAdapter.setOnClick(new ForumOfficialAdapter.OnItemClick() {
            @Override
            public void onItemClick(String title, String description,int status, String followers, String cover, String header,String topicname,String topic_id ,String topictitle, String created_by,String vipstatus) {
                mBaseActivity.pushFragment(new ActivityFragment(), getString(R.string.eventFragment), true);
                Intent intent = new Intent(getActivity(),GeneralActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("role",title);
                bundle.putString("description",description);
                bundle.putInt("status",status);
                bundle.putString("followers",followers);
                bundle.putString("cover",cover);
                bundle.putString("header",header);
                bundle.putString("title",topicname);
                bundle.putString("topic_id",topic_id);
                bundle.putString("topicname",topictitle);
                bundle.putString("created_by",created_by);
                bundle.putString("vipstatus",vipstatus);
                intent.putExtras(bundle);
                startActivity(intent);

            }


            // Follows go through Followtopic, which reloads all three lists once the server
            // answers.
            @Override
            public void onFollowClick(String topic_id,String created_by) {
                followtopic = new Followtopic();
                followtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,topic_id,created_by);
            }
        });

        // Same bundle layout as the official list, but the target is CommunityActivity.
        forumCommunityAdapter.setOnClick(new ForumCommunityAdapter.OnItemClick() {
            @Override
            public void onItemClick(String title, String description, int status, String followers, String cover, String header,String topicname,String topic_id ,String topictitle, String created_by,String vipstatus) {
                mBaseActivity.pushFragment(new ActivityFragment(), getString(R.string.eventFragment), true);
                Intent intent = new Intent(getActivity(),CommunityActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("role",title);
                bundle.putString("description",description);
                bundle.putInt("status",status);
                bundle.putString("followers",followers);
                bundle.putString("cover",cover);
                bundle.putString("header",header);
                bundle.putString("title",topicname);
                bundle.putString("topic_id",topic_id);
                bundle.putString("topicname",topictitle);
                bundle.putString("created_by",created_by);
                bundle.putString("vipstatus",vipstatus);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onFollowcommunityClick(String topic_id,String created_by) {
                followtopic = new Followtopic();
                followtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,topic_id,created_by);
            }
        });

        // Same bundle layout, target VipCommunityActivity; only the follow action in this adapter
        // depends on vipstatus.
        forumVipCommunityAdapter.setOnClick(new ForumVipCommunityAdapter.OnItemClick() {
            @Override
            public void onItemClick(String title, String description,int status, String followers, String cover, String header,String topicname,String topic_id ,String topictitle, String created_by,String vipstatus) {
                mBaseActivity.pushFragment(new ActivityFragment(), getString(R.string.eventFragment), true);
                Intent intent = new Intent(getActivity(),VipCommunityActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("role",title);
                bundle.putString("description",description);
                bundle.putInt("status",status);
                bundle.putString("followers",followers);
                bundle.putString("cover",cover);
                bundle.putString("header",header);
                bundle.putString("title",topicname);
                bundle.putString("topic_id",topic_id);
                bundle.putString("topicname",topictitle);
                bundle.putString("created_by",created_by);
                bundle.putString("vipstatus",vipstatus);

                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onFollowvipClick(String topic_id,String created_by) {
                // vipstatus comes from the latest profile fetch. Example: vip_status "2" parses to
                // 2 and opens viprejectionDialog instead of following. "3" opens vippendingDialog
                // and "0" opens viprequestDialog; only 1 sends the follow request.
                if (vipstatus == 1){
                    followtopic = new Followtopic();
                    followtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,topic_id,created_by);
                }else if (vipstatus == 2){

                    viprejectionDialog();
                }else if (vipstatus == 0){

                    viprequestDialog();
                }else if (vipstatus == 3){

                    vippendingDialog();
                }

            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending Runnable and message on this handler, which ends the
        // five-second profile loop. Without this the loop keeps starting tasks after the view is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds the topic form for a VIP topic. It reuses dialog_addtopic and reassigns the shared
     * view fields, so onActivityResult writes into whichever form was opened last.
     */
    private void topicVipDialog() {
        topicdialog = new Dialog(getActivity(), R.style.DialogTheme);
        // Must come before setContentView; Android rejects window feature requests once content
        // has been added.
        topicdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_addtopic, null, false);
        topicdialog.getWindow().setGravity(Gravity.BOTTOM);
        topicdialog.setCanceledOnTouchOutside(false);
        Window window = topicdialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The views are looked up after setContentView, since Dialog.findViewById searches the
        // content that has been set.
        topicdialog.setContentView(layout);
        // The transparent window background lets only the layout's own background show.
        // MATCH_PARENT width with WRAP_CONTENT height gives a full-width sheet, held at the bottom
        // by the gravity set above.
        topicdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        coverProfileImg = topicdialog.findViewById(R.id.coverProfileImg);
        headerimage = topicdialog.findViewById(R.id.headerimage);
        header = topicdialog.findViewById(R.id.header);
        headerclick = topicdialog.findViewById(R.id.headerclick);
        descriptions =topicdialog.findViewById(R.id.description);
        title =topicdialog.findViewById(R.id.title);
        addpost = topicdialog.findViewById(R.id.addpost);

        // header picks image 1 (SELECT_FILE1) and headerclick picks image 2 (SELECT_FILE2);
        // onActivityResult hides each button after its pick.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissions(SELECT_FILE1);

            }
        });
        headerclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissions(SELECT_FILE2);
            }
        });

        addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posttitle = title.getText().toString();
                postdescription = descriptions.getText().toString();
                // Checks run in order and stop at the first failure: empty text first, then file1,
                // then file2. In this VIP form image 1 is called the header image, matching
                // uploadVipFiles, which sends picUri1 as header_image.
                if (TextUtils.isEmpty(title.getText()) || TextUtils.isEmpty(descriptions.getText())) {
                    Toast.makeText(getActivity(), "Required all Fields", Toast.LENGTH_LONG).show();
                }else if (file1.length() == 0) {
                    Toast.makeText(getActivity(), "Please select header image!", Toast.LENGTH_SHORT).show();
                }else if (file2.length()==0) {
                    Toast.makeText(getActivity(), "Please select Cover image!", Toast.LENGTH_SHORT).show();
                }else {
                    uploadVipFiles();
                }
            }
        });
        topicdialog.show();
    }

    /**
     * Same form as topicVipDialog, but for a Community topic. Here image 1 is called the cover
     * image, matching uploadFiles, which sends picUri1 as cover_image.
     */
    private void topicDialog() {
        topicdialog = new Dialog(getActivity(), R.style.DialogTheme);
        topicdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_addtopic, null, false);
        topicdialog.getWindow().setGravity(Gravity.BOTTOM);
        topicdialog.setCanceledOnTouchOutside(false);
        Window window = topicdialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        topicdialog.setContentView(layout);
        topicdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        coverProfileImg = topicdialog.findViewById(R.id.coverProfileImg);
        headerimage = topicdialog.findViewById(R.id.headerimage);
        header = topicdialog.findViewById(R.id.header);
        headerclick = topicdialog.findViewById(R.id.headerclick);
        descriptions =topicdialog.findViewById(R.id.description);
        title =topicdialog.findViewById(R.id.title);
        addpost = topicdialog.findViewById(R.id.addpost);

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissions(SELECT_FILE1);
            }
        });
        headerclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissions(SELECT_FILE2);

            }
        });
        addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posttitle = title.getText().toString();
                postdescription = descriptions.getText().toString();
                if (TextUtils.isEmpty(title.getText()) || TextUtils.isEmpty(descriptions.getText())) {
                    Toast.makeText(getActivity(), "Required all Fields", Toast.LENGTH_LONG).show();
                }else if (file1.length() == 0) {
                    Toast.makeText(getActivity(), "Please select Cover image!", Toast.LENGTH_SHORT).show();
                }else if (file2.length()==0) {
                    Toast.makeText(getActivity(), "Please select header image!", Toast.LENGTH_SHORT).show();
                }else {
                    uploadFiles();
                }
            }
        });
        topicdialog.show();
    }

    /**
     * Replaces the fragment in container R.id.pager and adds the transaction to the back stack, so
     * Back restores the previous fragment.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.pager, someFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * requestPermissions only shows the system prompt and returns at once. So when permission is
     * missing, the second check fails and no picker opens on this call; the user must tap again
     * after granting. When permission is granted, the gallery picker opens with mode as its
     * request code.
     */
    public void checkPermissions( int mode) {
            String[] permisions = new String[1];
            permisions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (!hasPermissions(getContext(), permisions)) {
                ActivityCompat.requestPermissions(getActivity(), permisions, 1);
            }
            if (hasPermissions(getContext(), permisions)) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, mode);
            }
    }
    /**
     * Returns false at the first permission not granted. Below API 23, where permissions are
     * granted at install, it returns true without checking, and it does the same when context or
     * permissions is null.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            default: {
                final int grantResult = grantResults[0];
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (any result other than RESULT_OK) leaves the earlier selection and
        // preview untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE1) {
                picUri1 = data.getData();
                // file1 only gates submission in the form; the preview and the upload use picUri1
                // itself.
                file1 = ResizeImage.getResizedImage(GetPath.getPath(getActivity(), picUri1));
                coverProfileImg.setImageURI(picUri1);
                imageone = String.valueOf(picUri1);
                // Hides the picker button so the preview shows; a dialog opened later inflates a
                // fresh layout with the button visible again.
                header.setVisibility(View.GONE);
            }
            if (requestCode == SELECT_FILE2) {
                picUri2 = data.getData();
                file2 = ResizeImage.getResizedImage(GetPath.getPath(getActivity(), picUri2));
                headerimage.setImageURI(picUri2);
                imagetwo = String.valueOf(picUri2);
                headerclick.setVisibility(View.GONE);
            }
        }
    }






    /**
     * Shown when vipstatus is 2. OK starts OthersUpdate and dismisses at once, so the result toast
     * appears after the dialog has closed.
     */
    private void viprejectionDialog() {
        viprejection = new Dialog(getActivity(), R.style.DialogTheme);
        viprejection.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_viprejection, null, false);
        viprejection.setCanceledOnTouchOutside(false);
        Window window = viprejection.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        viprejection.setContentView(layout);
        viprejection.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView ok = viprejection.findViewById(R.id.rejectionok);
        TextView cancel = viprejection.findViewById(R.id.rejectioncancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                othersUpdate = new OthersUpdate();
                othersUpdate.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                viprejection.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viprejection.dismiss();
            }
        });
        viprejection.show();
    }

    /**
     * Shown when vipstatus is 3; its only button closes it. The button uses the ID rejectionok,
     * like the other dialogs' layouts.
     */
    private void vippendingDialog() {
        pendingdialog = new Dialog(getActivity(), R.style.DialogTheme);
        pendingdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_requestpending, null, false);
        pendingdialog.setCanceledOnTouchOutside(false);
        Window window = pendingdialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        pendingdialog.setContentView(layout);
        pendingdialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView ok = pendingdialog.findViewById(R.id.rejectionok);
         ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingdialog.dismiss();
            }
        });

        pendingdialog.show();
    }

    /**
     * Shown when vipstatus is 0. OK pushes UserProfileFragment on the host activity and then
     * closes.
     */
    private void viprequestDialog() {
        vipnotifydialog = new Dialog(getActivity(), R.style.DialogTheme);
        vipnotifydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_vipupgrade, null, false);
        vipnotifydialog.setCanceledOnTouchOutside(false);
        Window window = vipnotifydialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        vipnotifydialog.setContentView(layout);
        vipnotifydialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView ok = vipnotifydialog.findViewById(R.id.rejectionok);
        TextView cancel = vipnotifydialog.findViewById(R.id.rejectioncancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseActivity.pushFragment(new UserProfileFragment(), getString(R.string.eventFragment), true);
                vipnotifydialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipnotifydialog.dismiss();
            }
        });
        vipnotifydialog.show();
    }

    /**
     * Shown after a topic upload succeeds, in place of the form that was just dismissed.
     */
    private void PostApprovalDialog() {
        postapprovaldialog = new Dialog(getActivity(), R.style.DialogTheme);
        postapprovaldialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_postapproval, null, false);
        postapprovaldialog.setCanceledOnTouchOutside(false);
        Window window = postapprovaldialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        postapprovaldialog.setContentView(layout);
        postapprovaldialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView ok = postapprovaldialog.findViewById(R.id.rejectionok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postapprovaldialog.dismiss();
            }
        });

        postapprovaldialog.show();
    }

    /**
     * Wraps a text value as a multipart part whose media type is multipart/form-data, the value of
     * MultipartBody.FORM.
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                MultipartBody.FORM, descriptionString);
    }
    /**
     * The part carries the media type the content resolver reports for fileUri and the name of the
     * resolved file, under the form field partName.
     */
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        // use the FileUtils to get the actual file by uri

        File file = FileUtils.getFile(getActivity(), fileUri);

        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse(getActivity().getContentResolver().getType(fileUri)),
                        file
                );

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part Image= MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
        Log.e("body", file.getName());

        return Image;
    }
    /**
     * Sends a Community topic as one multipart request: four text parts (type, title, description,
     * user_id), plus picUri1 as cover_image and picUri2 as header_image. A new Retrofit instance
     * is built on each call. enqueue runs the request off the main thread, and Retrofit on Android
     * delivers the callbacks on the main thread, so the dialogs can be changed there.
     */
    private void uploadFiles() {
        //create retrofit instance
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/eventapp/app/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        UserClient uploadapis = retrofit.create(UserClient.class);

        RequestBody type =
                createPartFromString("Community");
        RequestBody title =
                createPartFromString(posttitle);
        RequestBody description =
                createPartFromString(postdescription);
        RequestBody user_id =
                createPartFromString(String.valueOf(id));

        Call<ResponseBody> call = uploadapis.uploadMultipleFiles(type,title,description,user_id,prepareFilePart("cover_image", picUri1),prepareFilePart("header_image", picUri2));
        Log.e("cover_image", String.valueOf(picUri1));
        Log.e("call", String.valueOf(call));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status or a missing body counts as failure and leaves the form open
                // for another try.
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(getActivity(), "Topic creation failed.", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // string() consumes the body, so it can be read only once. The form closes and
                    // the approval dialog opens only if that read succeeds.
                    Log.e("response", (response.body().string()));
                    topicdialog.dismiss();
                    PostApprovalDialog();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.v("Upload", "success");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Upload error:", t.getMessage());
                Toast.makeText(getActivity(), "Topic creation failed.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as uploadFiles with type Vip Community, except that picUri1 goes as header_image
     * and picUri2 as cover_image, matching the labels in topicVipDialog.
     */
    private void uploadVipFiles() {
        //create retrofit instance
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/eventapp/app/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        UserClient uploadapis = retrofit.create(UserClient.class);

        RequestBody type =
                createPartFromString("Vip Community");
        RequestBody title =
                createPartFromString(posttitle);
        RequestBody description =
                createPartFromString(postdescription);
        RequestBody user_id =
                createPartFromString(String.valueOf(id));

        Call<ResponseBody> call = uploadapis.uploadMultipleFiles(type,title,description,user_id,prepareFilePart("header_image", picUri1),prepareFilePart("cover_image", picUri2));
        Log.e("cover_image", String.valueOf(picUri1));
        Log.e("call", String.valueOf(call));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(getActivity(), "Topic creation failed.", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    Log.e("response", (response.body().string()));
                    topicdialog.dismiss();
                    PostApprovalDialog();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.v("Upload", "success");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Upload error:", t.getMessage());
                Toast.makeText(getActivity(), "Topic creation failed.", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Removes this fragment through the activity's fragment manager without adding the change to
     * the back stack.
     */
    private void closefragment() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }
    /**
     * Reads the stored user ID, with 0 as the default, into the field id and returns it. Any
     * exception is printed and the previous id is returned. Every task calls this from its
     * background thread before building its request.
     */
    private int getUserID() {
        try {
            SharedPreferences sharedPreferences1 = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            id = sharedPreferences1.getInt("ID", 0);//0 is the default value.
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
    /**
     * Fetches the three topic lists for one search key. doInBackground builds the request and
     * fills the task's own lists. onPostExecute then copies them into the fragment's lists on the
     * UI thread, so the adapters' lists are never changed in the background.
     */
    class Forumclass extends AsyncTask<String, Void, ArrayList<JSONObject>> {
        String message;
        HashMap<String, String> map;

        JSONObject jsonObject1,jsonObject2,jsonObject3,jsonObject4;
        JSONArray jsonArray,jsonArray2,jsonArray3,jsonArray4;
        // Filled off the main thread, then put into the adapters' lists in onPostExecute
        ArrayList<JSONObject> official = new ArrayList<>(), community = new ArrayList<>(), vipcommunity = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected ArrayList<JSONObject> doInBackground(String... strings) {
            map = new HashMap<>();
            map.put("user_id", "" + getUserID());
            map.put("search_key",strings[0]);
            Log.i("MAP", "" + map);
            String res = new UploadMultipart(getActivity()).multipartRequestText("https://api.example/eventapp/app/view-topic.php", map, "text/*");
            Log.e("res",res);
            try {
                // Expects a JSON array whose first element holds a Data object with arrays
                // General, Community and Vip Community, e.g.
                // [{"Data":{"General":[...],"Community":[...],"Vip Community":[...]}}]. If the
                // text is not such an array or Data is missing, the outer catch leaves all three
                // lists empty, and onPostExecute then clears what the screen showed.
                JSONArray jsonarray = new JSONArray(res);
                JSONObject data = jsonarray.getJSONObject(0);
                Log.e("jsonarray", String.valueOf(jsonarray));
                Log.e("data", String.valueOf(data));

                JSONObject general = data.getJSONObject("Data");
                Log.e("general", String.valueOf(general));
                // Each section has its own try, so a missing or malformed key empties only that
                // list. For example, a response without Vip Community still fills General and
                // Community.
                try {
                    jsonArray2 = general.getJSONArray("General");
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        jsonObject2 = jsonArray2.getJSONObject(i);
                        official.add(jsonObject2);
                        Log.e("offical_list", String.valueOf(official));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    jsonArray3 = general.getJSONArray("Community");
                    for (int i = 0; i < jsonArray3.length(); i++) {
                        jsonObject3 = jsonArray3.getJSONObject(i);
                        community.add(jsonObject3);
                    }
                    Log.e("community_list",String.valueOf(community));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    jsonArray4 = general.getJSONArray("Vip Community");
                    for (int i = 0; i < jsonArray4.length(); i++) {
                        jsonObject4 = jsonArray4.getJSONObject(i);
                        vipcommunity.add(jsonObject4);
                    }
                    Log.e("vipcommunity_list",String.valueOf(vipcommunity));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // onPostExecute ignores this return value and reads the task's list fields directly.
            return official;
        }
        @Override
        protected void onPostExecute(ArrayList<JSONObject> s) {
            super.onPostExecute(s);
            offical_list.clear();
            offical_list.addAll(official);
            community_list.clear();
            community_list.addAll(community);
            vipcommunity_list.clear();
            vipcommunity_list.addAll(vipcommunity);
            forumOfficialAdapter.notifyDataSetChanged();
            forumCommunityAdapter.notifyDataSetChanged();
            forumVipCommunityAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Profile fetch for the five-second loop. It updates vipstatus, hashsquare, unie and unih but,
     * unlike UserInfo, never touches the VIP topic button.
     */
    class UserInformation extends AsyncTask<String, Void, String> {
        HashMap<String,String> map;
        String res = "";

        JSONObject jsonObject,jsonObject2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            map = new HashMap<>();
            map.put("userid",""+getUserID());
            res = new UploadMultipart(getActivity()).multipartRequestText("https://api.example/eventapp/app/get-myprofile.php", map, "text/*");

            return res;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                Log.e("response", s);
                // Parses the res field, which holds the same text as s, e.g.
                // [{"vip_status":"1","hashsquare":...}]. vip_status must be an integer string;
                // otherwise parseInt throws, the catch prints it, and the fields after it keep
                // their old values.
                jsonObject = new JSONArray(res).getJSONObject(0);
                vips = jsonObject.getString("vip_status");
                vipstatus = Integer.parseInt(vips);
                hashsquare = jsonObject.getString("hashsquare");
                unie = jsonObject.getString("Pgene_id_unie");
                unih = jsonObject.getString("Pgene_id_unih");
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Profile fetch run once when the view is created; besides the profile fields, it can reveal
     * the VIP topic button.
     */
    class UserInfo extends AsyncTask<String, Void, String> {
        HashMap<String,String> map;
        String res = "";

        JSONObject jsonObject,jsonObject2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            map = new HashMap<>();
            map.put("userid",""+getUserID());
            res = new UploadMultipart(getActivity()).multipartRequestText("https://api.example/eventapp/app/get-myprofile.php", map, "text/*");

            return res;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                Log.e("response", s);
                jsonObject = new JSONArray(res).getJSONObject(0);
                vips = jsonObject.getString("vip_status");
                vipstatus = Integer.parseInt(vips);
                Log.e("vipstatusforum", String.valueOf(vipstatus));
                hashsquare = jsonObject.getString("hashsquare");
                unie = jsonObject.getString("Pgene_id_unie");
                unih = jsonObject.getString("Pgene_id_unih");
                // Only shows vipclicktopic, never hides it. For example, status 1 makes it
                // visible, and a later fetch returning 0 leaves it visible.
                if (vipstatus == 1 && vipclicktopic.getVisibility() == View.GONE){
                    vipclicktopic.setVisibility(View.VISIBLE);
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Follows a topic, taking topic_id then created_by as arguments. A progress dialog is shown
     * during the request, and all lists are reloaded afterwards.
     */
    class Followtopic extends AsyncTask<String, Void, String> {
        String message;
        HashMap<String, String> map;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        }

        @Override
        protected String doInBackground(String... strings) {

            map = new HashMap<>();
            map.put("user_id", "" + getUserID());
            map.put("topic_id",strings[0]);
            map.put("created_by",strings[1]);
            Log.e("follow", "" + map);
            String res = new UploadMultipart(getActivity()).multipartRequestText("https://api.example/eventapp/app/following-topic.php", map, "text/*");
            JSONArray data = null;
            try {
                data = new JSONArray(res);
                // The reply is a nested array, and msg comes from the first object of the first
                // inner array, e.g. [[{"msg":"..."}]]. On a parse error message stays null and no
                // toast is shown.
                JSONObject jsonObject1 = data.getJSONArray(0).getJSONObject(0);
                message = jsonObject1.getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
            }
            // The reload uses searchkey, the text read when the view was created, not the current
            // search box text.
            forumclass = new Forumclass();
            forumclass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,searchkey);
            AppUtils.getInstance().dismissProgressDialog(progressDialog);

        }
    }
    /**
     * Sends the user ID together with hashsquare, Pgene_id_unih and Pgene_id_unie as stored by the
     * last profile fetch. It is started by the OK button of viprejectionDialog.
     */
    class OthersUpdate extends AsyncTask<String, Void, String> {

        HashMap<String, String> map;
        String message = "null";
        String res = "";
        JSONObject jsonObject;
        String statuscode,msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        }

        @Override
        protected String doInBackground(String... strings) {
            map = new HashMap<>();
            map.put("id","" + getUserID());
            // These fields stay null until a profile fetch has succeeded; HashMap accepts null
            // values.
            map.put("hashsquare",hashsquare);
            map.put("Pgene_id_unih",unih);
            map.put("Pgene_id_unie",unie);
            res = new UploadMultipart(getActivity()).multipartRequestText("https://api.example/eventapp/app/edit-other-userdetails.php", map, "text/*");
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before parsing, so the progress dialog closes even when the reply is
            // malformed.
            AppUtils.getInstance().dismissProgressDialog(progressDialog);
            try {
                Log.i("personal", "" + res);

                jsonObject = new JSONArray(res).getJSONObject(0);
                message = jsonObject.getString("msg");
                // The fixed toast appears only when the reply parses and contains msg; the msg
                // text itself is stored but not shown.
                Toast.makeText(getActivity(), "Request send successfully", Toast.LENGTH_LONG).show();


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
