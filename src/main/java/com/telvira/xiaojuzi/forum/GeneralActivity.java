/*
 * Shows one forum topic (its header, cover, follower count, follow state and posts) and lets the
 * user follow it, search or re-sort its posts, like or dislike a post, open a post's comments and
 * add text, image or video posts. onCreate reads the topic's fields from the launching intent's
 * extras, wires every listener and starts the first Viewpost load. Each load task (Viewpost,
 * Viewtopic, ViewSearchtopic) posts form fields to the same view-post endpoint off the main
 * thread, then on the main thread refills the one viewpost_list that the adapter holds. Text posts
 * and the follow, like and dislike actions go through AsyncTask multipart requests, while image
 * and video posts go through Retrofit with the file picked in onActivityResult. Each successful
 * new post reloads the list by most recent. progressDialog is a single field that every task
 * showing a spinner overwrites, and picUri and videoUri start null when their sheet opens and must
 * be set by a pick before upload.
 */
package com.telvira.xiaojuzi.forum;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.GeneralViewTopicAdapter;
import com.telvira.xiaojuzi.helper.GetPath;
import com.telvira.xiaojuzi.helper.ResizeImage;
import com.telvira.xiaojuzi.helper.UploadMultipart;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.session.HanlinSessionConstants;
import com.telvira.xiaojuzi.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Screen state lives in plain fields shared by the activity and its inner AsyncTask classes; the
 * tasks read topicid and call getUserID from worker threads, and they touch views and
 * viewpost_list only in onPreExecute and onPostExecute, which run on the main thread.
 */
public class GeneralActivity extends AppCompatActivity {
    /**
     * role, description, followers, header, cover, title, topicid, topicname, createdby and vip_s
     * are copied from the intent extras once in onCreate; topicid is sent by every load task, and
     * createdby goes with each follow request.
     */
    String MY_PREFS_NAME,userid,role,status,followers,header,cover,title,topicid,stitle,vip_s,topicname,createdby,description,storedIdText;
    /**
     * statusf is 1 when the user already follows the topic. id holds the last value getUserID
     * read, and it is returned unchanged when a read throws.
     */
    int statusf,storedId,id;
    EditText tiltlepost;EditText textdescription;
    ImageView headerimage,vipprofile,backarrow,menuicon,postimage,searchbutton;
    CircleImageView image;
    EditText search_view;
    TextView addpost,follow,member,followss,roler,titlename,mostrecent,most,descriptionss,cancelbutton;
    RecyclerView recycler_viewpost;
    Viewpost viewpost;
    Viewtopic viewtopic;
    Dislikeclass dislikeclass;
    /**
     * These three values are the only sort_key strings sent: recentSort for the first load and
     * after each new post, and all three from the sort sheet.
     */
    String recentSort = "recent";
    String likeSort = "like";
    String commentSort = "comment";
    GeneralViewTopicAdapter generalViewTopicAdapter;
    /**
     * Must never be reassigned, since the adapter keeps this instance; only the load tasks'
     * onPostExecute change its contents, on the main thread.
     */
    ArrayList<JSONObject> viewpost_list = new ArrayList<>();
    Dialog addpostdialog,menudialog,mostrecentdialog,textdialog,imagedialog,videodialog;
    EditText postimgtitle;
    VideoView video;
    LinearLayout addnewpost,searchlayout;
    String file="";

    /**
     * Request code for the video chooser, checked in onActivityResult; it has to differ from the
     * image picker's request code so the two results can be told apart.
     */
    public static final int REQUEST_PICK_VIDEO = 3;
    private TextView path;
    private List<String> mPath;
    /**
     * Every show replaces this reference and every dismiss acts on whatever it holds at that
     * moment, so all spinner-showing tasks and uploads share one handle.
     */
    ProgressDialog progressDialog;
    /**
     * picUri is set by the image pick in onActivityResult and cleared each time imageDialog opens;
     * the image upload streams the file behind it.
     */
    Uri picUri;AddTextPost addTextPost;
    Followtopic followtopic;ViewSearchtopic viewSearchtopic;Likeclass likeclass;

    private static final String TAG = "GeneralActivity";

