/*
 * Shows one topic's posts and lets the user follow the topic, search and sort its posts, like or
 * dislike a post and add text, image or video posts. onCreate copies the launching Intent's extras
 * into fields such as topicid and createdby, which later requests reuse. Three AsyncTasks load the
 * list from the same post-list request, differing only in sort and search keys, and each refills
 * the one viewpost_list behind the RecyclerView adapter. Like, dislike, follow and text-post
 * requests send form maps through UploadMultipart, while image and video posts go as Retrofit
 * multipart uploads of the Uri picked in onActivityResult. After a text, image or video post
 * succeeds, the list reloads in recent order.
 */
package com.telvira.xiaojuzi.forum;

import android.Manifest;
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
import android.view.ViewGroup;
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
 * Threading follows the Activity's main thread: onPostExecute and the Retrofit callbacks run
 * there, so views and viewpost_list change only on the main thread. The doInBackground bodies run
 * on pool threads, where they read topicid and the stored user ID.
 */
public class VipCommunityActivity extends AppCompatActivity {

    TextView mostrecent,addpost,follow,followss,member,roler,titlename,descriptionss;
    ImageView backarrow,menuicon,headerimg,postimage,searchbutton,vipprofile;
    RecyclerView recycler_viewpost;
    GeneralViewTopicAdapter generalViewTopicAdapter;
    CircleImageView  coverimg;
    /**
     * Each opener method replaces its dialog field with a new Dialog. Click handlers and upload
     * callbacks dismiss whatever instance the field holds when they run.
     */
    Dialog mostrecentdialog,menudialog,textdialog,videodialog,addpostdialog;
    private static final String TAG = "VipCommunityActivity";
    LinearLayout addnewpost;
    TextView cancelbutton;
    /**
     * These three values go out as sort_key. mostrecentDialog picks one, while the first load, the
     * uploads and new text posts use recentKey.
     */
    String  recentKey = "recent";
    String likeKey = "like";
    String commentKey = "comment";
    Dialog imagedialog;
    LinearLayout searchlayout;
    /**
     * Holds the VideoView of the video dialog opened last, so onActivityResult can play the picked
     * video in it.
     */
    VideoView video;
    /**
     * Set by onActivityResult and reset to null each time videoDialog opens. The add button
     * refuses to send while it is null.
     */
    private Uri videoUri;
    /**
     * Same life cycle as videoUri, but for imageDialog: cleared on open, set by a gallery pick,
     * required by imageaddbutton.
     */
    Uri picUri;
    /**
     * A single shared reference. Each show call replaces it, so a later dismiss acts on whichever
     * progress dialog was shown last.
     */
    ProgressDialog progressDialog;
    EditText tiltlepost,textdescription,postimgtitle,search_view;
    Likeclass likeclass;
    /**
     * Read from the status extra. 1 hides follow and shows followss, and any other value,
     * including a missing extra (0), does the reverse.
     */
    int statusf;
    Dislikeclass dislikeclass;
    Viewpost viewpost;
    Viewtopic viewtopic;
    Followtopic followtopic;
    ViewSearchtopic viewSearchtopic;
    /**
     * This is the one list behind the adapter. Viewpost, Viewtopic and ViewSearchtopic each gather
     * their rows in the background, then refill it and call notifyDataSetChanged in
     * onPostExecute on the main thread, so the latest task to finish decides what is shown.
     */
    ArrayList<JSONObject>viewpost_list = new ArrayList<>();
    AddTextPost addTextPost;
    /**
     * Receives the path ResizeImage returns for the picked image in onActivityResult.
     */
    String file="";
    /**
     * Last value read by getUserID. It keeps its previous value, 0 at first, if reading the
     * preference throws.
     */
    int id;
    int storedId;
    String MY_PREFS_NAME;

