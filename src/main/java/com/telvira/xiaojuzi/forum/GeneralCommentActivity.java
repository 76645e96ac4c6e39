/*
 * Shows one forum post with its comment thread and lets the user add, reply to, like, dislike and
 * delete comments, like or dislike the post itself, and share it. onCreate reads the topic, post,
 * post type and author ids from the intent extras and starts ViewParticularPost and Viewcomment
 * side by side on the thread pool executor. It then wires the adapter's row callbacks and the
 * header buttons to dialogs and to AsyncTask inner classes. Each task builds a form map that
 * includes the user id from shared preferences, sends it through UploadMultipart off the main
 * thread and handles the JSON reply on the main thread. Most replies end by starting a fresh
 * Viewcomment or ViewParticularPost so the screen redraws from the server. The tasks share the
 * activity's fields: the comment list the adapter reads, the dialogs and their text boxes, the
 * progress dialog and the video player.
 */
package com.telvira.xiaojuzi.forum;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.GeneralCommentAdapter;
import com.telvira.xiaojuzi.helper.UploadMultipart;
import com.telvira.xiaojuzi.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//General Forum(General Comments Listing)
public class GeneralCommentActivity extends AppCompatActivity {
    //initialize variable
    ImageView backarrow, playbutton, likeimage, dislikeimage, likeclick, dislikeclick, posterimage, shareviewpost, vipprofile;
    /**
     * Header views of the post; ViewParticularPost fills them from the server reply each time it
     * completes.
     */
    CircleImageView profileimage;
    TextView postername, posterdate, description, headertitle, like, dislike, comment, addcomment;
    RecyclerView recycler_viewcomment;
    /**
     * Shown only for image posts, where Glide loads the first gallery entry into it.
     */
    ImageView postimageView;

    /**
     * Player view for video posts; ViewParticularPost attaches a new player to it on each load of
     * a video post.
     */
    SimpleExoPlayerView postvideo;
    /**
     * Each dialog is built anew every time it opens, and the field keeps the latest one so a task
     * can dismiss it when its reply arrives.
     */
    Dialog replydialog, commentdialog, deletedialog;
    /**
     * Shared by Replycomment and Addcomment: each stores the dialog it shows in onPreExecute here
     * and dismisses it in onPostExecute.
     */
    ProgressDialog progressDialog;

    /**
     * Built once in onCreate over viewcomment_list, so later refreshes must change that same list
     * object rather than replace it.
     */
    GeneralCommentAdapter generalCommentAdapter;
    /**
     * Container of the play control; made visible only in the video branch of ViewParticularPost.
     */
    RelativeLayout videoplaybtn;

    /**
     * Player parts, created in the video branch of ViewParticularPost; the player is released
     * before it is replaced and again in onDestroy.
     */
    private DefaultBandwidthMeter mBandwidthMeter;
    private AdaptiveTrackSelection.Factory mAdaptiveTrackSelectionFactory;
    private TrackSelector mTrackSelector;
    private LoadControl mLoadControl;
    private SimpleExoPlayer mSimpleExoPlayer;
    private LoopingMediaSource mLoopingMediaSource;

    /**
     * Text boxes of the most recently opened reply and comment dialogs; the click handlers read
     * them and the tasks clear them on success.
     */
    EditText postreply, postcomment;
    /**
     * postid, topicid, posttype and postby come from the intent and are reused by Addcomment,
     * Viewcomment and SharePost; likec, dislikec and commentc hold the counts last parsed by
     * ViewParticularPost.
     */
    String postid, name, profile, date, likec, dislikec, commentc, posttype, topicid, postby;
    String MY_PREFS_NAME;
    /**
     * Last user id read by getUserID; it stays 0 when the preferences hold no "ID" entry.
     */
    int id;

    //adapter array
    ArrayList<JSONObject> viewcomment_list = new ArrayList<JSONObject>();

