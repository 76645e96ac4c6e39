/*
 * Shows one forum topic: its header fields come from the launching Intent's extras, its posts fill
 * a RecyclerView, and the user can search, re-sort, follow, like, dislike and add text, image or
 * video posts. Form requests run in AsyncTask subclasses that send field maps through
 * UploadMultipart and parse the JSON reply, while image and video posts go out as Retrofit
 * multipart calls. Viewpost, Viewtopic and ViewSearchtopic each build a list off the main thread,
 * then replace the contents of the shared viewpost_list and notify generalViewTopicAdapter in
 * onPostExecute. Picking media goes through startActivityForResult, and onActivityResult stores
 * picUri or videoUri, which the upload buttons require. The progressDialog field is shared by the
 * follow task, the first load and both uploads.
 */
package com.telvira.xiaojuzi.forum;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.os.Build;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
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
import java.util.Objects;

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
 * Activity for a single topic. The launching Intent must carry extras, and created_by and
 * vipstatus must be non-null because onCreate calls equals on them. The topic_id extra is sent
 * with every list, post and follow request.
 */
public class CommunityActivity extends AppCompatActivity {
    /**
     * Log tag used by onActivityResult.
     */
    private static final String TAG = "CommunityActivity";
    TextView mostrecent,addpost,follow,followss,roler,titlename,member,descriptionss;
    Dialog mostrecentdialog,textdialog,imagedialog,videodialog,menudialog;
    TextView cancelbutton;
    ImageView backarrow,menuicon, postimage;
    /**
     * Sort keys sent as sort_key to the post listing endpoint. recentSort drives the first load
     * and every refresh after a new post. likeSort and commentSort are sent only from the sort
     * sheet.
     */
    String recentSort = "recent";
    String likeSort = "like";
    String commentSort = "comment";
    RecyclerView recycler_viewpost;
    EditText tiltlepost,textdescription,postimgtitle,search_view;
    ProgressDialog progressDialog;
    /**
     * Task that performs the first list load; onCreate starts it once.
     */
    Viewpost viewpost;
    /**
     * The one list the adapter renders. It is only cleared and refilled in place, always on the
     * main thread in a listing task's onPostExecute. It is never reassigned, so the adapter keeps
     * seeing the same object.
     */
    ArrayList<JSONObject> viewpost_list = new ArrayList<>();
    GeneralViewTopicAdapter generalViewTopicAdapter;
    ImageView coverimg, searchbutton ;
    LinearLayout searchlayout;
    Dislikeclass dislikeclass;
    CircleImageView headerimg;
    /**
     * Topic details copied from the Intent extras in onCreate.
     */
    String role, description, followers, header, cover;
    /**
     * Follow state from the status extra: 1 means already followed, and any other value means not
     * followed.
     */
    int statusf;
    LinearLayout addnewpost;
    /**
     * Last user id read by getUserID. It is returned again when a preferences read throws.
     */
    int id;
    Likeclass likeclass;
    Viewtopic viewtopic;

    /**
     * Preferences file name passed to getSharedPreferences both in onCreate and in getUserID. Both
     * reads use the key "ID".
     */
    String MY_PREFS_NAME;
    /**
     * createdby is compared with the session user id to decide whether the add-post row shows.
     * vip_s equal to "1" shows the VIP badge.
     */
    String title,  topicid, topicname, createdby, vip_s;
    ImageView vipprofile;
    String userid;

    Followtopic followtopic;


    /**
     * Integer "ID" from preferences, read once in onCreate, with 0 when the key is absent.
     */
    int storedId;
    /**
     * Holds the path that ResizeImage returns for the last picked image.
     */
    String file = "";
    /**
     * Uri of the image picked for the open image dialog. It is reset to null each time that dialog
     * opens and set in onActivityResult.
     */
    Uri picUri;
    /**
     * Uri of the picked video. It is reset when the video dialog opens, set in onActivityResult,
     * and read by prepareFilePart during the upload.
     */
    private Uri videoUri;
    private String videotitle;
    VideoView video;
    Dialog addpostdialog;
    String stitle;
    ViewSearchtopic viewSearchtopic;
    /**
     * Decimal text of storedId, sent as posted_by by both media uploads. With no stored ID it is
     * "0"; with a stored 42 it is "42".
     */
    String storedIdText;
    String status;