    /**
     * Returns true below API 23, or when context or permissions is null, because the check is
     * skipped then; otherwise it returns false at the first permission not granted. For example,
     * with CAMERA granted and WRITE_EXTERNAL_STORAGE denied, the loop returns false on the second
     * entry.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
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
        setContentView(R.layout.activity_general);
        // This only checks the four permissions and asks for none of them; storage permission is
        // requested later, in checkPermissions, when the user taps the image preview.
        hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);

        search_view = findViewById(R.id.search_view);
        addpost = findViewById(R.id.addpost);
        follow = findViewById(R.id.follow);
        followss = findViewById(R.id.followss);
        roler = findViewById(R.id.roler);
        titlename = findViewById(R.id.titlename);
        member = findViewById(R.id.member);
        descriptionss = findViewById(R.id.descriptionss);
        backarrow = findViewById(R.id.backarrow);
        menuicon = findViewById(R.id.menuicon);
        image = findViewById(R.id.image);
        headerimage = findViewById(R.id.headerimage);
        searchbutton = findViewById(R.id.searchbutton);
        recycler_viewpost = findViewById(R.id.recycler_viewpost);
        searchlayout = findViewById(R.id.searchlayout);
        most = findViewById(R.id.most);
        addnewpost = findViewById(R.id.addnewpost);
        vipprofile = findViewById(R.id.vipprofile);
        cancelbutton = findViewById(R.id.cancelbutton);

        // The session id is stored here. The ids sent to the server come from getUserID or storedIdText,
        // which are read from SharedPreferences.
        userid = HanlinSession.getInstance(this).getString("userID");

        // The launching intent must carry extras: with none, getExtras returns null and the next
        // call throws. A missing "status" reads as 0 through getInt, so the screen shows the
        // unfollowed state.
        Bundle bundle = getIntent().getExtras();
        role = bundle.getString("role");
        Log.e("role", role);
        description = bundle.getString("description");
        statusf = bundle.getInt("status");
        followers = bundle.getString("followers");
        header = bundle.getString("header");
        cover = bundle.getString("cover");
        title = bundle.getString("title");
        topicid = bundle.getString("topic_id");
        topicname = bundle.getString("topicname");
        createdby = bundle.getString("created_by");
        vip_s = bundle.getString("vipstatus");

        // Glide loads both images asynchronously and binds them to the views' lifecycle, so
        // onCreate does not wait on the network here.
        Glide.with(this).load(cover).into(image);
        Glide.with(this).load(header).into(headerimage);

        // vipstatus must be present, or equals throws on null. Only the exact string "1" shows the
        // badge; any other value hides it. The inner visibility checks only skip setting a state
        // the view already has.
        if (vip_s.equals("1")) {
            if (vipprofile.getVisibility() == View.GONE) {
                vipprofile.setVisibility(View.VISIBLE);
            }
        } else {
            if (vipprofile.getVisibility() == View.VISIBLE) {
                vipprofile.setVisibility(View.GONE);
            }
        }
        // storedIdText is fixed at this moment. Uploads started later keep using this value even if the
        // stored ID changes.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // With no "ID" stored the default 0 is used, so storedIdText becomes "0" and image and
        // video posts are sent with that poster id.
        storedId = prefs.getInt("ID", 0); //0 is the default value.
        storedIdText = String.valueOf(storedId);
        titlename.setText(topicname);
        roler.setText(role);
        member.setText(followers);
        descriptionss.setText(description);

        // Exactly one of follow and followss is visible at a time; Followtopic.onPostExecute keeps
        // that rule when it swaps them after a reply.
        if (statusf == 1) {
            follow.setVisibility(View.GONE);
            followss.setVisibility(View.VISIBLE);
        } else {
            followss.setVisibility(View.GONE);
            follow.setVisibility(View.VISIBLE);
        }
        // Opening search swaps the title for the search box. Cancel swaps them back but keeps the
        // typed text and whatever list the last search left on screen; nothing is reloaded.
        searchbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchlayout.setVisibility(View.VISIBLE);
                searchbutton.setVisibility(View.GONE);
                titlename.setVisibility(View.GONE);
            }
        });
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchlayout.setVisibility(View.GONE);
                searchbutton.setVisibility(View.VISIBLE);
                titlename.setVisibility(View.VISIBLE);
            }
        });

        // Both buttons send the same request with the same topic and creator ids; which button is
        // visible afterwards is decided only by the reply message in Followtopic.onPostExecute.
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followtopic = new Followtopic();
                followtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, topicid, createdby);
            }
        });
        followss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followtopic = new Followtopic();
                followtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, topicid, createdby);
            }
        });

        // The box is cleared before the watcher is added, so this setText("") cannot start a
        // search.
        search_view.clearFocus();
        search_view.setText("");
        search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                // Emptying the box returns early and leaves the last search result on screen, not
                // the full list. Each non-empty change starts a new task without cancelling
                // earlier ones, so typing "abc" sends three searches and the list shows whichever
                // reply lands last.
                if (text.isEmpty()) {
                    return;
                } else {
                    viewSearchtopic = new ViewSearchtopic();
                    viewSearchtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, s.toString());
                }
            }
        });

        // Viewpost is started before the adapter exists, which works because its onPostExecute is
        // posted to the main thread and cannot run until onCreate has returned and
        // generalViewTopicAdapter is set.
        viewpost = new Viewpost();
        viewpost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recentSort);


        // The adapter is given this list instance, and every load task refills the same one in
        // place.
        generalViewTopicAdapter = new GeneralViewTopicAdapter(viewpost_list, GeneralActivity.this);

        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(GeneralActivity.this);
        recycler_viewpost.setLayoutManager(mLayoutManager1);
        recycler_viewpost.setAdapter(generalViewTopicAdapter);
        // Row callbacks from the adapter: like and dislike pass the row's topic id, post id and
        // creator on to their tasks; a row tap opens the comment screen with the row's fields.
        generalViewTopicAdapter.setOnClick(new GeneralViewTopicAdapter.OnItemClick() {
            @Override
            public void OnLikeClick(String topic_id, String post_id, String createdby) {
                likeclass = new Likeclass();
                likeclass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, topic_id, post_id, createdby);
            }

            @Override
            public void OnDisLikeClick(String topic_id, String post_id, String createdby) {
                dislikeclass = new Dislikeclass();
                dislikeclass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, topic_id, post_id, createdby);
            }

            @Override
            public void OnListClick(String profilepicture, String createdby, String date, String description, String posterimage, String likecount, String dislikecount, String commentcount, String topic_id, String post_id,
                                    String posttype, String postby) {
                // The keys are topicid and postid, not the topic_id this screen itself receives,
                // and every value is passed as a String, counts included.
                Intent intent = new Intent(getApplicationContext(), GeneralCommentActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("profilepicture", profilepicture);
                bundle1.putString("createdby", createdby);
                bundle1.putString("date", date);
                bundle1.putString("description", description);
                bundle1.putString("posterimage", posterimage);
                bundle1.putString("likecount", likecount);
                bundle1.putString("dislikecount", dislikecount);
                bundle1.putString("commentcount", commentcount);
                bundle1.putString("topicid", topic_id);
                bundle1.putString("postid", post_id);
                bundle1.putString("posttype", posttype);
                bundle1.putString("postby", postby);
                intent.putExtras(bundle1);
                startActivity(intent);
            }
        });

        // Tapping the sort label opens the bottom sheet; the chosen option rewrites this label and
        // reloads the list.
        most.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrecentDialog();
            }
        });

        addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddpostDialog();
            }
        });

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        menuicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog();
            }
        });
    }

    /**
     * The view must be attached to a window, since its window token tells the input method which
     * window to close the keyboard for; flag 0 hides it without extra conditions.
     */
    public static void hideKeyboardFrom(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A new bottom sheet is built on each call. Each sort option sets the label, starts Viewtopic
     * with its sort key and closes the sheet; Viewtopic shows no spinner, so the list simply
     * changes when the reply arrives. Taps outside the sheet do not close it.
     */
    private void mostrecentDialog() {
        mostrecentdialog = new Dialog(this, R.style.DialogTheme);
        //setting custom layout to dialog
        mostrecentdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_mostrecent, null, false);
        mostrecentdialog.getWindow().setGravity(Gravity.BOTTOM);
        mostrecentdialog.setCanceledOnTouchOutside(false);
        Window window = mostrecentdialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;
        // Hide the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setContentView comes after requestWindowFeature above; asking for a window feature once
        // content is set throws an AndroidRuntimeException.
        mostrecentdialog.setContentView(dialogView);
        mostrecentdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // setLayout runs after the content is set, so the sheet spans the full width and is as
        // tall as its content.
        window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        TextView recent = mostrecentdialog.findViewById(R.id.recent);
        TextView liked = mostrecentdialog.findViewById(R.id.liked);
        TextView discussed = mostrecentdialog.findViewById(R.id.discussed);
        TextView closebutton = mostrecentdialog.findViewById(R.id.closebutton);

        // recent, liked and discussed map to recentSort, likeSort and commentSort, in that order.
        recent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                most.setText(R.string.mostrecent);
                viewtopic = new Viewtopic();
                viewtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recentSort);
                mostrecentdialog.dismiss();
            }
        });
        liked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                most.setText(R.string.mostliked);
                viewtopic = new Viewtopic();
                viewtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, likeSort);
                mostrecentdialog.dismiss();
            }
        });
        discussed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                most.setText(R.string.mostdiscussed);
                viewtopic = new Viewtopic();
                viewtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, commentSort);
                mostrecentdialog.dismiss();
            }
        });
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrecentdialog.dismiss();
            }
        });
        mostrecentdialog.show();
    }

    /**
     * Same bottom-sheet setup as the sort sheet; only its close button gets a listener here.
     */
    private void menuDialog() {
        menudialog = new Dialog(this, R.style.DialogTheme);
        //setting custom layout to dialog
        menudialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_menu, null, false);
        menudialog.getWindow().setGravity(Gravity.BOTTOM);
        menudialog.setCanceledOnTouchOutside(false);
        Window window = menudialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;
        // Hide the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        menudialog.setContentView(dialogView);
        menudialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        TextView closebutton = menudialog.findViewById(R.id.closebutton);
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menudialog.dismiss();
            }
        });
        menudialog.show();
    }

    /**
     * Search task for the current topic: sends the typed text as search_key with an empty
     * sort_key, and refills the shared viewpost_list with the matching posts once they are in.
     */
    class ViewSearchtopic extends AsyncTask<String, Void, ArrayList<JSONObject>> {
        HashMap<String, String> map;
        JSONArray jsonArray, jsonArray2, jsonArray3, jsonArray4;
        JSONObject jsonObject1, jsonObject2;
        String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<JSONObject> doInBackground(String... strings) {
            map = new HashMap<>();
            // getUserID is read on the worker thread at send time, so a changed "ID" is picked up
            // by the next search.
            map.put("user_id", "" + getUserID());
            map.put("topic_id", topicid);
            map.put("search_key", strings[0]);
            map.put("sort_key", "");
            Log.e("mossst", "" + map);
            ArrayList<JSONObject> posts = new ArrayList<>();
            UploadMultipart req = new UploadMultipart(GeneralActivity.this);
            // This blocking network call is why the work sits in doInBackground; run on the main
            // thread, Android would throw NetworkOnMainThreadException.
            final String res = req.multipartRequestText("https://forum.example/eventapp/app/view-post.php", map, "text/*");
            Log.e("res", res);

            try {
                // The server is expected to return a flat JSON array of post objects. Each element
                // is stored as-is, and the adapter reads its fields. If the reply cannot be
                // parsed, the list is emptied in onPostExecute.
                JSONArray jsonArray = new JSONArray(res);
                Log.e("array", String.valueOf(jsonArray));
                try {
                    // If an element is not an object, getJSONObject throws and the inner catch
                    // keeps what was added before it; for a five-element array whose third element
                    // is a string, two posts are returned.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        posts.add(jsonObject);
                    }
                    Log.e("viewpost_list", String.valueOf(posts));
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
            return posts;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> jsonArray) {
            super.onPostExecute(jsonArray);
            // The adapter holds this same list instance, so it is refilled in place, here on the
            // main thread, and the adapter told at once. Building a new list would leave the
            // adapter showing the old one.
            viewpost_list.clear();
            viewpost_list.addAll(jsonArray);
            generalViewTopicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same request as the search task but with an empty search_key and the sort key passed in;
     * used by the sort sheet and after each new post, with no spinner. Several can run at once,
     * and the list shows the reply that lands last.
     */
    class Viewtopic extends AsyncTask<String, Void, ArrayList<JSONObject>> {
        HashMap<String, String> map;
        JSONArray jsonArray, jsonArray2, jsonArray3, jsonArray4;
        JSONObject jsonObject1, jsonObject2;
        String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<JSONObject> doInBackground(String... strings) {
            map = new HashMap<>();
            map.put("user_id", "" + getUserID());
            map.put("topic_id", topicid);
            map.put("search_key", "");
            // strings[0] must be one of the sort values passed by the callers; the task sends it
            // as given.
            map.put("sort_key", strings[0]);
            Log.e("mossst", "" + map);
            ArrayList<JSONObject> posts = new ArrayList<>();
            UploadMultipart req = new UploadMultipart(GeneralActivity.this);
            final String res = req.multipartRequestText("https://forum.example/eventapp/app/view-post.php", map, "text/*");
            Log.e("res", res);
            try {
                JSONArray jsonArray = new JSONArray(res);
                Log.e("array", String.valueOf(jsonArray));
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        posts.add(jsonObject);
                    }
                    Log.e("viewpost_list", String.valueOf(posts));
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
            return posts;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> jsonArray) {
            super.onPostExecute(jsonArray);
            viewpost_list.clear();
            viewpost_list.addAll(jsonArray);
            generalViewTopicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same request as Viewtopic, but a spinner is shown before the call and dismissed after the
     * list is refilled; onCreate starts it once with recentSort.
     */
    class Viewpost extends AsyncTask<String, Void, ArrayList<JSONObject>> {
        HashMap<String, String> map;
        JSONObject jsonObject2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.getInstance().showProgressDialog(GeneralActivity.this, "", GeneralActivity.this.getResources().getString(R.string.alert_wait), false);
        }

        @Override
        protected ArrayList<JSONObject> doInBackground(String... strings) {
            map = new HashMap<>();
            map.put("user_id", "" + getUserID());
            map.put("topic_id", topicid);
            map.put("search_key", "");
            map.put("sort_key", strings[0]);
            Log.e("mossst", "" + map);
            ArrayList<JSONObject> posts = new ArrayList<>();
            UploadMultipart req = new UploadMultipart(GeneralActivity.this);
            final String res = req.multipartRequestText("https://forum.example/eventapp/app/view-post.php", map, "text/*");
            Log.e("res", res);
            try {
                JSONArray jsonArray = new JSONArray(res);
                Log.e("array", String.valueOf(jsonArray));
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        posts.add(jsonObject);
                    }
                    Log.e("viewpost_list", String.valueOf(posts));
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
            return posts;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> jsonArray) {
            super.onPostExecute(jsonArray);
            viewpost_list.clear();
            viewpost_list.addAll(jsonArray);
            generalViewTopicAdapter.notifyDataSetChanged();
            // Dismissed after the adapter is told, so the spinner stays up until the new rows are
            // in place; when the reply cannot be parsed the list is emptied and the spinner still
            // closes.
            AppUtils.getInstance().dismissProgressDialog(progressDialog);
        }
    }

    /**
     * Sends user, topic and creator ids to the follow endpoint and returns the reply's msg text,
     * which onPostExecute uses to choose the follow state.
     */
    class Followtopic extends AsyncTask<String, Void, String> {
        HashMap<String, String> map;
        String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.getInstance().showProgressDialog(GeneralActivity.this, "", GeneralActivity.this.getResources().getString(R.string.alert_wait), false);
        }

        @Override
        protected String doInBackground(String... strings) {
            map = new HashMap<>();
            map.put("user_id", "" + getUserID());
            // strings[0] is the topic id and strings[1] the creator id, in the order the click
            // listeners pass them.
            map.put("topic_id", strings[0]);
            map.put("created_by", strings[1]);
            Log.e("follow", "" + map);

            UploadMultipart req = new UploadMultipart(GeneralActivity.this);
            final String res = req.multipartRequestText("https://forum.example/eventapp/app/following-topic.php", map, "text/*");
            try {
                Log.e("followres", res);
                JSONArray jsonArray = new JSONArray(res);
                // The reply is read as a nested array, for example [[{"msg":"..."}]]; msg comes
                // from the first object of the first inner array. Any other shape throws
                // JSONException, which is caught, and message stays null.
                JSONObject jsonObject = jsonArray.getJSONArray(0).getJSONObject(0);
                message = jsonObject.getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The text must match the server message exactly, including the two spaces. Any other
            // message, a failure text or none included, switches the UI back to the unfollowed
            // state; a missing message shows no toast.
            if ("Following  Successfully!".equals(s)) {
                follow.setVisibility(View.GONE);
                followss.setVisibility(View.VISIBLE);
                Toast.makeText(GeneralActivity.this, s, Toast.LENGTH_SHORT).show();
            } else {
                followss.setVisibility(View.GONE);
                follow.setVisibility(View.VISIBLE);
                if (s != null) {
                    Toast.makeText(GeneralActivity.this, s, Toast.LENGTH_SHORT).show();
                }
            }
            // Dismissed on every path, including a null message.
            AppUtils.getInstance().dismissProgressDialog(progressDialog);
        }
    }

    /**
     * Sends a like for one post and only logs the reply; it returns null, so onPostExecute
     * receives null and nothing on screen is changed by this task.
     */
    class Likeclass extends AsyncTask<String, Void, ArrayList<JSONObject>> {
        HashMap<String, String> map;
        String sc;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<JSONObject> doInBackground(String... strings) {
            map = new HashMap<>();
            map.put("user_id", "" + getUserID());
            // The arguments come in the order the adapter callback passes them: topic id, post id,
            // then creator, which is sent as posted_by.
            map.put("topic_id", strings[0]);
            map.put("post_id", strings[1]);
            map.put("posted_by", strings[2]);
            Log.i("MAP", "" + map);
            UploadMultipart req = new UploadMultipart(GeneralActivity.this);
            final String res = req.multipartRequestText("https://forum.example/eventapp/app/add-like.php", map, "text/*");
            Log.e("res", res);

            try {
                JSONArray jsonArray = new JSONArray(res);
                // The same nested reply shape as the follow reply; a different shape or a missing
                // msg throws JSONException and is only printed.
                JSONObject jsonObject = jsonArray.getJSONArray(0).getJSONObject(0);
                Log.e("like", String.valueOf(jsonObject));
                sc = jsonObject.getString("msg");
                Log.e("sc", sc);

                // The match is exact and includes two spaces; any other text is logged as
                // cancelled and leads to no other action.
                if (jsonObject.getString("msg").equals("liked  Successfully!")) {
                    Log.e("liked", String.valueOf(jsonObject.getString("msg")));
                } else {
                    Log.e("liked", "cancelled");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> jsonArray) {
            super.onPostExecute(jsonArray);
        }
    }

    /**
     * Mirror of Likeclass for the dislike endpoint; it also returns null, so onPostExecute has
     * nothing to show.
     */
    class Dislikeclass extends AsyncTask<String, Void, ArrayList<JSONObject>> {
        HashMap<String, String> map;
        String sc;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<JSONObject> doInBackground(String... strings) {
            map = new HashMap<>();
            map.put("user_id", "" + getUserID());
            map.put("topic_id", strings[0]);
            map.put("post_id", strings[1]);
            map.put("posted_by", strings[2]);
            Log.i("MAP", "" + map);

            UploadMultipart req = new UploadMultipart(GeneralActivity.this);
            final String res = req.multipartRequestText("https://forum.example/eventapp/app/add-dislike.php", map, "text/*");
            Log.e("res", res);

            try {
                JSONArray jsonArray = new JSONArray(res);
                JSONObject jsonObject = jsonArray.getJSONArray(0).getJSONObject(0);
                Log.e("like", String.valueOf(jsonObject));
                sc = jsonObject.getString("msg");
                Log.e("sc", sc);

                // The expected text starts with a capital D, unlike the like reply, and again
                // contains two spaces.
                if (jsonObject.getString("msg").equals("Disliked  Successfully!")) {
                    Log.e("liked", String.valueOf(jsonObject.getString("msg")));
                } else {
                    Log.e("liked", "cancelled");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> jsonArray) {
            super.onPostExecute(jsonArray);
        }

    }

    /**
     * Builds the text-post sheet; the title and description fields are stored in fields so that
     * AddTextPost.onPostExecute can clear them after a reply.
     */
    private void textDialog() {
        textdialog = new Dialog(this, R.style.DialogTheme);
        //setting custom layout to dialog
        textdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_textdialog, null, false);

        textdialog.getWindow().setGravity(Gravity.BOTTOM);
        textdialog.setCanceledOnTouchOutside(false);

        Window window = textdialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;
        // Hide the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        textdialog.setContentView(dialogView);
        textdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // This second call replaces the mode set on the line above, so the window pans rather than
        // resizes when the keyboard opens.
        textdialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

        tiltlepost = textdialog.findViewById(R.id.tiltlepost);
        textdescription = textdialog.findViewById(R.id.textdescription);
        TextView addbutton = textdialog.findViewById(R.id.addbutton);
        addbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTextPost = new AddTextPost();
                // Concatenating with "" turns each Editable into its text; empty fields are sent
                // as empty strings, because nothing here checks them.
                addTextPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "" + tiltlepost.getText(), "" + textdescription.getText());

            }
        });
        textdialog.show();
    }

    /**
     * Posts a text-only entry through the multipart helper and parses the reply on the main
     * thread, because handling it touches the dialog and its fields.
     */
    class AddTextPost extends AsyncTask<String, Void, String> {
        JSONObject jsonObject1, jsonObject2;
        String message;
        HashMap<String, String> map;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.getInstance().showProgressDialog(GeneralActivity.this, "", GeneralActivity.this.getResources().getString(R.string.alert_wait), false);
        }

        @Override
        protected String doInBackground(String... strings) {
            map = new HashMap<>();
            map.put("topic_id", topicid);
            map.put("post_title", strings[0]);
            map.put("description", strings[1]);
            map.put("post_type", "text");
            map.put("link", "");
            // Here the poster id is read from preferences when the post is sent. The image and
            // video uploads instead use storedIdText, which is captured once in onCreate.
            map.put("posted_by", "" + getUserID());
            // Text posts carry no file, so the file[] field is sent as an empty text part.
            map.put("file[]", "");
            UploadMultipart req = new UploadMultipart(GeneralActivity.this);
            final String res = req.multipartRequestText("https://forum.example/eventapp/app/add-post.php", map, "text/*");
            Log.e("res", res);

            // The raw reply is returned unparsed; onPostExecute reads it as a flat array, for
            // example [{"msg":"..."}], unlike the nested follow and like replies.
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before parsing, so the spinner closes whether the reply parses or not.
            AppUtils.getInstance().dismissProgressDialog(progressDialog);
            try {
                JSONArray jsonArray = new JSONArray(s);
                jsonObject1 = jsonArray.getJSONObject(0);
                String result = jsonObject1.getString("msg");
                // The fields are cleared, the dialog is closed and the list is reloaded by most
                // recent only after a parseable reply. On a parse error, the text dialog stays
                // open.
                tiltlepost.setText("");
                textdescription.setText("");
                Toast.makeText(GeneralActivity.this, result, Toast.LENGTH_SHORT).show();
                textdialog.dismiss();
                viewtopic = new Viewtopic();
                viewtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recentSort);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void imageDialog() {
        // Each new sheet starts without a picked image, so the last post's is not sent again.
        picUri = null;
        // A new sheet is built on each call; picking happens through checkPermissions and
        // onActivityResult, which writes picUri and the preview image.
        imagedialog = new Dialog(this, R.style.DialogTheme);
        //setting custom layout to dialog
        imagedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_image, null, false);
        imagedialog.setCanceledOnTouchOutside(false);
        imagedialog.getWindow().setGravity(Gravity.BOTTOM);

        Window window = imagedialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;
        // Hide the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imagedialog.setContentView(dialogView);
        imagedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

        postimgtitle = imagedialog.findViewById(R.id.postimgtitle);
        postimage = imagedialog.findViewById(R.id.postimage);
        TextView imagebutton = imagedialog.findViewById(R.id.imageaddbutton);

        // Tapping the preview checks storage permission first; the picker opens either at once or
        // from onRequestPermissionsResult.
        postimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissions();
            }
        });
        imagebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picUri == null) {
                    Toast.makeText(GeneralActivity.this, "Please select image!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The title is kept in stitle and passed on; the sheet stays open until
                // uploadImageFiles gets a successful response.
                stitle = postimgtitle.getText().toString();
                uploadImageFiles(stitle);
            }
        });
        imagedialog.show();
    }

    private void videoDialog() {
        // Cleared for the same reason as picUri in imageDialog, so a video from an earlier sheet
        // is not posted again.
        videoUri = null;
        videodialog = new Dialog(this, R.style.DialogTheme);
        //setting custom layout to dialog
        videodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_video, null, false);
        videodialog.setCanceledOnTouchOutside(false);
        videodialog.getWindow().setGravity(Gravity.BOTTOM);

        Window window = videodialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;
        // Hide the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videodialog.setContentView(dialogView);
        videodialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

        final EditText postvideotitle = videodialog.findViewById(R.id.postvideotitle);
        video = videodialog.findViewById(R.id.video);
        TextView videobutton = videodialog.findViewById(R.id.videoaddbutton);

        // Tapping the player opens the video chooser; this path checks and requests no permission.
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkvideoPermission();
            }
        });
        videobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoUri == null) {
                    Toast.makeText(GeneralActivity.this, "Please select video!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Unlike the image flow, the sheet closes before the upload starts, so after a
                // failure the user has to open it again and pick the video again.
                videodialog.dismiss();
                videotitle = postvideotitle.getText().toString();
                uploadVideoFiles(videotitle);
            }
        });
        videodialog.show();
    }

    /**
     * videoUri is written by the video pick in onActivityResult and read by the upload; videotitle
     * keeps the last title sent.
     */
    private Uri videoUri;
    private String videotitle;

    /**
     * Uploads the picked video as multipart form parts through Retrofit, with the same field set
     * as the image upload but post type "video". videoUri must already hold a picked URI, because
     * prepareFilePart reads from it.
     */
    private void uploadVideoFiles(String title) {
        progressDialog = AppUtils.getInstance().showProgressDialog(GeneralActivity.this, "", GeneralActivity.this.getResources().getString(R.string.alert_wait), false);
        // A new Retrofit instance is built for each upload. The base URL must end with a slash, or
        // the builder throws IllegalArgumentException.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://forum.example/eventapp/app/").addConverterFactory(GsonConverterFactory.create()).build();

        UserClient client = retrofit.create(UserClient.class);
        RequestBody topicId = createPartFromString(topicid);
        RequestBody titles = createPartFromString(title);
        RequestBody description = createPartFromString("");
        RequestBody ptype = createPartFromString("video");
        RequestBody postby = createPartFromString(storedIdText);
        RequestBody link = createPartFromString("");
        MultipartBody.Part body = prepareFilePart("file[]", videoUri);
        // Seven parts in a fixed order: topic id, title, empty description, type "video", poster
        // id, empty link, then the file.
        Call<ResponseBody> call = client.uploadVideoFiles(topicId, titles, description, ptype, postby, link, body);
        // enqueue runs the call off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, which is why they can touch views and start tasks.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status or a missing body counts as failure: a toast, the spinner
                // closed, and no reload.
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(GeneralActivity.this, "Post creation failed.", Toast.LENGTH_SHORT).show();
                    AppUtils.getInstance().dismissProgressDialog(progressDialog);
                    return;
                }
                try {
                    // string() reads and closes the body, so it can be read only once. If that
                    // read throws IOException, the sheet is not dismissed and no success toast is
                    // shown, but the list still reloads and the spinner still closes.
                    Log.e("response", response.body().string());
                    videodialog.dismiss();
                    Toast.makeText(GeneralActivity.this, "Post Created successfully.", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.v("Upload", "success");
                viewtopic = new Viewtopic();
                viewtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recentSort);
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Upload error:", t.getMessage());
                Toast.makeText(GeneralActivity.this, "Post creation failed.", Toast.LENGTH_SHORT).show();
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });
    }

    /**
     * MultipartBody.FORM is the multipart/form-data type, so each string becomes its own part; for
     * example "video" turns into a part whose body is exactly "video".
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    /**
     * The part's media type comes from the content resolver for the URI (for example
     * "image/jpeg"), and the name of the resolved file becomes the part's filename.
     */
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        File file = FileUtils.getFile(this, fileUri);
        RequestBody requestFile = RequestBody.create(MediaType.parse(getContentResolver().getType(fileUri)), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
        Log.e("body", file.getName());
        return body;
    }

    /**
     * Each option opens its own sheet first and then closes this chooser; the close button only
     * dismisses it.
     */
    private void AddpostDialog() {
        addpostdialog = new Dialog(this, R.style.DialogTheme);
        //setting custom layout to dialog
        addpostdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_addpost, null, false);
        addpostdialog.getWindow().setGravity(Gravity.BOTTOM);
        addpostdialog.setCanceledOnTouchOutside(false);
        Window window = addpostdialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.windowAnimations = R.style.DialogAnimation;
        // Hide the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        addpostdialog.setContentView(dialogView);
        addpostdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        TextView closebutton = addpostdialog.findViewById(R.id.closebutton);
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addpostdialog.dismiss();
            }
        });
        TextView text = addpostdialog.findViewById(R.id.text);
        TextView image = addpostdialog.findViewById(R.id.image);
        TextView videooption = addpostdialog.findViewById(R.id.videooption);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDialog();
                addpostdialog.dismiss();
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDialog();
                addpostdialog.dismiss();
            }
        });
        videooption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoDialog();
                addpostdialog.dismiss();
            }
        });
        addpostdialog.show();
    }

    /**
     * Request code RequestForImagePicker (1) is the image picker and REQUEST_PICK_VIDEO (3) is
     * the video picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");

        // A cancelled pick leaves picUri or videoUri as it was, so the add button still finds it
        // null and shows its prompt.
        if (resultCode == RESULT_OK) {
            // This branch reads data.getData() without checking data for null, unlike the video
            // branch below.
            if (requestCode == HanlinSessionConstants.RequestForImagePicker) {
                picUri = data.getData();
                String picturePath = GetPath.getPath(GeneralActivity.this, picUri);
                // The resized copy's path goes into file; the preview is set from the original
                // picUri, which is also the one the upload sends.
                file = ResizeImage.getResizedImage(picturePath);
                postimage.setImageURI(picUri);
            }
            if (requestCode == REQUEST_PICK_VIDEO && data != null) {
                System.out.println("SELECT_VIDEO");
                videoUri = data.getData();
                String videoPath = videoUri.toString().substring(videoUri.toString().lastIndexOf("/"));
                Log.e("SELECT_VIDEO Path : ", videoPath);
                video.setVideoURI(videoUri);
                // Starts playing the picked video inside the sheet as its preview.
                video.start();
            }
        }
    }

    public void checkvideoPermission() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select a Video "), REQUEST_PICK_VIDEO);
    }

    /**
     * Only write storage is checked. When it is missing, permission is requested with code 1 and
     * the picker opens from onRequestPermissionsResult; otherwise the gallery picker opens at
     * once.
     */
    public void checkPermissions() {
        String[] params = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!hasPermissions(GeneralActivity.this, params)) {
            int permsRequestCode = 1;
            ActivityCompat.requestPermissions(GeneralActivity.this, params, permsRequestCode);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, HanlinSessionConstants.RequestForImagePicker);
        }
    }

    /**
     * Same test as hasPermission: true below API 23 or on null input, otherwise false at the first
     * permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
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
        // an interrupted request delivers no results
        boolean allowed = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // The request code is not checked, so any grant whose first result is granted opens the
        // image picker; checkPermissions is the only request made in this class.
        if (allowed) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, HanlinSessionConstants.RequestForImagePicker);
        }
    }

    /**
     * Same seven-part upload as uploadVideoFiles, with type "image" and picUri as the file. Its
     * caller makes sure picUri is set, and the sheet stays open until a successful response
     * dismisses it.
     */
    private void uploadImageFiles(String title) {
        progressDialog = AppUtils.getInstance().showProgressDialog(GeneralActivity.this, "", GeneralActivity.this.getResources().getString(R.string.alert_wait), false);
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://forum.example/eventapp/app/").addConverterFactory(GsonConverterFactory.create()).build();
        UserClient client = retrofit.create(UserClient.class);
        RequestBody topicId = createPartFromString(topicid);
        RequestBody titles = createPartFromString(title);
        RequestBody description = createPartFromString("");
        RequestBody ptype = createPartFromString("image");
        RequestBody postby = createPartFromString(storedIdText);
        RequestBody link = createPartFromString("");
        MultipartBody.Part body = prepareFilePart("file[]", picUri);
        Call<ResponseBody> call = client.uploadImageFiles(topicId, titles, description, ptype, postby, link, body);
        Log.e("cover_image", String.valueOf(picUri));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(GeneralActivity.this, "Post creation failed.", Toast.LENGTH_SHORT).show();
                    AppUtils.getInstance().dismissProgressDialog(progressDialog);
                    return;
                }
                try {
                    Log.e("response", response.body().string());
                    imagedialog.dismiss();
                    Toast.makeText(GeneralActivity.this, "Post Created successfully.", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.v("Upload", "success");
                viewtopic = new Viewtopic();
                viewtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recentSort);
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Upload error:", t.getMessage());
                Toast.makeText(GeneralActivity.this, "Post creation failed.", Toast.LENGTH_SHORT).show();
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });
    }

    /**
     * Reads "ID" from preferences on each call and falls back to 0 when it is absent. If the read
     * throws, the previous id is returned, 0 before any read succeeds. The AsyncTasks call it from
     * worker threads, and all of them write the same id field.
     */
    private int getUserID() {
        final SharedPreferences prefs;
        try {
            prefs = getApplicationContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            id = prefs.getInt("ID", 0); //0 is the default value.
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