    //api call
    SharePost sharePost;
    /**
     * Each field holds the newest instance of its task; an AsyncTask can run only once, so every
     * action creates a new one and overwrites the field.
     */
    Addcomment addscomment;
    Replycomment replycomment;
    Likecomment likecomment;
    Dislikecomment dislikecomment;
    Viewcomment viewcomment;
    Deletecomment deletecomment;
    ViewParticularPost viewParticularPost;
    Likeclass likeclass;
    Dislikeclass dislikeclass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or the lookups return null.
        setContentView(R.layout.activity_general_comment);
        //find id
        profileimage = findViewById(R.id.profileimage);
        postername = findViewById(R.id.postername);
        posterdate = findViewById(R.id.posterdate);
        like = findViewById(R.id.like);
        dislike = findViewById(R.id.dislike);
        comment = findViewById(R.id.comment);
        backarrow = findViewById(R.id.backarrow);
        addcomment = findViewById(R.id.addcomment);
        recycler_viewcomment = findViewById(R.id.recycler_comment);
        // These repeat earlier lookups of the same ids and bind the same views again.
        postername = findViewById(R.id.postername);
        posterdate = findViewById(R.id.posterdate);
        description = findViewById(R.id.description);
        posterimage = findViewById(R.id.posterimage);
        profileimage = findViewById(R.id.profileimage);
        comment = findViewById(R.id.comment);
        likeimage = findViewById(R.id.likeimage);
        dislikeimage = findViewById(R.id.dislikeimage);
        dislikeclick = findViewById(R.id.dislikeclick);
        likeclick = findViewById(R.id.likeclick);
        postimageView = findViewById(R.id.postimageView);
        postvideo = findViewById(R.id.postvideo);
        shareviewpost = findViewById(R.id.shareviewpost);
        videoplaybtn = findViewById(R.id.videoplaybtn);
        headertitle = findViewById(R.id.headertitle);
        playbutton = findViewById(R.id.playbutton);
        vipprofile = findViewById(R.id.vipprofile);

        //get value
        Bundle getdata = getIntent().getExtras();
        // Assumes the launching intent carries extras; without any, getdata is null and the next
        // line throws. A missing key leaves its field null, which is then sent as that form value.
        topicid = getdata.getString("topicid");
        postid = getdata.getString("postid");
        posttype = getdata.getString("posttype");
        postby = getdata.getString("postby");