    /**
     * Binds the views, reads the topic extras, sets the visibility of the creator, VIP and follow
     * views, wires every listener, and starts the first list load. The views must be bound before
     * the listeners and extras use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);

        // Every view the listeners and tasks below touch is looked up here. Dialog views are
        // looked up later, inside each dialog.
        mostrecent=findViewById(R.id.mostrecent);
        addpost=findViewById(R.id.addpost);
        follow=findViewById(R.id.follow);
        followss=findViewById(R.id.followss);
        roler=findViewById(R.id.roler);
        titlename=findViewById(R.id.titlename);
        member=findViewById(R.id.member);
        descriptionss=findViewById(R.id.descriptionss);
        backarrow=findViewById(R.id.backarrow);
        menuicon=findViewById(R.id.menuicon);
        recycler_viewpost=findViewById(R.id.recycler_viewpost);
        headerimg=findViewById(R.id.headerimg);
        coverimg=findViewById(R.id.coverimg);
        searchbutton= findViewById(R.id.searchbutton);
        search_view=findViewById(R.id.search_view);
        searchlayout=findViewById(R.id.searchlayout);
        addnewpost = findViewById(R.id.addnewpost);
        vipprofile = findViewById(R.id.vipprofile);
        cancelbutton=findViewById(R.id.cancelbutton);

        // Fetching the userID from the session
        userid  = HanlinSession.getInstance(this).getString("userID");
        Log.e("userid",userid);

        // getExtras must return a bundle. The assert is checked only when assertions are enabled,
        // so without extras the first getString throws.
        Bundle bundle=getIntent().getExtras();
        assert bundle != null;
        role=bundle.getString("role");
        description=bundle.getString("description");
        // Read as an int, unlike the other extras. When the key is missing it comes back as 0,
        // which shows the not-followed view.
        statusf = bundle.getInt("status");
        followers=bundle.getString("followers");
        header=bundle.getString("header");
        cover=bundle.getString("cover");
        title=bundle.getString("title");
        topicid = bundle.getString("topic_id");
        topicname = bundle.getString("topicname");
        createdby = bundle.getString("created_by");
        vip_s = bundle.getString("vipstatus");
        Log.e("createdby",createdby);

        // The add-post row is shown only when the session's userID string equals the created_by
        // extra. For example, "17" against "17" shows it, and "17" against "18" hides it.
        if (createdby.equals(userid)){
            if (addnewpost.getVisibility() == View.GONE) {
                addnewpost.setVisibility(View.VISIBLE);
            }
        } else {
            addnewpost.setVisibility(View.GONE);
        }

        // Only the exact string "1" shows the VIP badge. "0", "true" or an empty string hide it.
        if (vip_s.equals("1")){
            if (vipprofile.getVisibility() == View.GONE) {
                vipprofile.setVisibility(View.VISIBLE);
            }
        } else {
            if (vipprofile.getVisibility() == View.VISIBLE) {
                vipprofile.setVisibility(View.GONE);
            }
        }



        // Fill the header texts straight from the extras. Null extras leave the TextViews empty.
        titlename.setText(topicname);
        roler.setText(role);
        member.setText(followers);
        descriptionss.setText(description);
        // Glide loads both images asynchronously and ties each request to this activity's
        // lifecycle. The header extra goes into coverimg and the cover extra into headerimg.
        Glide.with(this)
                .load(header)
                .into(coverimg);
        Glide.with(this)
                .load(cover)
                .into(headerimg);

        //Reading the stored User ID
        SharedPreferences shp = getApplicationContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // A different store from the session's userID. This integer becomes storedIdText for the
        // media uploads.
        storedId = shp.getInt("ID", 0);

        storedIdText = String.valueOf(storedId);


        // Exactly one of follow or followss is visible at a time. Followtopic keeps that rule when
        // it swaps them after a reply.
        if (statusf == 1){
            follow.setVisibility(View.GONE);
            followss.setVisibility(View.VISIBLE);
        } else {
            followss.setVisibility(View.GONE);
            follow.setVisibility(View.VISIBLE);
        }

        // Opening search swaps the title and search button for the search row. cancelbutton undoes
        // this.
        searchbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchlayout.setVisibility(View.VISIBLE);
                searchbutton.setVisibility(View.GONE);
                titlename.setVisibility(View.GONE);
            }
        });

        // Only the views switch back. The text in search_view and the filtered list stay as they
        // are until another load replaces them.
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchlayout.setVisibility(View.GONE);
                searchbutton.setVisibility(View.VISIBLE);
                titlename.setVisibility(View.VISIBLE);
            }
        });

        // follow and followss start the same request with topicid and createdby. Which view shows
        // afterwards depends only on the reply message handled in onPostExecute.
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followtopic = new Followtopic();
                followtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,topicid,createdby);
            }
        });

        followss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followtopic = new Followtopic();
                followtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,topicid,createdby);
            }
        });


        // The box is cleared before the watcher is attached, so this setText does not start a
        // search.
        search_view.clearFocus();
        search_view.setText("");
        /* searching for posts in the topic */
        search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box starts nothing. Deleting the whole query leaves the last search
                // results on screen.
                if (s.toString().isEmpty()) {
                    return;
                } else {
                    // Each changed character starts its own search task. Each builds its own
                    // rows, and the last one to finish fills the shared viewpost_list.
                    viewSearchtopic = new ViewSearchtopic();
                    viewSearchtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, s.toString());
                }
            }
        });

        // Started before the adapter exists. This works because onPostExecute runs on the main
        // thread only after onCreate has returned, by which time generalViewTopicAdapter has been
        // assigned.
        viewpost = new Viewpost();
        viewpost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,recentSort);

        // The adapter receives viewpost_list itself, so the in-place clear and addAll in the
        // listing tasks reach it through notifyDataSetChanged.
        generalViewTopicAdapter = new GeneralViewTopicAdapter(viewpost_list, CommunityActivity.this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(CommunityActivity.this);
        recycler_viewpost.setLayoutManager(layoutManager);
        recycler_viewpost.setAdapter(generalViewTopicAdapter);

        // The sort sheet both relabels this view and reloads the list in the chosen order.
        mostrecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrecentDialog();
            }
        });

        // The add-post chooser leads on to the text, image or video dialogs.
        addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AddpostDialog();
            }
        });




        // Closes this screen and returns to the previous activity.
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });




        // The menu sheet has only a close button wired.
        menuicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog();
            }
        });
          /* click listener for like/dislike post */
        generalViewTopicAdapter.setOnClick(new GeneralViewTopicAdapter.OnItemClick() {
            @Override
            public void OnLikeClick(final String topic_id, final String post_id, final String posted_by) {
                likeclass = new Likeclass();
                likeclass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,topic_id,post_id,posted_by);

            }

            @Override
            public void OnDisLikeClick(final String topic_id, final String post_id, final String posted_by) {
                dislikeclass = new Dislikeclass();
                dislikeclass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,topic_id,post_id,posted_by);

            }

            @Override
            public void OnListClick(String profilepicture, String createdby, String date, String description, final String posterimage,
                                    String likecount, String dislikecount, String commentcount, String topicid, String postid, String posttype, String postby) {
                Intent intent = new Intent(getApplicationContext(), GeneralCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("profilepicture", profilepicture);
                bundle.putString("createdby", createdby);
                bundle.putString("date", date);
                bundle.putString("description", description);
                bundle.putString("posterimage", posterimage);
                bundle.putString("likecount", likecount);
                bundle.putString("dislikecount", dislikecount);
                bundle.putString("commentcount", commentcount);
                bundle.putString("topicid", topicid);
                bundle.putString("postid", postid);
                bundle.putString("posttype", posttype);
                bundle.putString("postby", postby);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    /**
     * Follows or unfollows the topic. It takes topic id and creator id as its two parameters and
     * shows a blocking progress dialog while the request runs.
     */
    class Followtopic extends AsyncTask<String, Void, String> {
        HashMap<String, String> map;
        String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog goes into the shared progressDialog field. Another task that shows a
            // dialog before this one finishes replaces the field, and only the later dialog is
            // then dismissed by name.
            progressDialog = AppUtils.getInstance().showProgressDialog(CommunityActivity.this, "",
                    getResources().getString(R.string.alert_wait), false);
        }

        @Override
        protected String doInBackground(String... strings) {
            map = new HashMap<>();
            // user_id is read from preferences at send time. topic_id and created_by come from the
            // execute arguments in that order.
            map.put("user_id", "" + getUserID());
            map.put("topic_id", strings[0]);
            map.put("created_by",strings[1]);
            Log.e("follow","" + map);
            // A blocking network call on the pool thread. Its reply string is parsed right below.
            String res = new UploadMultipart(CommunityActivity.this).multipartRequestText("https://forum-api.example/eventapp/app/following-topic.php", map, "text/*");
            try {
                Log.e("followres", res);
                // The reply must be an array whose first element is another array holding an
                // object with "msg", as in [[{"msg":"..."}]]. Any JSONException leaves message
                // null, which onPostExecute reports as a network error.
                JSONArray jsonArray = new JSONArray(res);
                JSONArray jsonArray1 = jsonArray.getJSONArray(0);
                JSONObject jsonObjects = jsonArray1.getJSONObject(0);
                message = jsonObjects.getString("msg");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            // Only this exact text, including its double space, counts as followed. Every other
            // reply shows the follow view again; no reply (null) leaves the views as they were.
            if (message == null) {
                Toast.makeText(CommunityActivity.this, R.string.errorMsgNetwork, Toast.LENGTH_SHORT).show();
            } else if (message.equals("Following  Successfully!")){
                follow.setVisibility(View.GONE);
                followss.setVisibility(View.VISIBLE);
                Toast.makeText(CommunityActivity.this, message, Toast.LENGTH_SHORT).show();
            } else {
                followss.setVisibility(View.GONE);
                follow.setVisibility(View.VISIBLE);
                Toast.makeText(CommunityActivity.this, message, Toast.LENGTH_SHORT).show();
            }
            // Dismissed on every branch, including the null-message case.
            AppUtils.getInstance().dismissProgressDialog(progressDialog);
        }
    }

    /**
     * Loads posts matching the typed text. It sends the text as search_key and an empty sort_key,
     * and shows no progress dialog.
     */
    class ViewSearchtopic extends AsyncTask<String, Void, ArrayList<JSONObject>> {
        HashMap<String, String> map;
        String message;
        JSONArray jsonArray, jsonArray2, jsonArray3, jsonArray4;
        JSONObject jsonObject1, jsonObject2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<JSONObject> doInBackground(String... strings) {
            // A list local to this task. Building it here keeps background threads from touching
            // the adapter's list.
            ArrayList<JSONObject> posts = new ArrayList<>();

            map = new HashMap<>();
            map.put("user_id", "" + getUserID());
            map.put("topic_id",topicid);
            map.put("search_key",strings[0]);
            map.put("sort_key", "");
            Log.e("mossst", "" + map);
            String res = new UploadMultipart(CommunityActivity.this).multipartRequestText("https://forum-api.example/eventapp/app/view-post.php", map, "text/*");
            Log.e("res", res);


            try {
                // The reply must be a flat array of post objects. If it fails to parse, posts
                // stays empty and onPostExecute empties the screen. If element i is not an object,
                // the loop stops and the posts before it are still shown.
                JSONArray jsonArray = new JSONArray(res);
                Log.e("array", String.valueOf(jsonArray));

                try {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject2 = jsonArray.getJSONObject(i);
                        // The rows are gathered in a list of this task. The adapter's list is
                        // changed only in onPostExecute, on the main thread.
                        posts.add(jsonObject2);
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
        protected void onPostExecute(ArrayList<JSONObject> jsonObjects) {
            super.onPostExecute(jsonObjects);
            viewpost_list.clear();
            viewpost_list.addAll(jsonObjects);
            generalViewTopicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Bottom sheet for picking a sort order. Recent, liked and discussed send the keys held in recentSort,
     * likeSort and commentSort.
     */
    private void mostrecentDialog() {
        // All dialogs here are built the same way: no title, content set from an inflated layout,
        // a transparent background, full width and wrap-content height.
        mostrecentdialog = new Dialog(CommunityActivity.this, R.style.DialogTheme);
        mostrecentdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //inflate view
        LayoutInflater inflaterapplicant = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflaterapplicant != null;
        @SuppressLint("InflateParams") final View dialogLayoutapplicant = inflaterapplicant.inflate(R.layout.dialog_mostrecent, null, false);
        // Anchors the sheet to the bottom edge. Together with MATCH_PARENT width below, it spans
        // the screen.
        Objects.requireNonNull(mostrecentdialog.getWindow()).setGravity(Gravity.BOTTOM);
        // Touches outside do not close the sheet. Only an option or closebutton dismisses it.
        mostrecentdialog.setCanceledOnTouchOutside(false);
        Window window = mostrecentdialog.getWindow();
        assert window != null;
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        // Fullscreen flag on the dialog window hides the status bar while it is shown.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mostrecentdialog.setContentView(dialogLayoutapplicant);
        // Transparent window background, so only the inflated layout's own background is drawn.
        Objects.requireNonNull(mostrecentdialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


        TextView recent=mostrecentdialog.findViewById(R.id.recent);
        TextView liked=mostrecentdialog.findViewById(R.id.liked);
        TextView discussed=mostrecentdialog.findViewById(R.id.discussed);
        TextView closebutton=mostrecentdialog.findViewById(R.id.closebutton);

        // Each option sets the label, starts a Viewtopic with its sort key, and dismisses the
        // sheet. The reload runs without a progress dialog.
        recent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrecent.setText(R.string.mostrecent);
                viewtopic = new Viewtopic();
                viewtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,recentSort);
                mostrecentdialog.dismiss();
            }
        });


        liked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrecent.setText(R.string.mostliked);
                viewtopic = new Viewtopic();
                viewtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,likeSort);
                mostrecentdialog.dismiss();
            }
        });



        discussed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrecent.setText(R.string.mostdiscussed);
                viewtopic = new Viewtopic();
                viewtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,commentSort);
                mostrecentdialog.dismiss();
            }
        });

        // Closes without changing the order or the label.
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrecentdialog.dismiss();
            }
        });
        mostrecentdialog.show();
    }

    /**
     * Reloads the topic's posts in a given sort order. It has the same request and parsing as
     * Viewpost, but no progress dialog. The sort sheet and every successful new post use it.
     */
    class Viewtopic extends AsyncTask<String, Void, ArrayList<JSONObject>> {
        HashMap<String, String> map;
        String message;
        JSONArray jsonArray, jsonArray2, jsonArray3, jsonArray4;
        JSONObject jsonObject1, jsonObject2, jsonObject3, jsonObject4;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<JSONObject> doInBackground(String... strings) {
            // Rows are collected here, away from the adapter's list, until onPostExecute.
            ArrayList<JSONObject> posts = new ArrayList<>();

            map = new HashMap<>();
            map.put("user_id", "" + getUserID());
            map.put("topic_id",topicid);
            // An empty search_key lists all posts. Only sort_key narrows the order.
            map.put("search_key", "");
            map.put("sort_key", strings[0]);
            Log.e("mossst", "" + map);
            String res = new UploadMultipart(CommunityActivity.this).multipartRequestText("https://forum-api.example/eventapp/app/view-post.php", map, "text/*");
            Log.e("res", res);


            try {
                // A parse failure returns an empty list, which clears the screen. A bad element
                // stops the loop and keeps the earlier rows.
                JSONArray jsonArray = new JSONArray(res);
                Log.e("array", String.valueOf(jsonArray));

                try {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject2 = jsonArray.getJSONObject(i);
                        posts.add(jsonObject2);
                    }
                    Log.e("communitypost_list", String.valueOf(posts));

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
        protected void onPostExecute(ArrayList<JSONObject> jsonObjects) {
            super.onPostExecute(jsonObjects);
            // Clear then addAll on the main thread, so the adapter never sees a half-built list.
            viewpost_list.clear();
            viewpost_list.addAll(jsonObjects);
            generalViewTopicAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Text post dialog. Its two EditTexts are stored in fields so AddTextPost can clear them after
     * a successful reply.
     */
    private void textDialog() {
        textdialog = new Dialog(CommunityActivity.this, R.style.DialogTheme);
        textdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //inflate view
        LayoutInflater inflaterapplicant = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflaterapplicant != null;
        @SuppressLint("InflateParams") final View dialogLayoutapplicant = inflaterapplicant.inflate(R.layout.dialog_textdialog, null, false);
        // Touches outside do not close the dialog. It stays open until AddTextPost gets a reply
        // that parses.
        textdialog.setCanceledOnTouchOutside(false);
        Window window = textdialog.getWindow();
        assert window != null;
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        textdialog.setContentView(dialogLayoutapplicant);
        Objects.requireNonNull(textdialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        tiltlepost=textdialog.findViewById(R.id.tiltlepost);
        textdescription=textdialog.findViewById(R.id.textdescription);
        TextView addbutton=textdialog.findViewById(R.id.addbutton);
        addbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appending "" turns each Editable into a String. Every tap starts another
                // AddTextPost on AsyncTask's serial executor, so repeated taps send repeated
                // posts, and empty fields are sent as they are.
                new AddTextPost().execute(tiltlepost.getText()+"",textdescription.getText()+"");
            }
        });
        textdialog.show();
    }

    /**
     * Creates a text post. It takes title and description, returns the raw reply, and does all
     * parsing and UI work in onPostExecute.
     */
    class AddTextPost extends AsyncTask<String, Void, String> {
        HashMap<String, String> map;
        String message;
        JSONObject jsonObject1, jsonObject2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            map = new HashMap<>();
            // Fixed fields for a text post: post_type "text", with empty link and file[] values.
            // posted_by is added below.
            map.put("topic_id", topicid);
            map.put("post_title", strings[0]);
            map.put("description", strings[1]);
            map.put("post_type", "text");
            map.put("link", "");
            // posted_by here comes from getUserID at send time, not from storedIdText.
            map.put("posted_by", "" + getUserID());
            map.put("file[]", "");
            Log.e("commentuser","" + map);
            String res = new UploadMultipart(CommunityActivity.this).multipartRequestText("https://forum-api.example/eventapp/app/add-post.php", map, "text/*");

            Log.e("res",res);
            // The reply string is handed unparsed to onPostExecute.
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Here the reply is one level flatter than the follow reply: the first element is
                // the object with "msg", as in [{"msg":"..."}]. After a parse, fields are cleared,
                // the message toasts, the dialog closes and the list reloads as most recent. On
                // JSONException nothing changes and the dialog stays open.
                JSONArray jsonArray = new JSONArray(s);
                jsonObject1 = jsonArray.getJSONObject(0);
                message = jsonObject1.getString("msg");
                tiltlepost.setText("");
                textdescription.setText("");
                Toast.makeText(CommunityActivity.this,message,Toast.LENGTH_SHORT).show();
                textdialog.dismiss();
                viewtopic = new Viewtopic();
                viewtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,recentSort);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Menu sheet. Only its close button has a listener.
     */
    private void menuDialog() {
        menudialog = new Dialog(CommunityActivity.this, R.style.DialogTheme);
        menudialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //inflate view
        LayoutInflater inflaterapplicant = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflaterapplicant != null;
        @SuppressLint("InflateParams") final View dialogLayoutapplicant = inflaterapplicant.inflate(R.layout.dialog_menu, null, false);
        Objects.requireNonNull(menudialog.getWindow()).setGravity(Gravity.BOTTOM);
        menudialog.setCanceledOnTouchOutside(false);
        Window window = menudialog.getWindow();
        assert window != null;
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        menudialog.setContentView(dialogLayoutapplicant);
        Objects.requireNonNull(menudialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);



        TextView closebutton=menudialog.findViewById(R.id.closebutton);
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menudialog.dismiss();
            }
        });

        menudialog.show();
    }




    /**
     * Dialog for an image post. Tapping the preview opens the picker, which fills picUri. The add
     * button uploads the image picked in this dialog, and asks for one while none is picked.
     */
    private void imageDialog() {
        // Clearing the previous pick here is what makes the add button refuse until an image is
        // chosen in this dialog.
        picUri = null;

        imagedialog = new Dialog(CommunityActivity.this, R.style.DialogTheme);
        imagedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //inflate view
        LayoutInflater inflaterapplicant = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflaterapplicant != null;
        @SuppressLint("InflateParams") final View dialogLayoutapplicant = inflaterapplicant.inflate(R.layout.dialog_image, null, false);
        imagedialog.setCanceledOnTouchOutside(false);
        Window window = imagedialog.getWindow();
        assert window != null;
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        imagedialog.setContentView(dialogLayoutapplicant);
        Objects.requireNonNull(imagedialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        postimgtitle = imagedialog.findViewById(R.id.postimgtitle);
        // Kept in a field because onActivityResult sets the preview on it after the picker
        // returns.
        postimage = imagedialog.findViewById(R.id.postimage);
        TextView addbuttons=imagedialog.findViewById(R.id.imageaddbutton);

        postimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the gallery picker, asking for storage permission first when it is
                // missing.
                checkPermissions();
            }
        });

        addbuttons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (picUri == null) {
                    Toast.makeText(CommunityActivity.this,"Please select an image.",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The title may be empty and is sent as it is. The dialog stays open until a
                // successful response dismisses it, so a failed upload can be retried.
                stitle = postimgtitle.getText().toString();
                uploadImageFiles(stitle);
            }
        });

        imagedialog.show();
    }


    /**
     * Video post dialog. Tapping the video view opens a chooser. The add button needs videoUri,
     * closes the dialog, then uploads.
     */
    private void videoDialog() {
        // Reset so a video picked for an earlier dialog cannot be uploaded from this one.
        videoUri = null;

        videodialog = new Dialog(CommunityActivity.this, R.style.DialogTheme);
        videodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //inflate view
        LayoutInflater inflaterapplicant = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflaterapplicant != null;
        @SuppressLint("InflateParams") final View dialogLayoutapplicant = inflaterapplicant.inflate(R.layout.dialog_video, null, false);
        videodialog.setCanceledOnTouchOutside(false);
        Window window = videodialog.getWindow();
        assert window != null;
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videodialog.setContentView(dialogLayoutapplicant);
        Objects.requireNonNull(videodialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final EditText postvideotitle = videodialog.findViewById(R.id.postvideotitle);
        // Kept in a field because onActivityResult loads and plays the chosen video in it.
        video = videodialog.findViewById(R.id.video);
        TextView addbuttons=videodialog.findViewById(R.id.videoaddbutton);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkvideoPermission();
            }
        });

        addbuttons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoUri == null) {
                    Toast.makeText(CommunityActivity.this,"Please select a video.",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog closes before the upload starts. A failure only shows a toast, and
                // the user must reopen the dialog and pick again.
                videodialog.dismiss();
                // The field videotitle holds the typed title.
                videotitle = postvideotitle.getText().toString();
                uploadVideoFiles(videotitle);
            }
        });



        videodialog.show();
    }
    /**
     * Requests WRITE_EXTERNAL_STORAGE with request code 1 when it is missing. Otherwise it opens
     * the gallery at once with the image picker request code. After a grant,
     * onRequestPermissionsResult opens the same picker.
     */
    public void checkPermissions() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            Intent intent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, HanlinSessionConstants.RequestForImagePicker);
        }
    }

    public void checkvideoPermission() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select a Video "), 3);
    }

    /**
     * Returns true below Android M, or when context or permissions is null, since no runtime check
     * applies then. Otherwise it returns false at the first permission not granted; for example,
     * with WRITE_EXTERNAL_STORAGE denied on API 23 it returns false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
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
     * Does not check requestCode. Whenever the first result is a grant, it opens the gallery
     * picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which comes from a cancelled request, counts as not allowed
        // and opens nothing.
        boolean allowed = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (allowed) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, HanlinSessionConstants.RequestForImagePicker);
        }
    }


    /**
     * Uploads a video post through Retrofit. videoUri must already hold the chosen video's Uri,
     * because prepareFilePart reads it synchronously before the call is queued.
     */
    private void uploadVideoFiles(String videotitle) {
        progressDialog = AppUtils.getInstance().showProgressDialog(CommunityActivity.this, "",
                getResources().getString(R.string.alert_wait), false);
        // A new Retrofit instance is built for each upload. The base URL ends with "/", which
        // Retrofit requires for relative endpoint paths.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://forum-api.example/eventapp/app/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Each text field becomes its own form part through createPartFromString. description and
        // link are sent as empty strings.
        RequestBody topicId =   createPartFromString(topicid);
        RequestBody postTitle =   createPartFromString(videotitle);
        RequestBody description =   createPartFromString("");
        RequestBody posttype =   createPartFromString("video");
        // posted_by comes from storedIdText, captured once in onCreate.
        RequestBody postedby =   createPartFromString(storedIdText);
        RequestBody link =   createPartFromString("");

        UserClient client = retrofit.create(UserClient.class);
        retrofit2.Call<ResponseBody> call = client.uploadVideoFiles(
                topicId,
                postTitle,
                description,
                posttype,
                postedby,
                link,
                prepareFilePart("file[]", videoUri)

        );
        // Retrofit calls onResponse for any HTTP status, not only for success. An error status
        // comes without a body and is reported as onFailure does.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // Retrofit delivers these callbacks on the Android main thread, so the dialog and
                // Toast calls below run on the UI thread.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                try {
                    // Reading the body with string() consumes and closes it. If that read throws,
                    // the list still refreshes and the progress dialog is still dismissed below.
                    Log.e("response", response.body().string());
                    videodialog.dismiss();
                    Toast.makeText(CommunityActivity.this,"Post Created successfully.",Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.v("Upload", "success");
                // Reloads the list in recent order so the new post appears.
                viewtopic = new Viewtopic();
                viewtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,recentSort);
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }


            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                // Every failure, including the forwarded HTTP errors from onResponse, ends here.
                // It shows the same toast and always dismisses the progress dialog.
                Log.e("Upload error:", t.getMessage());
                Toast.makeText(CommunityActivity.this,"Post creation failed.",Toast.LENGTH_SHORT).show();
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });
    }



    /**
     * Sends a like for one post, taking topic id, post id and poster id in that order. It always
     * returns null, and onPostExecute does nothing, so the outcome is visible only in the log.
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

            // user_id is read from preferences at send time. The other three values are the
            // execute arguments.
            map.put("user_id", "" + getUserID());
            map.put("topic_id",strings[0]);
            map.put("post_id", strings[1]);
            map.put("posted_by", strings[2]);
            Log.i("MAP","" + map);
            String res = new UploadMultipart(CommunityActivity.this).multipartRequestText("https://forum-api.example/eventapp/app/add-like.php", map, "text/*");
            Log.e("res", res);
            try {
                JSONArray jsonArray = new JSONArray(res);
                // The reply has the same [[{"msg":"..."}]] shape as the follow reply. A parse
                // failure is only printed.
                JSONArray like = jsonArray.getJSONArray(0);
                JSONObject jsonObject = like.getJSONObject(0);
                Log.e("like", String.valueOf(jsonObject));
                sc = jsonObject.getString("msg");
                Log.e("sc",sc);
                // The exact text, double space included, is logged as liked. Any other message is
                // logged as cancelled. Neither case changes the UI.
                if (jsonObject.getString("msg").equals("liked  Successfully!")){
                    Log.e("liked", String.valueOf(jsonObject.getString("msg")));
                } else {
                    Log.e("liked","cancelled");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> jsonObjects) {
            super.onPostExecute(jsonObjects);
        }
    }

    /**
     * Sends a dislike for one post, with the same arguments, reply shape and log-only result as
     * Likeclass.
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
            map.put("topic_id",strings[0]);
            map.put("post_id", strings[1]);
            map.put("posted_by", strings[2]);
            Log.i("MAP","" + map);
            String res = new UploadMultipart(CommunityActivity.this).multipartRequestText("https://forum-api.example/eventapp/app/add-dislike.php", map, "text/*");
            Log.e("res", res);
            try {
                JSONArray jsonArray = new JSONArray(res);
                JSONArray like = jsonArray.getJSONArray(0);
                JSONObject jsonObject = like.getJSONObject(0);
                Log.e("like", String.valueOf(jsonObject));
                sc = jsonObject.getString("msg");
                Log.e("sc",sc);
                // Only this exact text, with its double space, is logged as a success.
                if (jsonObject.getString("msg").equals("Disliked  Successfully!")){
                    Log.e("liked", String.valueOf(jsonObject.getString("msg")));
                } else {
                    Log.e("liked","cancelled");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> jsonObjects) {
            super.onPostExecute(jsonObjects);
        }
    }

    /**
     * Receives both media picks. It runs only for RESULT_OK, so a cancelled picker leaves picUri
     * and videoUri as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");

        if(resultCode == RESULT_OK) {
            // Image pick: store the Uri the upload reads, resolve it to a path for ResizeImage,
            // and show it in the open image dialog's preview.
            if(requestCode == HanlinSessionConstants.RequestForImagePicker) {
                picUri = data.getData();
                // GetPath turns the content Uri into a file path so ResizeImage can work on it.
                String path = GetPath.getPath(CommunityActivity.this, picUri);
                file = ResizeImage.getResizedImage(path);

                postimage.setImageURI(picUri);
            }

            // Video pick, with request code 3 from checkvideoPermission. data must be non-null
            // before its Uri is read.
            if (requestCode == 3 && data != null) {
                System.out.println("SELECT_VIDEO");
                videoUri = data.getData();
                // A local that hides the field file. It takes the text from the last "/" onward;
                // for a Uri string ending in ".../media/17" it is "/17", and it is used only for
                // logging.
                String file = videoUri.toString().substring(videoUri.toString().lastIndexOf("/"));
                Log.e("SELECT_VIDEO Path : ", file);

                video.setVideoURI(videoUri);

                // Starts playback of the chosen video as a preview inside the dialog.
                video.start();
            }
        }
    }



    /**
     * Bottom chooser for the post type. Each option opens its dialog and then dismisses this one.
     */
    private void AddpostDialog() {
        addpostdialog = new Dialog(CommunityActivity.this, R.style.DialogTheme);
        addpostdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        //inflate view
        LayoutInflater inflaterapplicant = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflaterapplicant != null;
        @SuppressLint("InflateParams") final View dialogLayoutapplicant = inflaterapplicant.inflate(R.layout.dialog_addpost, null, false);
        Objects.requireNonNull(addpostdialog.getWindow()).setGravity(Gravity.BOTTOM);
        addpostdialog.setCanceledOnTouchOutside(false);
        Window window = addpostdialog.getWindow();
        assert window != null;
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        addpostdialog.setContentView(dialogLayoutapplicant);
        Objects.requireNonNull(addpostdialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


        TextView closebutton=addpostdialog.findViewById(R.id.closebutton);
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addpostdialog.dismiss();
            }
        });
        TextView text=addpostdialog.findViewById(R.id.text);
        TextView image=addpostdialog.findViewById(R.id.image);
        TextView video=addpostdialog.findViewById(R.id.videooption);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next dialog is opened first and this chooser dismissed afterwards, so the
                // new dialog stands alone once this one is gone.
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

        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoDialog();
                addpostdialog.dismiss();
            }
        });

        addpostdialog.show();

    }

    /**
     * Wraps a string as a form part with the multipart/form-data media type.
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                MultipartBody.FORM, descriptionString);
    }

    /**
     * This builds the "file[]" part. The MIME type comes from the content resolver (none for a
     * file Uri) and the part's file name from the resolved File.
     */
    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        // The file part is built from this File. Its name becomes the part's file name below.
        File file = FileUtils.getFile(CommunityActivity.this,fileUri);
        String type = getContentResolver().getType(fileUri);

        // A null type passes a null MediaType, so the part carries no content type of its own.
        RequestBody requestFile =
                RequestBody.create(
                        type == null ? null : MediaType.parse(type),
                        file

                );

        Log.e("body",""+file.getName());

        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Uploads an image post the same way as uploadVideoFiles, with post_type "image". picUri must
     * already be set; the add button checks this before calling.
     */
    private void uploadImageFiles(String imgtitle) {
        progressDialog = AppUtils.getInstance().showProgressDialog(CommunityActivity.this, "",
                getResources().getString(R.string.alert_wait), false);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://forum-api.example/eventapp/app/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestBody topicId =   createPartFromString(topicid);
        RequestBody postTitle =   createPartFromString(imgtitle);
        RequestBody description =   createPartFromString("");
        RequestBody posttype =   createPartFromString("image");
        // posted_by comes from storedIdText, captured in onCreate, and not from getUserID like the
        // form requests.
        RequestBody postedby =   createPartFromString(storedIdText);
        RequestBody link =   createPartFromString("");


        UserClient client = retrofit.create(UserClient.class);
        Call<ResponseBody> call = client.uploadImageFiles(
                topicId,
                postTitle,
                description,
                posttype,
                postedby,
                link,
                prepareFilePart("file[]", picUri)

        );

        Log.e("cover_image",picUri+"");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An error status comes without a body and is reported as onFailure does.
                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                try {
                    Log.e("response", response.body().string());
                    // The image dialog closes only after a successful response. On failure it
                    // stays open with the chosen image.
                    imagedialog.dismiss();
                    Toast.makeText(CommunityActivity.this,"Post Created successfully.",Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.v("Upload", "success");
                // Reloads in recent order so the new post shows at once.
                viewtopic = new Viewtopic();
                viewtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,recentSort);
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Upload error:", t.getMessage());
                Toast.makeText(CommunityActivity.this,"Post creation failed.",Toast.LENGTH_SHORT).show();
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });
    }

    /**
     * The first list load, in recent order. It is the only listing task that shows a progress
     * dialog, which it dismisses after filling the list.
     */
    class Viewpost extends AsyncTask<String, Void, ArrayList<JSONObject>> {
        HashMap<String, String> map;
        JSONObject jsonObject2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.getInstance().showProgressDialog(CommunityActivity.this, "",
                    getResources().getString(R.string.alert_wait), false);
        }

        @Override
        protected ArrayList<JSONObject> doInBackground(String... strings) {
            // Rows are collected here and handed to onPostExecute. The adapter's list is never
            // touched off the main thread.
            ArrayList<JSONObject> posts = new ArrayList<>();

            map = new HashMap<>();
            map.put("user_id", "" + getUserID());
            map.put("topic_id",topicid);
            map.put("search_key", "");
            map.put("sort_key", strings[0]);
            Log.e("mossst", "" + map);
            String res = new UploadMultipart(CommunityActivity.this).multipartRequestText("https://forum-api.example/eventapp/app/view-post.php", map, "text/*");
            Log.e("res", res);


            try {
                // If the reply does not parse, posts stays empty and the screen shows no posts. If
                // an element is not an object, the rows before it are kept.
                JSONArray jsonArray = new JSONArray(res);
                Log.e("array", String.valueOf(jsonArray));

                try {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject2 = jsonArray.getJSONObject(i);
                        posts.add(jsonObject2);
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
        protected void onPostExecute(ArrayList<JSONObject> jsonObjects) {
            super.onPostExecute(jsonObjects);
            viewpost_list.clear();
            viewpost_list.addAll(jsonObjects);
            generalViewTopicAdapter.notifyDataSetChanged();
            // Dismissed after the list is filled, whether or not any rows arrived.
            AppUtils.getInstance().dismissProgressDialog(progressDialog);
        }
    }

    /**
     * Reads the integer "ID" from preferences on every call, defaulting to 0. The form requests
     * concatenate it into text, so 42 is sent as "42". If the read throws, the last cached id is
     * returned, or 0 before any successful read.
     */
    private int getUserID() {
        try {
            SharedPreferences shp = getApplicationContext().getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            id = shp.getInt("ID", 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