    private String videotitle;
    String storedIdText;
    /**
     * Filled from the Intent extras in onCreate. topicid and createdby go into the follow and post
     * requests, and the rest fill the header views.
     */
    String cover,header,title,description,followers,role,createdby,topicid,topicname,userid,vip_s;
    String stitle,status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_community);
        mostrecent = findViewById(R.id.mostrecent);
        addpost = findViewById(R.id.addpost);
        follow = findViewById(R.id.follow);
        followss = findViewById(R.id.followss);
        roler = findViewById(R.id.roler);
        member = findViewById(R.id.member);
        titlename = findViewById(R.id.titlename);
        descriptionss = findViewById(R.id.descriptionss);
        backarrow = findViewById(R.id.backarrow);
        menuicon = findViewById(R.id.menuicon);
        recycler_viewpost = findViewById(R.id.recycler_viewpost);
        headerimg = findViewById(R.id.headerimg);
        coverimg  = findViewById(R.id.coverimg);
        search_view = findViewById(R.id.search_view);
        searchbutton = findViewById(R.id.searchbutton);
        searchlayout = findViewById(R.id.searchlayout);
        addnewpost = findViewById(R.id.addnewpost);
        vipprofile = findViewById(R.id.vipprofile);
        cancelbutton = findViewById(R.id.cancelbutton);
        // Session user id. Compared with created_by below to decide whether addnewpost is shown.
        userid = HanlinSession.getInstance(this).getString("userID");
        // The Intent must carry extras, and created_by and vipstatus must be non-null, because
        // equals is called on them just below. A missing string key yields null, and a missing
        // status yields 0.
        Bundle bundle = getIntent().getExtras();
        role = bundle.getString("role");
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

        //createdby is a topic owner and userid is user logged in and to be compare with topic owner
        if (createdby.equals(userid)){
            // Visibility is only raised in this branch, so a layout that already shows addnewpost
            // is left as it is.
            if (addnewpost.getVisibility() == View.GONE){
                addnewpost.setVisibility(View.VISIBLE);
            }
        }else {
            addnewpost.setVisibility(View.GONE);
        }
        if (vip_s.equals("1")){
            //the logged in user is a vip user, so the vip badge is shown

            if (vipprofile.getVisibility() == View.GONE){
                vipprofile.setVisibility(View.VISIBLE);
            }

        }else {
            //the logged in user is not a vip user, so the vip badge is hidden
            if (vipprofile.getVisibility() == View.VISIBLE){
                vipprofile.setVisibility(View.GONE);
            }

        }
        titlename.setText(topicname);
        roler.setText(role);
        member.setText(followers);
        descriptionss.setText(description);
        // The header extra loads into the round coverimg and the cover extra into headerimg. Glide
        // fetches both asynchronously, so the header text shows before the pictures.
        Glide.with(this).load(header).into(coverimg);
        Glide.with(this).load(cover).into(headerimg);

        // The load starts before the adapter is created. onPostExecute is posted to the main
        // thread and cannot run until onCreate returns, and by then generalViewTopicAdapter is
        // set.
        viewpost = new Viewpost();
        viewpost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,recentKey);

        // The adapter gets viewpost_list itself, not a copy, so the clear and addAll calls in the
        // tasks are what it displays after notifyDataSetChanged.
        generalViewTopicAdapter = new GeneralViewTopicAdapter(viewpost_list,this);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        recycler_viewpost.setLayoutManager(linearLayoutManager);
        recycler_viewpost.setAdapter(generalViewTopicAdapter);


        // The same "ID" preference is read here once. Its string form, storedIdText, is sent as the poster
        // for image and video uploads, while text posts call getUserID at send time.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // 0 is the default when no ID is stored, so such a user is sent as poster 0 on image and
        // video uploads.
        storedId = prefs.getInt("ID", 0);
        storedIdText = String .valueOf(storedId);

        if (statusf == 1){
            //already following: the follow button is hidden and the following button is shown

            follow.setVisibility(View.GONE);
            followss.setVisibility(View.VISIBLE);
        }else {

            followss.setVisibility(View.GONE);
            follow.setVisibility(View.VISIBLE);

        }

        searchbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the search field in place of the title. cancelbutton undoes these three
                // changes but does not reload the unfiltered list, so search results stay on
                // screen.
                searchlayout.setVisibility(View.VISIBLE);
                searchbutton.setVisibility(View.GONE);
                titlename.setVisibility(View.GONE);
            }
        });

        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchlayout.setVisibility(View.GONE);
                searchbutton.setVisibility(View.VISIBLE);
                titlename.setVisibility(View.VISIBLE);
            }
        });



        // follow and followss start the same request with the same arguments. Which button is
        // shown afterwards depends only on the reply text, checked in Followtopic.onPostExecute.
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

        // These run before the watcher is attached, so clearing the field here starts no search.
        search_view.clearFocus();
        search_view.setText("");

        search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Deleting the query returns early, so an emptied field leaves the last results in
                // place instead of reloading the full list.
                if (editable.toString().isEmpty()){
                    return;
                }
                // Each non-empty edit starts its own request. Typing "abc" starts three, and the
                // list shows whichever reply arrives last, which need not be the one for "abc".
                viewSearchtopic = new ViewSearchtopic();
                viewSearchtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,editable.toString());
            }
        });

        mostrecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrecentDialog();

            }
        });
        addpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AddpostDialog();
            }
        });

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        menuicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuDialog();
            }
        });

        // The adapter reports taps through this callback. Like and dislike only send a request,
        // and this class does not reload the list after them.
        generalViewTopicAdapter.setOnClick(new GeneralViewTopicAdapter.OnItemClick() {
            @Override
            public void OnLikeClick(String topic_id, String post_id, String posted_by) {
                likeclass = new Likeclass();
                likeclass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,topic_id,post_id,posted_by);
            }

            @Override
            public void OnDisLikeClick(String topic_id, String post_id, String posted_by) {
                dislikeclass = new Dislikeclass();
                dislikeclass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,topic_id,post_id,posted_by);
            }

            @Override
            public void OnListClick(String profilepicture, String createdby, String date, String description, String posterimage, String likecount, String dislikecount, String commentcount, String topicid, String postid, String posttype, String postby) {

                // Every value the adapter hands over is forwarded unchanged, under a key spelled
                // like its parameter, in the extras of GeneralCommentActivity.
                Intent intent = new Intent(getApplicationContext(),GeneralCommentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("profilepicture",profilepicture);
                bundle.putString("createdby",createdby);
                bundle.putString("date",date);
                bundle.putString("description",description);
                bundle.putString("posterimage",posterimage);
                bundle.putString("likecount",likecount);
                bundle.putString("dislikecount",dislikecount);
                bundle.putString("commentcount",commentcount);
                bundle.putString("topicid",topicid);
                bundle.putString("postid",postid);
                bundle.putString("posttype",posttype);
                bundle.putString("postby",postby);

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });



    }

    /**
     * Builds a bottom dialog from dialog_menu where only the close button is wired. A new Dialog
     * is created on each tap of menuicon.
     */
    private void menuDialog() {

        menudialog = new Dialog(this, R.style.DialogTheme);
        // The no-title feature must be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        menudialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.dialog_menu, null, false);
        menudialog.getWindow().setGravity(Gravity.BOTTOM);
        menudialog.setCanceledOnTouchOutside(false);
        Window window = menudialog.getWindow();
        // The animation style is set on the window attributes before show, which is when they take
        // effect.
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        menudialog.setContentView(v);
        // The transparent ColorDrawable lets the layout's own background and corners show
        // through.
        menudialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // findViewById on the Dialog finds views only after setContentView, which is why the
        // lookups come last.
        TextView closebutton = menudialog.findViewById(R.id.closebutton);
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menudialog.dismiss();
            }
        });
        menudialog.show();
    }

    /**
     * Offers three sort orders. For example, tapping liked sets the label to mostliked, starts
     * Viewtopic with "like" as sort_key and closes the dialog, and the reply later replaces the
     * list.
     */
    private void mostrecentDialog() {

        mostrecentdialog = new Dialog(this, R.style.DialogTheme);
        mostrecentdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.dialog_mostrecent, null, false);
        mostrecentdialog.getWindow().setGravity(Gravity.BOTTOM);
        // With outside touches ignored, a choice, closebutton or the back key closes the dialog.
        mostrecentdialog.setCanceledOnTouchOutside(false);
        Window window = mostrecentdialog.getWindow();


        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mostrecentdialog.setContentView(v);
        mostrecentdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView recent = mostrecentdialog.findViewById(R.id.recent);
        TextView liked = mostrecentdialog.findViewById(R.id.liked);
        TextView discussed = mostrecentdialog.findViewById(R.id.discussed);
        TextView closebutton = mostrecentdialog.findViewById(R.id.closebutton);

        recent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrecent.setText(R.string.mostrecent);
                // Viewtopic shows no progress dialog, unlike the first load by Viewpost, so the
                // old rows stay visible until the new ones arrive.
                viewtopic = new Viewtopic();
                viewtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,recentKey);
                mostrecentdialog.dismiss();

            }
        });
        liked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrecent.setText(R.string.mostliked);
                viewtopic = new Viewtopic();
                viewtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,likeKey);
                mostrecentdialog.dismiss();

            }
        });
        discussed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrecent.setText(R.string.mostdiscussed);
                viewtopic = new Viewtopic();
                viewtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,commentKey);
                mostrecentdialog.dismiss();

            }
        });
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mostrecentdialog.dismiss();
            }
        });
        mostrecentdialog.show();
    }

    /**
     * Collects a title and description for a text post. The dialog stays open until AddTextPost
     * gets a reply it can parse, and AddTextPost then clears the fields and dismisses it.
     */
    private void textDialog() {

        textdialog = new Dialog(this, R.style.DialogTheme);
        textdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.dialog_textdialog, null, false);
        textdialog.setCanceledOnTouchOutside(false);
        Window window = textdialog.getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        textdialog.setContentView(v);
        textdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

         // Kept in fields because AddTextPost.onPostExecute empties these two EditTexts after a
         // successful post.
         tiltlepost = textdialog.findViewById(R.id.tiltlepost);
         textdescription = textdialog.findViewById(R.id.textdescription);
         TextView addbutton = textdialog.findViewById(R.id.addbutton);


        addbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                addTextPost = new AddTextPost();
                // Appending "" turns each Editable into a String. Empty fields are sent as empty
                // strings, and each tap starts another AddTextPost.
                addTextPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,tiltlepost.getText()+"",textdescription.getText()+"");

            }
        });

        textdialog.show();
    }



    private void imageDialog() {
        // Clearing picUri first means a picture chosen for an earlier dialog cannot be sent with
        // this one. The add button refuses until a new pick arrives.
        picUri = null;

        imagedialog = new Dialog(this, R.style.DialogTheme);
        imagedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.dialog_image, null, false);
        imagedialog.setCanceledOnTouchOutside(false);
        Window window = imagedialog.getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        imagedialog.setContentView(v);
        imagedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

         postimgtitle = imagedialog.findViewById(R.id.postimgtitle);
         // postimage is kept in a field because onActivityResult shows the chosen picture in it.
         postimage = imagedialog.findViewById(R.id.postimage);
        TextView imageaddbutton = imagedialog.findViewById(R.id.imageaddbutton);

        postimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests storage permission if needed, or else opens the gallery. The chosen
                // image arrives in onActivityResult.
                checkPermissions();
            }
        });

        imageaddbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (picUri == null) {
                  Toast.makeText(VipCommunityActivity.this, "Please select an image.", Toast.LENGTH_SHORT).show();
                  return;
              }
              // The title may be empty. Only the picture is required before uploadImageFiles runs.
              stitle = postimgtitle.getText().toString();
              uploadImageFiles(stitle);
            }
        });

        imagedialog.show();
    }



    /**
     * Lets the user choose text, image or video. Each choice opens its own dialog first and then
     * dismisses this chooser.
     */
    private void AddpostDialog() {

        addpostdialog = new Dialog(this, R.style.DialogTheme);
        addpostdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.dialog_addpost, null, false);
        addpostdialog.getWindow().setGravity(Gravity.BOTTOM);
        addpostdialog.setCanceledOnTouchOutside(false);
        Window window = addpostdialog.getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        addpostdialog.setContentView(v);
        addpostdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView closebutton = addpostdialog.findViewById(R.id.closebutton);
        closebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addpostdialog.dismiss();
            }
        });


        TextView text = addpostdialog.findViewById(R.id.text);
        TextView image= addpostdialog.findViewById(R.id.image);
        // This local named video shadows the VideoView field inside this method and holds the
        // chooser's TextView. The field is not changed here.
        TextView video = addpostdialog.findViewById(R.id.videooption);

        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textDialog();
                addpostdialog.dismiss();
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageDialog();
                addpostdialog.dismiss();
            }
        });

        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoDialog();
                addpostdialog.dismiss();
            }
        });




        addpostdialog.show();
    }


    private void videoDialog() {
        // Resetting videoUri means the add button refuses to upload until a video is picked for
        // this dialog.
        videoUri = null;

        videodialog = new Dialog(this, R.style.DialogTheme);
        videodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.dialog_video, null, false);
        videodialog.setCanceledOnTouchOutside(false);
        Window window = videodialog.getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        videodialog.setContentView(v);
        videodialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        EditText postvideotitle = videodialog.findViewById(R.id.postvideotitle);
         // This assignment replaces the field, so onActivityResult plays the picked video in this
         // dialog's VideoView.
         video = videodialog.findViewById(R.id.video);

        TextView videoaddbutton = videodialog.findViewById(R.id.videoaddbutton);

        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Despite its name, the method called here opens the video chooser directly
                // without checking any permission.
                checkvideoPermission();
            }
        });

        videoaddbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoUri == null) {
                    Toast.makeText(VipCommunityActivity.this, "Please select a video.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog closes before the upload starts. The title is still read from
                // postvideotitle, whose text is unaffected by the dismissal.
                videodialog.dismiss();
                // The value named videotitle is the typed title. It is sent as the
                // post title.
                videotitle = postvideotitle.getText().toString();
                uploadVideoFiles(videotitle);
            }
        });
        videodialog.show();
    }

    public void checkvideoPermission() {
        Intent intent ;
        intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select a Video "), 3);

    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE under request code 1 when it is not held, or else opens the
     * gallery at once with RequestForImagePicker. After a grant, onRequestPermissionsResult opens
     * the same picker, so the user does not tap again.
     */
    public void checkPermissions() {
        String permissionList[] = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!hasPermissions(this, permissionList)) {
            ActivityCompat.requestPermissions(this, permissionList, 1);
        } else {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPickerIntent, HanlinSessionConstants.RequestForImagePicker);
        }
    }

    /**
     * Returns false at the first permission not granted. Below Android M, or with a null context
     * or array, it returns true without checking, since runtime grants start at M. For example, on
     * API 22 the storage check gives true, and on API 30 it gives whatever checkSelfPermission
     * reports.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which fits the single permission checkPermissions
        // requests. requestCode is not compared, and an empty array, as after an interrupted
        // request, opens nothing.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPickerIntent, HanlinSessionConstants.RequestForImagePicker);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Cancelled picks are ignored, so earlier selections in picUri and videoUri are kept.
        if (resultCode == RESULT_OK) {
            if (requestCode == HanlinSessionConstants.RequestForImagePicker) {
                // For an image, the Uri is kept for the upload, a resized copy's path goes into
                // file, and the picture is previewed in the image dialog's postimage.
                picUri = data.getData();
                file = ResizeImage.getResizedImage(GetPath.getPath(this, picUri));
                postimage.setImageURI(picUri);
            }

            if (requestCode == 3) {
                if (data != null) {
                    System.out.println("SELECT_VIDEO");
                    videoUri = data.getData();
                    String filePathColumn = videoUri.toString();
                    // For a Uri string ending in .../media/42 this gives "/42". The value is only
                    // logged, and the upload uses videoUri itself.
                    String selectedVideoPath = filePathColumn.substring(filePathColumn.lastIndexOf("/"));
                    Log.e("SELECT_VIDEO Path : ", selectedVideoPath);
                    // Starts playback in the dialog's VideoView as a preview of the pick. Nothing
                    // else reads from the view.
                    video.setVideoURI(videoUri);
                    video.start();
                }
            }

        }
    }

    /**
     * Sends the picked image with its title as one multipart POST through a Retrofit client built
     * for this call. When the reply has a body, it closes the image dialog and reloads the list.
     * The progress dialog shown first is dismissed on every path through the callback.
     */
    private void uploadImageFiles(String postimgtitles) {
        progressDialog = AppUtils.getInstance().showProgressDialog(this, "", getResources().getString(R.string.alert_wait), false);
        // A Gson converter is registered, but the call is typed ResponseBody, so the reply reaches
        // onResponse as raw text.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://community.example/eventapp/app/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // The form field order must match UserClient.uploadImageFiles, with id, title, description,
        // type, poster and link before the file part.
        RequestBody topicId = createPartFromString(topicid);
        RequestBody Title = createPartFromString(postimgtitles);
        // Link and description go out as empty text parts, because the image dialog has no field
        // for either.
        RequestBody explink = createPartFromString("");
        RequestBody posttype = createPartFromString("image");
        RequestBody postby = createPartFromString(storedIdText);
        RequestBody description = createPartFromString("");

        UserClient service = retrofit.create(UserClient.class);
        Call<ResponseBody> call = service.uploadImageFiles(topicId,Title,description,posttype,postby,explink,
                    prepareFilePart("file[]", (picUri)));
            Log.e("cover_image", String.valueOf(picUri));
            // finally, execute the request
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call,
                                       Response<ResponseBody> response) {

                    // This runs for any HTTP status. An error status comes without a body and is
                    // reported as onFailure does.
                    if (response.body() == null) {
                        onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    try {
                        // string() reads the whole body. The text is only logged, so any
                        // successful HTTP reply counts as a created post whatever it says.
                        String data = response.body().string();
                        Log.e("response", data);
                        imagedialog.dismiss();
                        Toast.makeText(VipCommunityActivity.this, "Post Created successfully.", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.v("Upload", "success");
                    // The reload runs through Viewtopic with recentKey, whichever sort the
                    // mostrecent label shows.
                    viewtopic = new Viewtopic();
                    viewtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,recentKey);
                    AppUtils.getInstance().dismissProgressDialog(progressDialog);

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("Upload error:", t.getMessage());
                    Toast.makeText(VipCommunityActivity.this, "Post creation failed.", Toast.LENGTH_SHORT).show();
                    AppUtils.getInstance().dismissProgressDialog(progressDialog);
                }
            });


    }
    /**
     * Same flow as uploadImageFiles for the picked video, with post type video. The video dialog
     * was already dismissed by its add button, so the dismiss in onResponse changes nothing on
     * screen.
     */
    private void uploadVideoFiles(String videotitle) {
        progressDialog = AppUtils.getInstance().showProgressDialog(this, "", getResources().getString(R.string.alert_wait), false);

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://community.example/eventapp/app/").addConverterFactory(GsonConverterFactory.create()).build();
        RequestBody topicId = createPartFromString(topicid);
        RequestBody Title = createPartFromString(videotitle);
        RequestBody explink = createPartFromString("");
        // Same part layout as the image upload. Only the post type and the Uri source, videoUri,
        // differ.
        RequestBody posttype = createPartFromString("video");
        RequestBody postby = createPartFromString(storedIdText);
        RequestBody description = createPartFromString("");
        UserClient service = retrofit.create(UserClient.class);
        // videoUri is non-null here, because the add button returns early without one.
        Call<ResponseBody> call = service.uploadVideoFiles(topicId,Title,description,posttype,postby,explink,prepareFilePart("file[]", videoUri));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {

                if (response.body() == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                try {
                    String data = response.body().string();
                    Log.e("response", data);
                    videodialog.dismiss();
                    Toast.makeText(VipCommunityActivity.this, "Post Created successfully.", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.v("Upload", "success");
                viewtopic = new Viewtopic();
                viewtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,recentKey);
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Upload error:", t.getMessage());
                Toast.makeText(VipCommunityActivity.this, "Post creation failed.", Toast.LENGTH_SHORT).show();
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });
    }


    /**
     * Wraps a string as a text part typed multipart/form-data. OkHttp appends a UTF-8 charset
     * because the type has none, and an empty string still yields a part that is sent.
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                MultipartBody.FORM, descriptionString);
    }
    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        // The Uri is turned into a local File. The MIME type comes from the content resolver for
        // the original Uri, which has none for a file Uri.
        File file = FileUtils.getFile(this, fileUri);
        String type = getContentResolver().getType(fileUri);
        // A null type leaves the part without a Content-Type instead of failing the upload.
        RequestBody requestFile =        RequestBody.create(
                        type == null ? null : MediaType.parse(type),
                        file
                );
        // The file name sent is that of the local File obtained from the Uri, not a display name
        // from the picker.
        MultipartBody.Part body =
                MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
        Log.e("body", String.valueOf(file.getName()));
        return body;
    }
    /**
     * Reads the stored ID on each call, so every request sees the current preference. The tasks
     * call it on pool threads, where it writes the shared id field, and after an exception it
     * returns the last value read, 0 at first.
     */
    private int getUserID() {
        try {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            id = prefs.getInt("ID", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Reloads the topic's posts with a given sort key and no search text. onPostExecute replaces
     * the list without showing a progress dialog.
     */
    class Viewtopic extends AsyncTask<String,Void, ArrayList<JSONObject>> {
        JSONArray jsonArray,jsonArray2,jsonArray3,jsonArray4;
        JSONObject jsonObject1,jsonObject2,jsonObject3,jsonObject4;
        HashMap<String, String> map;
        String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<JSONObject> doInBackground(String... strings) {
            // A failed or unparsable reply gives no rows, so it leaves the list empty.
            ArrayList<JSONObject> posts = new ArrayList<>();
            // A fresh map per run. An empty search_key means no filter, and sort_key is whichever
            // of recentKey, likeKey or commentKey the caller passed.
            map = new HashMap<>();
            map.put("user_id", getUserID()+"");
            map.put("topic_id", topicid);
            map.put("search_key", "");
            map.put("sort_key", strings[0]);

            Log.e("mossst", ""+map);

            // The text returned here is parsed below as a JSON array of post objects, one row
            // each.
            String response = new UploadMultipart(VipCommunityActivity.this).multipartRequestText("https://community.example/eventapp/app/view-post.php", map, "text/*");
            Log.e("res", response);
            try {
                jsonArray = new JSONArray(response);
                Log.e("array", String.valueOf(jsonArray));

                // The inner catch keeps the rows already added. With [{...},{...},5],
                // getJSONObject throws at index 2, and the first two posts are still returned.
                try {
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        jsonObject2 = jsonArray.getJSONObject(i);
                        posts.add(jsonObject2);
                    }
                    Log.e("communitypost_list", String.valueOf(posts));
                } catch (JSONException e){
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The rows go into the shared list in onPostExecute, on the main thread.
            return posts;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> s) {
            super.onPostExecute(s);
            // Replacing the contents in place keeps the adapter bound to the same list object.
            viewpost_list.clear();
            viewpost_list.addAll(s);
            generalViewTopicAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Sends a text post as a form, then reads msg from the first object of the reply array and
     * shows it as a toast.
     */
    class AddTextPost extends AsyncTask<String,Void,String> {
        JSONObject jsonObject1,jsonObject2;
        HashMap<String, String> map;
        String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request. onPostExecute dismisses it first,
            // before any parsing, so it closes whatever the reply is.
            progressDialog = AppUtils.getInstance().showProgressDialog(VipCommunityActivity.this, "", getResources().getString(R.string.alert_wait), false);
        }

        @Override
        protected String doInBackground(String... strings) {
            map = new HashMap<>();
            map.put("topic_id", topicid);
            map.put("post_title", strings[0]);
            map.put("description",strings[1]);
            map.put("post_type","text");
            map.put("link","");
            map.put("posted_by",getUserID()+"");
            // file[] goes as an empty text field because a text post carries no attachment.
            map.put("file[]","");

            Log.e("commentuser", ""+map);

            String response = new UploadMultipart(VipCommunityActivity.this).multipartRequestText("https://community.example/eventapp/app/add-post.php", map, "text/*");
            Log.e("res", response);

            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            AppUtils.getInstance().dismissProgressDialog(progressDialog);
            try {
                // Expects [{"msg": ...}] and reads only element 0. A reply that is not an array,
                // or whose first object lacks msg, lands in the catch.
                JSONArray jsonArray = new JSONArray(s);
                jsonObject1 = jsonArray.getJSONObject(0);
                String msg = jsonObject1.getString("msg");


                // The fields and the dialog are cleared only when the reply parses. On a
                // JSONException the typed post stays in the open dialog.
                tiltlepost.setText("");textdescription.setText("");
                Toast.makeText(VipCommunityActivity.this,msg, Toast.LENGTH_SHORT).show();
                textdialog.dismiss();
                // The reload uses recentKey, so the list switches to recent order after posting.
                viewtopic = new Viewtopic();
                viewtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,recentKey);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(VipCommunityActivity.this, "Post creation failed.", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Sends a dislike for one post and only logs the reply. It returns null and onPostExecute does
     * nothing, so neither the list nor its counts change here.
     */
    class Dislikeclass extends AsyncTask<String,Void, ArrayList<JSONObject>> {

        HashMap<String, String> map;
        String sc;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<JSONObject> doInBackground(String... strings) {
            map = new HashMap<>();
            map.put("user_id", getUserID() + "");
            map.put("topic_id", strings[0]);
            map.put("post_id", strings[1]);
            map.put("posted_by", strings[2]);
            Log.i("MAP", "" + map);

            String response = new UploadMultipart(VipCommunityActivity.this).multipartRequestText("https://community.example/eventapp/app/add-dislike.php", map, "text/*");
            Log.e("res", response);

            try {
                // The reply is read as a nested array, [[{"msg": ...}]]. Any other shape throws
                // and is only logged.
                JSONArray jsonArray = new JSONArray(response);
                JSONArray jsonArray2 = jsonArray.getJSONArray(0);
                JSONObject jsonObject = jsonArray2.getJSONObject(0);
                Log.e("like", String.valueOf(jsonObject));

                sc = jsonObject.getString("msg");
                Log.e("sc", sc);
                // The text is matched exactly, spacing included, and both outcomes are only
                // logged.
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
        protected void onPostExecute(ArrayList<JSONObject> s) {
            super.onPostExecute(s);

        }
    }
    /**
     * Sends a like for one post and only logs the reply. It returns null and onPostExecute does
     * nothing, so the shown counts come from whatever the adapter does on its own.
     */
    class Likeclass extends AsyncTask<String,Void, ArrayList<JSONObject>> {

        HashMap<String, String> map;
        String sc;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<JSONObject> doInBackground(String... strings) {
            map = new HashMap<>();
            map.put("user_id", getUserID() + "");
            map.put("topic_id", strings[0]);
            map.put("post_id", strings[1]);
            map.put("posted_by", strings[2]);
            Log.i("MAP", "" + map);

            String response = new UploadMultipart(VipCommunityActivity.this).multipartRequestText("https://community.example/eventapp/app/add-like.php", map, "text/*");
            Log.e("res", response);

            try {
                // Same nested reply shape as the dislike request, and the same handling when
                // parsing fails.
                JSONArray jsonArray = new JSONArray(response);
                JSONArray jsonArray2 = jsonArray.getJSONArray(0);
                JSONObject jsonObject = jsonArray2.getJSONObject(0);
                Log.e("like", String.valueOf(jsonObject));

                sc = jsonObject.getString("msg");
                Log.e("sc", sc);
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
        protected void onPostExecute(ArrayList<JSONObject> s) {
            super.onPostExecute(s);

        }
    }

    /**
     * First load of the post list, run from onCreate. It sends the same request and parses the
     * reply like Viewtopic, but shows a progress dialog until the list has been refilled.
     */
    class Viewpost extends AsyncTask<String, Void,ArrayList<JSONObject>> {

        HashMap<String, String> map;
        JSONArray jsonArray;
        JSONObject jsonObject2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Because this runs at startup, the progress dialog covers the screen until the first
            // reply is in.
            progressDialog = AppUtils.getInstance().showProgressDialog(VipCommunityActivity.this, "", getResources().getString(R.string.alert_wait), false);

        }

        @Override
        protected ArrayList<JSONObject> doInBackground(String... strings) {
            ArrayList<JSONObject> posts = new ArrayList<>();
            map = new HashMap<>();
            map.put("user_id", getUserID()+"");
            map.put("topic_id", topicid);
            map.put("search_key", "");
            map.put("sort_key", strings[0]);
            Log.e("mossst", ""+map);

            String response = new UploadMultipart(VipCommunityActivity.this).multipartRequestText("https://community.example/eventapp/app/view-post.php", map, "text/*");
            Log.e("res", response);
            try {
                // A reply that is not an array skips the loop below, and the list is cleared with
                // no rows.
                jsonArray = new JSONArray(response);
                Log.e("array", String.valueOf(jsonArray));

                try {
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        jsonObject2 = jsonArray.getJSONObject(i);
                        posts.add(jsonObject2);
                    }
                    Log.e("viewpost_list", String.valueOf(posts));
                } catch (JSONException e){
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return posts;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> s) {
            super.onPostExecute(s);
            viewpost_list.clear();
            viewpost_list.addAll(s);
            generalViewTopicAdapter.notifyDataSetChanged();
            // Dismissal comes after the adapter is notified. It acts on the dialog that
            // progressDialog references at that moment.
            AppUtils.getInstance().dismissProgressDialog(progressDialog);
        }
    }

    /**
     * Searches the topic's posts. The typed text goes as search_key with an empty sort_key, and
     * the results replace the list with no progress dialog.
     */
    class ViewSearchtopic extends AsyncTask<String,Void, ArrayList<JSONObject>> {
        JSONArray jsonArray,jsonArray2,jsonArray3,jsonArray4;
        JSONObject jsonObject1,jsonObject2;
        HashMap<String, String> map;
        String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<JSONObject> doInBackground(String... strings) {
            ArrayList<JSONObject> posts = new ArrayList<>();
            map = new HashMap<>();
            map.put("user_id", getUserID()+"");
            map.put("topic_id", topicid);
            map.put("search_key", strings[0]);
            // An empty sort_key sends no sort choice along with the search text.
            map.put("sort_key", "");
            Log.e("mossst", ""+map);

            String response = new UploadMultipart(VipCommunityActivity.this).multipartRequestText("https://community.example/eventapp/app/view-post.php", map, "text/*");
            Log.e("res", response);
            try {
                jsonArray = new JSONArray(response);
                Log.e("array", String.valueOf(jsonArray));

                try {
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        jsonObject2 = jsonArray.getJSONObject(i);
                        posts.add(jsonObject2);
                    }
                    // The loop and both catches work as in Viewtopic: rows read before a bad item
                    // are kept, and an unparsable reply gives none.
                    Log.e("viewpost_list", String.valueOf(posts));
                } catch (JSONException e){
                    e.printStackTrace();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return posts;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> s) {
            super.onPostExecute(s);
            viewpost_list.clear();
            viewpost_list.addAll(s);
            generalViewTopicAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Sends the follow request for topicid and createdby. The reply's msg decides which of follow
     * and followss is shown.
     */
    class Followtopic extends AsyncTask<String,Void,String> {
        HashMap<String, String> map;
        String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request and closed at the end of onPostExecute on all three
            // branches.
            progressDialog = AppUtils.getInstance().showProgressDialog(VipCommunityActivity.this, "", getResources().getString(R.string.alert_wait), false);
        }

        @Override
        protected String doInBackground(String... strings) {
            map = new HashMap<>();
            map.put("user_id", getUserID()+"");
            map.put("topic_id",strings[0]);
            map.put("created_by",strings[1]);

            Log.e("follow",""+map);

            String response = new UploadMultipart(VipCommunityActivity.this).multipartRequestText("https://community.example/eventapp/app/following-topic.php", map, "text/*");

            try {
                Log.e("followres", response);
                JSONArray jsonArray = new JSONArray(response);
                // Expects [[{"msg": ...}]]. On any parse error, message keeps its initial null,
                // which onPostExecute reports as a network error.
                JSONArray jsonArray2 = jsonArray.getJSONArray(0);
                JSONObject jsonObject = jsonArray2.getJSONObject(0);
                message = jsonObject.getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Only this exact reply text, with its two spaces, counts as "now following". Any
            // other message shows the follow button again, but it is still shown as a toast. No
            // message (null) leaves the buttons as they were.
            if (s == null) {
                Toast.makeText(VipCommunityActivity.this, R.string.errorMsgNetwork, Toast.LENGTH_SHORT).show();
            } else if (s.equals("Following  Successfully!")){
                follow.setVisibility(View.GONE);
                followss.setVisibility(View.VISIBLE);
                Toast.makeText(VipCommunityActivity.this, s, Toast.LENGTH_SHORT).show();
            }else {
                followss.setVisibility(View.GONE);
                follow.setVisibility(View.VISIBLE);
                Toast.makeText(VipCommunityActivity.this, s, Toast.LENGTH_SHORT).show();

            }
            // The progress dialog closes after the buttons and toast are set, on each branch
            // above.
            AppUtils.getInstance().dismissProgressDialog(progressDialog);

        }
    }
}