        //api call
        viewParticularPost = new ViewParticularPost();
        // Both loads use the thread pool executor so the post and its comments are fetched at once
        // rather than one after the other on the default serial executor.
        viewParticularPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postid);
        viewcomment = new Viewcomment();
        // Started before the adapter exists, which works because onPostExecute runs on the main
        // thread only after onCreate has returned and the adapter has been assigned.
        viewcomment.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        //view RV
        generalCommentAdapter = new GeneralCommentAdapter(viewcomment_list, GeneralCommentActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(GeneralCommentActivity.this);
        recycler_viewcomment.setLayoutManager(layoutManager);
        recycler_viewcomment.setAdapter(generalCommentAdapter);

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the new comment dialog; the comment is only sent when its own button is
                // pressed.
                commentDialog();
            }
        });

        //adapter to view onclick action
        generalCommentAdapter.setOnClick(new GeneralCommentAdapter.OnItemClick() {

            @Override
            public void OnReplyClick(String postedby, String topicids, String postids, String commentid) {
                // Opens a reply box bound to this row's ids; the reply is sent only from inside
                // the dialog.
                replyDialog(postedby, topicids, postids, commentid);
            }

            @Override
            public void OnLikeClick(String postedby, String topicids, String postids, String commentid) {
                likecomment = new Likecomment();
                // Sent at once with no confirmation; Likecomment reloads the whole list when the
                // server answers.
                likecomment.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postedby, topicids, postids, commentid);
            }

            @Override
            public void OnDislikeClick(String postedby, String topicids, String postids, String commentid) {
                dislikecomment = new Dislikecomment();
                dislikecomment.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postedby, topicids, postids, commentid);
            }

            @Override
            public void OnDeleteClick(String commentid) {
                // Deletion waits for the user to confirm in the dialog.
                deleteDialog(commentid);
            }
        });
        shareviewpost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePost = new SharePost();
                // Sends the intent's ids so the server counts the share; the system share sheet
                // opens only after the reply parses.
                sharePost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, topicid, postid, postby);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player exists only once a video post has loaded, hence the null check before
        // release.
        if (mSimpleExoPlayer != null) {
            mSimpleExoPlayer.release();
        }
    }

    //delete dialog
    private void deleteDialog(String commentid) {
        // A fresh dialog per tap; the field is overwritten so Deletecomment dismisses the one now
        // open.
        deletedialog = new Dialog(GeneralCommentActivity.this, R.style.DialogTheme);
        deletedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mdeleteView = layoutInflater.inflate(R.layout.dialog_delete, null, false);
        // Outside taps do not close it, so the Yes and No buttons or the back key are the ways
        // out.
        deletedialog.setCanceledOnTouchOutside(false);

        final Window deletewindow = deletedialog.getWindow();
        deletewindow.getAttributes().windowAnimations = R.style.DialogAnimation;
        deletewindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The content view has to be set before the button lookups below, which search the
        // dialog's own view tree.
        deletedialog.setContentView(mdeleteView);
        deletedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Set after setContentView so the window spans the full width and only as tall as the
        // content.
        deletewindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView yesButton = deletedialog.findViewById(R.id.yesbutton);
        TextView noButton = deletedialog.findViewById(R.id.nobutton);

        yesButton.setOnClickListener(new View.OnClickListener() {
            // The dialog stays open while the request runs; Deletecomment dismisses it only when
            // the reply parses, so a bad reply leaves it showing.
            @Override
            public void onClick(View v) {
                deletecomment = new Deletecomment();
                // commentid is captured from the method argument, so each dialog deletes the
                // comment it was opened for.
                deletecomment.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, commentid);
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletedialog.dismiss();
            }
        });
        deletedialog.show();
    }

    //comment dialog
    private void commentDialog() {
        // Built the same way as the delete dialog: no title, not closed by outside taps, full
        // width, transparent background.
        commentdialog = new Dialog(GeneralCommentActivity.this, R.style.DialogTheme);
        commentdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mnewpostView = layoutInflater.inflate(R.layout.dialog_comment, null, false);
        commentdialog.setCanceledOnTouchOutside(false);

        final Window comment_window = commentdialog.getWindow();
        comment_window.getAttributes().windowAnimations = R.style.DialogAnimation;
        comment_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        commentdialog.setContentView(mnewpostView);
        commentdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        comment_window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Button inside the comment dialog that sends the text.
        TextView addreply = commentdialog.findViewById(R.id.addcomment);
        postcomment = commentdialog.findViewById(R.id.postcomment);
        // Logs the box as it is when the dialog opens, before anything is typed.
        Log.e("comment", postcomment.getText().toString());
        addreply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addscomment = new Addcomment();
                // The text is read at the moment of the tap and sent as is; an empty comment is
                // left to the server, whose non-true reply shows "Required all fields".
                addscomment.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postcomment.getText().toString());
            }
        });
        commentdialog.show();
    }

    //reply dialog
    private void replyDialog(final String postedby, final String topicid, final String postid, final String commentid) {
        replydialog = new Dialog(GeneralCommentActivity.this, R.style.DialogTheme);
        replydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mnewpostView = layoutInflater.inflate(R.layout.dialog_reply, null, false);
        replydialog.setCanceledOnTouchOutside(false);

        final Window reply_window = replydialog.getWindow();
        reply_window.getAttributes().windowAnimations = R.style.DialogAnimation;
        reply_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        replydialog.setContentView(mnewpostView);
        replydialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        reply_window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView addreply = replydialog.findViewById(R.id.addreply);
        // Stored in a field so Replycomment can clear it after a successful send.
        postreply = replydialog.findViewById(R.id.postreply);
        addreply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replycomment = new Replycomment();
                // Five strings by position: the row's four ids followed by the reply text,
                // matching the order Replycomment reads them.
                replycomment.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postedby, topicid, postid, commentid, postreply.getText().toString());
            }
        });
        replydialog.show();
    }

    //get id
    private int getUserID() {
        try {
            SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            id = prefs.getInt("ID", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Sends a dislike for one comment and, when the reply is a JSON object, shows its "msg" and
     * reloads the comments.
     */
    class Dislikecomment extends AsyncTask<String, Void, String> {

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
            // The int id is turned into a string by concatenation because the form map holds only
            // strings.
            map.put("user_id", "" + getUserID());
            map.put("topic_id", strings[0]);
            map.put("post_id", strings[1]);
            map.put("comment_id", strings[2]);
            map.put("posted_by", strings[3]);
            Log.e("commentuser", "" + map);
            // The raw reply is returned unparsed; parsing happens on the main thread in
            // onPostExecute.
            return new UploadMultipart(GeneralCommentActivity.this).multipartRequestText("https://forum-api.example/eventapp/app/add-comment-dislike.php", map, "text/*");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // This endpoint's reply is read as a single JSON object with a "msg" key; anything
                // else throws, so no toast appears and the list is not reloaded.
                JSONObject jsonObject = new JSONObject(s);
                Toast.makeText(GeneralCommentActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                // A new task is needed because the previous Viewcomment instance has already run.
                viewcomment = new Viewcomment();
                viewcomment.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same flow as Dislikecomment but against the like endpoint: the four row strings go out, and
     * the "msg" of the object reply is shown before the list reloads.
     */
    class Likecomment extends AsyncTask<String, Void, String> {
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
            map.put("user_id", "" + getUserID());
            map.put("topic_id", strings[0]);
            map.put("post_id", strings[1]);
            map.put("comment_id", strings[2]);
            map.put("posted_by", strings[3]);
            Log.e("commentuser", "" + map);
            // Each call builds its own UploadMultipart with the activity as context and waits for
            // the reply on this background thread.
            return new UploadMultipart(GeneralCommentActivity.this).multipartRequestText("https://forum-api.example/eventapp/app/add-comment-like.php", map, "text/*");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                Toast.makeText(GeneralCommentActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                viewcomment = new Viewcomment();
                viewcomment.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a reply to one comment and reports success only when the server's first array element
     * carries "success" equal to "true".
     */
    class Replycomment extends AsyncTask<String, Void, String> {

        HashMap<String, String> map;
        String message;
        JSONObject jsonObject1, jsonObject2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request starts and kept in the shared progressDialog field until
            // onPostExecute.
            progressDialog = AppUtils.getInstance().showProgressDialog(GeneralCommentActivity.this, "", getResources().getString(R.string.alert_wait), false);
        }

        @Override
        protected String doInBackground(String... strings) {
            map = new HashMap<>();
            map.put("user_id", "" + getUserID());
            map.put("topic_id", strings[0]);
            map.put("post_id", strings[1]);
            map.put("comment_id", strings[2]);
            map.put("posted_by", strings[3]);
            // strings[4] is the reply text read from the dialog at click time.
            map.put("comments", strings[4]);
            Log.e("commentuser", "" + map);
            UploadMultipart ul = new UploadMultipart(GeneralCommentActivity.this);
            String res = ul.multipartRequestText("https://forum-api.example/eventapp/app/add-post-single-comment.php", map, "text/*");
            Log.e("res", res);
            try {
                // Expects a top-level array, for example [{"success":"true"}]; element 0 gives
                // "success" = "true" and the success branch runs.
                JSONArray jsonArray = new JSONArray(res);
                jsonObject1 = jsonArray.getJSONObject(0);
                message = jsonObject1.getString("success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If the reply is not that shape, message stays null and onPostExecute takes the
            // failure branch.
            return message;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Comparing from the literal side keeps a null result from throwing and sends it to
            // the failure branch.
            if ("true".equals(s)) {
                Toast.makeText(getApplicationContext(), "Replied  Successfully!", Toast.LENGTH_SHORT).show();
                // The box is cleared before closing so the text does not linger in the field that
                // later code may read.
                postreply.setText("");
                viewcomment = new Viewcomment();
                viewcomment.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                replydialog.dismiss();
            } else {
                Toast.makeText(getApplicationContext(), "Required all fields", Toast.LENGTH_SHORT).show();
            }
            // Dismissed on both branches so the wait dialog never outlives the request.
            AppUtils.getInstance().dismissProgressDialog(progressDialog);

        }

    }

    /**
     * Posts a new top-level comment on this screen's post; only the text comes in as a parameter,
     * while the ids come from the activity's intent fields.
     */
    class Addcomment extends AsyncTask<String, Void, String> {
        HashMap<String, String> map;
        String message;
        JSONObject jsonObject1, jsonObject2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Assigned to the same field Replycomment uses; each task dismisses the dialog stored
            // there when it finishes.
            progressDialog = AppUtils.getInstance().showProgressDialog(GeneralCommentActivity.this, "", getResources().getString(R.string.alert_wait), false);

        }

        @Override
        protected String doInBackground(String... strings) {
            map = new HashMap<>();
            // These ids are the ones from the launching intent, not those parsed by
            // ViewParticularPost.
            map.put("topic_id", topicid);
            map.put("post_id", postid);
            map.put("post_type", posttype);
            map.put("posted_by", postby);
            map.put("user_id", "" + getUserID());
            map.put("comments", strings[0]);
            Log.e("commentuser", "" + map);
            UploadMultipart ul = new UploadMultipart(GeneralCommentActivity.this);
            String res = ul.multipartRequestText("https://forum-api.example/eventapp/app/add-post-comment.php", map, "text/*");
            Log.e("addcomment", res);
            try {
                // Parsed like Replycomment's reply: the first array element's "success" string, or
                // null if the reply has another shape.
                JSONArray jsonArray = new JSONArray(res);
                jsonObject1 = jsonArray.getJSONObject(0);
                message = jsonObject1.getString("success");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return message;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if ("true".equals(s)) {
                Toast.makeText(getApplicationContext(), "Comment Added  Successfully!", Toast.LENGTH_SHORT).show();
                postcomment.setText("");
                // Reloads the comment list so the new comment shows.
                viewcomment = new Viewcomment();
                viewcomment.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Also reloads the post so the header's comment count reflects the new comment.
                viewParticularPost = new ViewParticularPost();
                viewParticularPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postid);
                // Closed only on success, so on failure the dialog and its typed text remain for
                // another try.
                commentdialog.dismiss();
            } else {
                Toast.makeText(getApplicationContext(), "Required all fields", Toast.LENGTH_SHORT).show();
            }
            AppUtils.getInstance().dismissProgressDialog(progressDialog);

        }
    }

    /**
     * Fetches every comment of the current post and hands the adapter a new set of rows.
     */
    class Viewcomment extends AsyncTask<String, Void, ArrayList<JSONObject>> {
        HashMap<String, String> map;
        JSONObject jsonObject1, jsonObject2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<JSONObject> doInBackground(String... strings) {
            map = new HashMap<>();
            // Uses the activity's topicid and postid from the intent, so each refresh targets the
            // post this screen opened with.
            map.put("topic_id", topicid);
            map.put("post_id", postid);
            map.put("user_id", "" + getUserID());
            Log.e("viewcomment", "" + map);
            ArrayList<JSONObject> comments = new ArrayList<>();
            UploadMultipart ul = new UploadMultipart(GeneralCommentActivity.this);
            // The reply is expected to be a JSON array with one object per comment.
            String res = ul.multipartRequestText("https://forum-api.example/eventapp/app/view-post-comment.php", map, "text/*");
            Log.e("res", res);
            try {
                JSONArray jsonArray = new JSONArray(res);
                Log.e("array", String.valueOf(jsonArray));
                try {
                    // Copies element by element; if one is not an object, for example
                    // [{..},{..},5], getJSONObject(2) throws, the inner catch runs and the first
                    // two rows are kept.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject2 = jsonArray.getJSONObject(i);
                        comments.add(jsonObject2);
                    }
                    Log.e("viewcomment_list", String.valueOf(comments));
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
            // The returned list is this task's own; onPostExecute puts it into the shared field. If
            // the response is not a JSON array, it is empty and the view shows no comments.
            return comments;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> s) {
            super.onPostExecute(s);

            // The adapter reads viewcomment_list directly, so it is emptied and refilled here, on
            // the main thread, and told at once. Each like, dislike, reply, add or delete refresh
            // begins from nothing instead of appending to the old rows.
            viewcomment_list.clear();
            viewcomment_list.addAll(s);
            generalCommentAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Deletes one comment by id after the user confirms in the delete dialog.
     */
    class Deletecomment extends AsyncTask<String, Void, String> {
        HashMap<String, String> map;
        JSONObject jsonObject1, jsonObject2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            map = new HashMap<>();
            map.put("user_id", "" + getUserID());
            // The comment id goes under the key "id", unlike the other tasks' "comment_id".
            map.put("id", strings[0]);
            // The raw reply is returned and parsed on the main thread.
            return new UploadMultipart(GeneralCommentActivity.this).multipartRequestText("https://forum-api.example/eventapp/app/delete-post-comment.php", map, "text/*");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Expects an array whose first object has "msg"; a reply of any other shape throws
                // and nothing after it runs.
                JSONArray jsonArray = new JSONArray(s);
                jsonObject1 = jsonArray.getJSONObject(0);
                String message = jsonObject1.getString("msg");
                // The dialog is dismissed only once the reply parses, so a malformed reply leaves
                // it open.
                deletedialog.dismiss();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                viewcomment = new Viewcomment();
                // The list is reloaded so the deleted row disappears.
                viewcomment.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the post itself and redraws the header, counts, media and like and dislike icons; it
     * runs on open, after a new comment and after each post like or dislike.
     */
    class ViewParticularPost extends AsyncTask<String, Void, String> {
        HashMap<String, String> map;
        JSONObject jsonObject1, jobject1, jobjectlike, jobjectdislike, jobjectcomment;
        JSONArray jsonarraylike, jsonarraydislike, jsonarraycomment;
        int likestatus, dislikestatus;
        /**
         * postid, date and topicid here are this task's own fields and hide the activity's fields
         * of the same names, so inside this class they hold values parsed from the reply.
         */
        String message, postedby, uname, uimage, posttitle, postid, date, topicid, vip_status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            map = new HashMap<>();
            map.put("user_id", "" + getUserID());
            // The single parameter is the post id; the activity passes its intent postid.
            map.put("post_id", strings[0]);
            UploadMultipart ul = new UploadMultipart(GeneralCommentActivity.this);
            String res = ul.multipartRequestText("https://forum-api.example/eventapp/app/view-particular-post.php", map, "text/*");

            Log.e("viewparticularpost", res);
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The reply must be an array whose first object holds the post; any missing key
                // throws and the rest of the redraw is skipped.
                JSONArray jsonArray = new JSONArray(s);
                jsonObject1 = jsonArray.getJSONObject(0);
                String type = jsonObject1.getString("post_type");
                // An int status of 1 marks that this user has liked the post; the dislike status
                // works the same way.
                likestatus = jsonObject1.getInt("Like status");
                dislikestatus = jsonObject1.getInt("Dislike status");
                // These assign the task's fields, which the like and dislike click handlers below
                // pass on.
                topicid = jsonObject1.getString("topic_id");
                posttitle = jsonObject1.getString("post_title");
                postid = jsonObject1.getString("id");
                postedby = jsonObject1.getString("posted_by");
                uname = jsonObject1.getString("username");
                uimage = jsonObject1.getString("userimage");
                date = jsonObject1.getString("date");
                //vip badge
                vip_status = jsonObject1.getString("vip_status");
                // A "1" shows the badge and any other value hides it; the visibility checks only
                // change the view when it is in the other state.
                if (vip_status.equals("1")) {
                    if (vipprofile.getVisibility() == View.GONE) {
                        vipprofile.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (vipprofile.getVisibility() == View.VISIBLE) {
                        vipprofile.setVisibility(View.GONE);
                    }
                }
                headertitle.setText(posttitle);
                // The server sends a relative image path, which is appended to the media base
                // address before Glide loads it.
                String profile = "http://media-host.example/Sandbox/eventapp/" + uimage;
                Glide.with(GeneralCommentActivity.this).load(profile).into(profileimage);
                postername.setText(uname);
                posterdate.setText(date);
                // Each count comes from the first object of its own array: "Likes", "Disikes" and
                // "Comment", under the keys "likes", "dislikes" and "comment".
                jsonarraylike = jsonObject1.getJSONArray("Likes");
                jobjectlike = jsonarraylike.getJSONObject(0);
                likec = jobjectlike.getString("likes");
                like.setText(likec);
                jsonarraydislike = jsonObject1.getJSONArray("Disikes");
                jobjectdislike = jsonarraydislike.getJSONObject(0);
                dislikec = jobjectdislike.getString("dislikes");
                dislike.setText(dislikec);
                jsonarraycomment = jsonObject1.getJSONArray("Comment");
                jobjectcomment = jsonarraycomment.getJSONObject(0);
                commentc = jobjectcomment.getString("comment");
                comment.setText(commentc);

                // The post type picks which media view is shown; a type other than image, link,
                // text or video leaves the media views as they were.
                if (type.equals("image")) {
                    // Visibility is switched only while the image view is hidden, so on a reload
                    // where it is already visible the other views are left as they are.
                    if (postimageView.getVisibility() == View.GONE) {
                        description.setVisibility(View.GONE);
                        postvideo.setVisibility(View.GONE);
                        postimageView.setVisibility(View.VISIBLE);
                    }
                    // Reuses the local jsonArray for the post's "image" array; only its first
                    // entry's "gallery" path is loaded.
                    jsonArray = jsonObject1.getJSONArray("image");
                    jobject1 = jsonArray.getJSONObject(0);
                    String images = "http://media-host.example/Sandbox/eventapp/app/" + jobject1.getString("gallery");
                    Log.e("imagess", images);
                    Glide.with(GeneralCommentActivity.this).load(images).into(postimageView);
                } else if (type.equals("link")) {
                    description.setVisibility(View.VISIBLE);
                    postvideo.setVisibility(View.GONE);
                    postimageView.setVisibility(View.GONE);
                    // A link post shows its link text in the description view.
                    String link = jsonObject1.getString("link");
                    description.setText(link);

                } else if (type.equals("text")) {
                    description.setVisibility(View.VISIBLE);
                    postvideo.setVisibility(View.GONE);
                    postimageView.setVisibility(View.GONE);
                    String text = jsonObject1.getString("description");
                    description.setText(text);
                } else if (type.equals("video")) {
                    // Video posts also keep their file under "image" and "gallery", with the first
                    // entry used.
                    jsonArray = jsonObject1.getJSONArray("image");
                    jobject1 = jsonArray.getJSONObject(0);
                    String videos = "http://media-host.example/Sandbox/eventapp/app/" + jobject1.getString("gallery");
                    Log.e("videos", videos);
                    // Only the play control, description and image view are set here; postvideo's
                    // visibility is not changed in this branch.
                    videoplaybtn.setVisibility(View.VISIBLE);
                    description.setVisibility(View.GONE);
                    postimageView.setVisibility(View.GONE);
                    mBandwidthMeter = new DefaultBandwidthMeter();
                    mAdaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory(mBandwidthMeter);
                    mTrackSelector = new DefaultTrackSelector(mAdaptiveTrackSelectionFactory);
                    // Default buffering policy handed to the player created below.
                    mLoadControl = new DefaultLoadControl();

                    // A new player is created every time this task completes for a video post, and
                    // that includes refreshes after like, dislike and comment actions; the one
                    // before is released first.
                    if (mSimpleExoPlayer != null) {
                        mSimpleExoPlayer.release();
                    }
                    // The new player takes the track selector and load control built just above.
                    mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(GeneralCommentActivity.this, mTrackSelector, mLoadControl);
                    postvideo.setPlayer(mSimpleExoPlayer);

                    DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
                    // Data source for fetching the file over the network, with a user agent string
                    // built for the player.
                    DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(GeneralCommentActivity.this,
                            Util.getUserAgent(GeneralCommentActivity.this, "com.exoplayerdemo"), defaultBandwidthMeter);

                    ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

                    // The two null arguments give no event handler and no listener, so load events
                    // are not reported here.
                    ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(videos), defaultDataSourceFactory, extractorsFactory, null, null);
                    mLoopingMediaSource = new LoopingMediaSource(videoSource);

                    // Prepare begins loading, but playback does not start until the play button
                    // sets playWhenReady.
                    mSimpleExoPlayer.prepare(videoSource);
                    // The handler reads the mSimpleExoPlayer field when clicked, so it always acts
                    // on the newest player even after a reload replaced the old one.
                    playbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mSimpleExoPlayer.setPlayWhenReady(true);
                        }
                    });
                    // Each callback of this listener is empty, so player events have no effect on
                    // the screen.
                    mSimpleExoPlayer.addListener(new ExoPlayer.EventListener() {
                        @Override
                        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                        }

                        @Override
                        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                        }

                        @Override
                        public void onLoadingChanged(boolean isLoading) {

                        }

                        @Override
                        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                        }

                        @Override
                        public void onRepeatModeChanged(int repeatMode) {

                        }

                        @Override
                        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                        }

                        @Override
                        public void onPlayerError(ExoPlaybackException error) {

                        }

                        @Override
                        public void onPositionDiscontinuity(int reason) {

                        }

                        @Override
                        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                        }

                        @Override
                        public void onSeekProcessed() {

                        }
                    });
                }

                // likeimage and likeclick are a pair where one is visible at a time: status 1
                // shows likeclick as the liked state and otherwise likeimage; the dislike pair
                // below follows the same rule.
                if (likestatus == 1) {
                    if (likeimage.getVisibility() == View.VISIBLE) {
                        likeimage.setVisibility(View.GONE);
                        likeclick.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (likeclick.getVisibility() == View.VISIBLE) {
                        likeclick.setVisibility(View.GONE);
                        likeimage.setVisibility(View.VISIBLE);
                    }
                }
                if (dislikestatus == 1) {
                    if (dislikeimage.getVisibility() == View.VISIBLE) {
                        dislikeimage.setVisibility(View.GONE);
                        dislikeclick.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (dislikeclick.getVisibility() == View.VISIBLE) {
                        dislikeclick.setVisibility(View.GONE);
                        dislikeimage.setVisibility(View.VISIBLE);
                    }
                }
                likeimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (likeimage.getVisibility() == View.VISIBLE) {
                            likeimage.setVisibility(View.GONE);
                            likeclick.setVisibility(View.VISIBLE);
                        }
                        likeclass = new Likeclass();
                        likeclass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, topicid, postid, postedby);

                    }
                });
                // The task is started before the icons change; the dislike pair is set back to its
                // unselected look so the screen never shows the post as both liked and disliked
                // after this tap.
                likeimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        likeclass = new Likeclass();
                        // Passes the task's fields, so the ids are the ones parsed from this reply
                        // rather than the intent's.
                        likeclass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, topicid, postid, postedby);
                        if (likeimage.getVisibility() == View.VISIBLE) {
                            likeimage.setVisibility(View.GONE);
                            likeclick.setVisibility(View.VISIBLE);
                            dislikeclick.setVisibility(View.GONE);
                            dislikeimage.setVisibility(View.VISIBLE);
                        }

                    }
                });
                // Tapping the liked icon calls the same like endpoint again, and the icons switch
                // back to unliked at once without waiting for the reply.
                likeclick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        likeclass = new Likeclass();
                        likeclass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, topicid, postid, postedby);
                        if (likeclick.getVisibility() == View.VISIBLE) {
                            likeclick.setVisibility(View.GONE);
                            likeimage.setVisibility(View.VISIBLE);
                        }
                    }
                });
                dislikeimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirrors the like handler: start Dislikeclass, then show the disliked
                        // icon and reset the like pair.
                        dislikeclass = new Dislikeclass();
                        dislikeclass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, topicid, postid, postedby);
                        if (dislikeimage.getVisibility() == View.VISIBLE) {
                            dislikeimage.setVisibility(View.GONE);
                            dislikeclick.setVisibility(View.VISIBLE);
                            likeimage.setVisibility(View.VISIBLE);
                            likeclick.setVisibility(View.GONE);
                        }

                    }
                });
                dislikeclick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second tap on the disliked icon calls the dislike endpoint again and
                        // shows the unselected icon at once.
                        dislikeclass = new Dislikeclass();
                        dislikeclass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, topicid, postid, postedby);
                        if (dislikeclick.getVisibility() == View.VISIBLE) {
                            dislikeclick.setVisibility(View.GONE);
                            dislikeimage.setVisibility(View.VISIBLE);
                        }

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records a share with the server and, once the reply parses, opens the system share sheet
     * with the app name and store link.
     */
    class SharePost extends AsyncTask<String, Void, String> {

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
            map.put("topic_id", strings[0]);
            map.put("post_id", strings[1]);
            map.put("posted_by", strings[2]);
            // The user id is added after the three ids passed by the share button.
            map.put("user_id", "" + getUserID());

            Log.e("sharepost", "" + map);
            UploadMultipart ul = new UploadMultipart(GeneralCommentActivity.this);
            String res = ul.multipartRequestText("https://forum-api.example/eventapp/app/post-share.php", map, "text/*");
            Log.e("res", res);
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONArray jsonArray = new JSONArray(s);
                // This reply is an array nested inside an array, so the object is taken from
                // element 0 of element 0.
                jsonObject1 = jsonArray.getJSONArray(0).getJSONObject(0);
                String success = jsonObject1.getString("msg");
                // Both reads throw when their keys are missing, so the share sheet opens only for
                // a reply that has "msg" and data.share.
                String shares = jsonObject1.getJSONObject("data").getString("share");
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + ": " + "\nhttps://play.google.com/store/apps/details?id=com.telvira.xiaojuzi");
                sendIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
                sendIntent.setType("text/plain");
                // The chooser lets the user pick which app receives the plain text.
                startActivity(Intent.createChooser(sendIntent, getString(R.string.app_name)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a like or unlike for the post and starts a post reload; the result list is always null
     * and onPostExecute does nothing with it.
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
            map.put("topic_id", strings[0]);
            map.put("post_id", strings[1]);
            // Three ids by position: topic, post and author, as passed by the like icons.
            map.put("posted_by", strings[2]);
            Log.i("MAP", "" + map);
            UploadMultipart ul = new UploadMultipart(GeneralCommentActivity.this);
            String res = ul.multipartRequestText("https://forum-api.example/eventapp/app/add-like.php", map, "text/*");
            Log.e("res", res);
            try {
                JSONArray jsonArray = new JSONArray(res);
                // The reply is read as a nested array, with the object at element 0 of element 0.
                JSONObject jsonObject = jsonArray.getJSONArray(0).getJSONObject(0);
                Log.e("like", String.valueOf(jsonObject));
                sc = jsonObject.getString("msg");
                Log.e("sc", sc);
                // The exact message text only selects which line is logged; both branches go on to
                // reload the post.
                if (jsonObject.getString("msg").equals("liked  Successfully!")) {
                    Log.e("liked", String.valueOf(jsonObject.getString("msg")));

                } else {
                    Log.e("liked", "cancelled");
                }
                viewParticularPost = new ViewParticularPost();
                // Uses the activity's postid from the intent, so the reload refreshes the post
                // this screen was opened for.
                viewParticularPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Nothing is returned, since the visible result comes from the ViewParticularPost
            // reload.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> jsonObjects) {
            super.onPostExecute(jsonObjects);

        }
    }

    /**
     * Same as Likeclass but against the dislike endpoint, with a post reload after any reply that
     * parses.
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
            UploadMultipart ul = new UploadMultipart(GeneralCommentActivity.this);
            // The form map holds the same four keys as Likeclass, and the reply is read the same
            // nested way.
            String res = ul.multipartRequestText("https://forum-api.example/eventapp/app/add-dislike.php", map, "text/*");
            Log.e("res", res);
            try {
                JSONArray jsonArray = new JSONArray(res);
                JSONObject jsonObject = jsonArray.getJSONArray(0).getJSONObject(0);
                Log.e("like", String.valueOf(jsonObject));
                sc = jsonObject.getString("msg");
                Log.e("sc", sc);
                // Like Likeclass, this message check only changes what is logged.
                if (jsonObject.getString("msg").equals("Disliked  Successfully!")) {
                    Log.e("liked", String.valueOf(jsonObject.getString("msg")));

                } else {
                    Log.e("liked", "cancelled");
                }
                viewParticularPost = new ViewParticularPost();
                // Reloading the post redraws the counts and the icons from the server's like and
                // dislike status.
                viewParticularPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Returns null; the redraw comes from the reload started just above.
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> jsonObjects) {
            super.onPostExecute(jsonObjects);

        }
    }
}
