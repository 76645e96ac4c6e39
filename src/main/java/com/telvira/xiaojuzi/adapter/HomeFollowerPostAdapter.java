/*
 * Feeds a RecyclerView of follower posts held as JSON objects, binding each row's title, author,
 * date, VIP badge, counts and profile picture. The body depends on post_type: an image, a link or
 * text in the description view, or a video in an ExoPlayer view. Taps on the body, the comment
 * icon and the like and dislike icons go to the OnItemClick set through setOnClick. The like and
 * dislike icons also flip locally and adjust the shown counts at once. The share icon runs
 * SharePost, which posts the post's ids with the user id from shared preferences and, on a
 * well-formed reply, opens a share chooser.
 */
package com.telvira.xiaojuzi.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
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
import com.telvira.xiaojuzi.helper.UploadMultipart;
import com.telvira.xiaojuzi.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFollowerPostAdapter extends RecyclerView.Adapter<HomeFollowerPostAdapter.MyViewHolder> {
    /**
     * Last user id read by getUserID, and the value it returns if reading preferences throws.
     */
    int id;
    private LoopingMediaSource mLoopingMediaSource;
    /**
     * The caller's list, read directly with one JSONObject per row; getItemCount follows its size.
     */
    ArrayList<JSONObject> followpost;
    Activity activity;
    String MY_PREFS_NAME;
    private String video;

    /**
     * Replaces the single callback; it must be set before the user taps a row, since every
     * listener below calls it without a check.
     */
    public void setOnClick(OnItemClick onClick) {
        this.onItemClick=onClick;
    }

    public interface OnItemClick{
        void OnListClick(String imageurl,String createdby,String date,String desc,String imageurl1,String like,String dislike,String comment,String topic_id,String post_id,String post_type,String posted_by);
        void OnLikeClick(String topic_id,String post_id,String posted_by);
        void OnDisLikeClick(String topic_id,String post_id,String posted_by);
    }

    OnItemClick onItemClick;
    private SimpleExoPlayer mSimpleExoPlayer;
    private AdaptiveTrackSelection.Factory mAdaptiveTrackSelectionFactory;
    private DefaultBandwidthMeter mBandwidthMeter;
    private LoadControl mLoadControl;
    private TrackSelector mTrackSelector;

    /**
     * Each row has two icon pairs: likeimage shown means not liked and likeclick shown means
     * liked, with dislikeimage and dislikeclick in the same roles.
     */
    public  class MyViewHolder extends RecyclerView.ViewHolder{
        TextView postername,posterdate,description,headertitle;
        ImageView posterimage;
        CircleImageView profileimage;
        TextView like,dislike,comment;
        ImageView likeimage,dislikeimage,dislikeclick,likeclick,commentimage,postimageView,playbutton,shareviewpost,vipprofile;
        RelativeLayout videoplaybtn;
        SimpleExoPlayerView postvideo;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            postername=itemView.findViewById(R.id.postername);
            posterdate=itemView.findViewById(R.id.posterdate);
            description=itemView.findViewById(R.id.description);
            posterimage=itemView.findViewById(R.id.posterimage);
            profileimage=itemView.findViewById(R.id.profileimage);
            like=itemView.findViewById(R.id.like);
            dislike=itemView.findViewById(R.id.dislike);
            comment=itemView.findViewById(R.id.comment);
            likeimage=itemView.findViewById(R.id.likeimage);
            dislikeimage=itemView.findViewById(R.id.dislikeimage);
            dislikeclick=itemView.findViewById(R.id.dislikeclick);
            likeclick=itemView.findViewById(R.id.likeclick);
            commentimage=itemView.findViewById(R.id.commentimage);
            postimageView=itemView.findViewById(R.id.postimageView);
            videoplaybtn=itemView.findViewById(R.id.videoplaybtn);
            playbutton=itemView.findViewById(R.id.playbutton);
            shareviewpost=itemView.findViewById(R.id.shareviewpost);
            headertitle=itemView.findViewById(R.id.headertitle);
            vipprofile=itemView.findViewById(R.id.vipprofile);
            postvideo = itemView.findViewById(R.id.postvideo);
        }
    }

    /**
     * Reads int "ID" from the private preferences named MY_PREFS_NAME, 0 when absent; SharePost
     * calls it on its background thread.
     */
    private int getUserID() {
        try {
            this.id = this.activity.getSharedPreferences(this.MY_PREFS_NAME, Activity.MODE_PRIVATE).getInt("ID", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.id;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_followerpost,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewholder, int i) {
        // Every getString or getInt below throws JSONException on a missing key, which ends the
        // bind there; views and listeners not yet reached keep what an earlier bind of this
        // recycled holder set.
        try {
            Log.e("viewpost", String.valueOf(followpost));
            viewholder.headertitle.setText(followpost.get(i).getString("post_title"));
            final String post_type=followpost.get(i).getString("post_type");
            if (post_type.equals("image")){
                // The other two views are hidden only when the image view was hidden, which is how
                // link, text and video binds leave it.
                if (viewholder.postimageView.getVisibility()==View.GONE){
                    viewholder.description.setVisibility(View.GONE);
                    viewholder.videoplaybtn.setVisibility(View.GONE);
                    viewholder.postimageView.setVisibility(View.VISIBLE);
                }
                // The "image" field is a JSON array encoded as a string. Only its first entry's
                // "gallery" path is used; an empty array loads no picture, and the rest of this
                // bind still runs.
                JSONArray dhanu=new JSONArray(followpost.get(i).getString("image"));
                JSONObject output=dhanu.length()==0 ? new JSONObject() : dhanu.getJSONObject(0);
                String url="http://media-host.example/Sandbox/eventapp/app/"+output.optString("gallery");
                Log.e("imagess",url );
                Glide.with(activity).load(url).into(viewholder.postimageView);
            }else if (post_type.equals("link")){
                viewholder.description.setVisibility(View.VISIBLE);
                viewholder.videoplaybtn.setVisibility(View.GONE);
                viewholder.postimageView.setVisibility(View.GONE);
                viewholder.description.setText(followpost.get(i).getString("link"));
            }else if (post_type.equals("text")){
                viewholder.description.setVisibility(View.VISIBLE);
                viewholder.videoplaybtn.setVisibility(View.GONE);
                viewholder.postimageView.setVisibility(View.GONE);
                viewholder.description.setText(followpost.get(i).getString("description"));
            }else if (post_type.equals("video")){
                // The video URL comes from the first gallery entry, built the same way as the
                // image one.
                JSONArray dhanu=new JSONArray(followpost.get(i).getString("image"));
                JSONObject output=dhanu.length()==0 ? new JSONObject() : dhanu.getJSONObject(0);
                String urlVideo="http://media-host.example/Sandbox/eventapp/app/"+output.optString("gallery");
                Log.e("videos",urlVideo );
                viewholder.videoplaybtn.setVisibility(View.VISIBLE);
                viewholder.description.setVisibility(View.GONE);
                viewholder.postimageView.setVisibility(View.GONE);
                // A new player is built for each video bind and the row's previous one released;
                // the fields keep only the most recent one, so each play button starts the player
                // of its own row's view.
                if (viewholder.postvideo.getPlayer() != null) viewholder.postvideo.getPlayer().release();
                // Track selection adapts to bandwidth measured by mBandwidthMeter, while the data
                // source below uses its own meter.
                mBandwidthMeter = new DefaultBandwidthMeter();
                mAdaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory(mBandwidthMeter);
                mTrackSelector = new DefaultTrackSelector(mAdaptiveTrackSelectionFactory);
                mLoadControl = new DefaultLoadControl();
                mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(this.activity, mTrackSelector, mLoadControl);
                viewholder.postvideo.setPlayer(mSimpleExoPlayer);
                DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this.activity,
                        Util.getUserAgent(this.activity, "com.exoplayerdemo"), defaultBandwidthMeter);
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(urlVideo),
                        dataSourceFactory, extractorsFactory, null, null);
                mLoopingMediaSource = new LoopingMediaSource(mediaSource);
                // Preparing loads the source without playing; playback starts only when the play
                // button sets playWhenReady.
                mSimpleExoPlayer.prepare(mediaSource);
                viewholder.playbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the player attached to this row's view at tap time, not
                        // mSimpleExoPlayer, which may by then belong to a later row.
                        viewholder.postvideo.getPlayer().setPlayWhenReady(true);
                    }
                });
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
            viewholder.postername.setText(followpost.get(i).getString("username"));
            // These finals are captured by the listeners set below; a rebind replaces those
            // listeners with ones holding the new row's values.
            final String created_by=followpost.get(i).getString("username");
            viewholder.posterdate.setText(followpost.get(i).getString("date"));
            // The key includes a space; only the string "1" shows the badge, and any other value
            // hides it.
            String vip_status=followpost.get(i).getString("Vip status");
            if (vip_status.equals("1")){
                viewholder.vipprofile.setVisibility(View.VISIBLE);
            }else {
                viewholder.vipprofile.setVisibility(View.GONE);
            }
            final String date=followpost.get(i).getString("date");
            final String desc=followpost.get(i).getString("description");
            String profile=followpost.get(i).getString("userimage");
            // Each count comes from the first object of a one-element array. The key "Disikes" is
            // spelled as the server sends it; a missing or empty array, or a missing count, shows 0.
            final String like=AppUtils.firstCount(followpost.get(i), "Likes", "likes");
            Log.e("like", like);
            viewholder.like.setText(like);
            final String dislike=AppUtils.firstCount(followpost.get(i), "Disikes", "dislikes");
            viewholder.dislike.setText(dislike);
            final String comment=AppUtils.firstCount(followpost.get(i), "Comment", "comment");
            viewholder.comment.setText(comment);
            // imageurl and imageurl1 hold the same profile URL and fill both picture slots of
            // OnListClick.
            final String imageurl="http://media-host.example/Sandbox/eventapp/"+profile;
            final String imageurl1="http://media-host.example/Sandbox/eventapp/"+profile;
            Log.e("imageviewpost",imageurl);
            Glide.with(activity).load(imageurl).into(viewholder.profileimage);
            final String topic_id=followpost.get(i).getString("topic_id");
            final String post_id=followpost.get(i).getString("id");
            final String posted_by=followpost.get(i).getString("posted_by");
            final String post_types=followpost.get(i).getString("post_type");
            final String posted_by1=followpost.get(i).getString("posted_by");
            // A status of 1 means the current user has liked or disliked the post; any other
            // number shows that icon as not chosen.
            int like_status=followpost.get(i).getInt("Like status");
            Log.e("Like", String.valueOf(like_status));
            int dislike_status=followpost.get(i).getInt("Dislike status");
            Log.e("disLike", String.valueOf(dislike_status));
            // The comment icon, description, image and video all raise the same detail callback
            // with this row's twelve values in a fixed order: imageurl, created_by, date, desc,
            // imageurl1, like, dislike, comment, topic_id, post_id, post_types, posted_by1.
            viewholder.commentimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.OnListClick(imageurl,created_by,date,desc,imageurl1,like,dislike,comment,topic_id,post_id,post_types,posted_by1);
                }
            });
            viewholder.shareviewpost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The argument order must match SharePost's reads: topic_id, post_id,
                    // posted_by.
                    new SharePost().execute(topic_id,post_id,posted_by1);

                }
            });


            // Each pair is switched only when the visible icon disagrees with the status, e.g.
            // like_status 1 with likeimage showing hides likeimage and shows likeclick, while a
            // showing likeclick is left alone.
            if (like_status==1){
                if (viewholder.likeimage.getVisibility()==View.VISIBLE){
                    viewholder.likeimage.setVisibility(View.GONE);
                    viewholder.likeclick.setVisibility(View.VISIBLE);
                }
            }else {
                if (viewholder.likeclick.getVisibility()==View.VISIBLE){
                    viewholder.likeclick.setVisibility(View.GONE);
                    viewholder.likeimage.setVisibility(View.VISIBLE);
                }
            }
            if (dislike_status==1){
                if (viewholder.dislikeimage.getVisibility()==View.VISIBLE){
                    viewholder.dislikeimage.setVisibility(View.GONE);
                    viewholder.dislikeclick.setVisibility(View.VISIBLE);
                }
            }else {
                if (viewholder.dislikeclick.getVisibility()==View.VISIBLE){
                    viewholder.dislikeclick.setVisibility(View.GONE);
                    viewholder.dislikeimage.setVisibility(View.VISIBLE);
                }
            }
            viewholder.description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.OnListClick(imageurl,created_by,date,desc,imageurl1,like,dislike,comment,topic_id,post_id,post_types,posted_by1);
                }
            });
            viewholder.postimageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.OnListClick(imageurl,created_by,date,desc,imageurl1,like,dislike,comment,topic_id,post_id,post_types,posted_by1);
                }
            });
            viewholder.postvideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.OnListClick(imageurl,created_by,date,desc,imageurl1,like,dislike,comment,topic_id,post_id,post_types,posted_by1);
                }
            });

            // Liking reports to the host first, then updates locally: an active dislike is undone
            // and its count lowered, then like is marked and its count raised, e.g. likes 4 and
            // dislikes 2 with dislike active become 5 and 1.
            viewholder.likeimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.OnLikeClick(topic_id,post_id,posted_by);
                    if (viewholder.dislikeclick.getVisibility()==View.VISIBLE){
                        viewholder.dislikeclick.setVisibility(View.GONE);
                        viewholder.dislikeimage.setVisibility(View.VISIBLE);
                        // Counts are read back from the TextViews, so their text must stay a plain
                        // integer or parseInt throws NumberFormatException.
                        int convert=Integer.parseInt(viewholder.dislike.getText().toString());
                        int final_dislike=convert-1;
                        viewholder.dislike.setText(String.valueOf(final_dislike));
                    }
                    if (viewholder.likeimage.getVisibility()==View.VISIBLE){
                        viewholder.likeimage.setVisibility(View.GONE);
                        viewholder.likeclick.setVisibility(View.VISIBLE);
                        viewholder.dislikeclick.setVisibility(View.GONE);
                        viewholder.dislikeimage.setVisibility(View.VISIBLE);
                        int convert=Integer.parseInt(viewholder.like.getText().toString());
                        int final_like=convert+1;
                        viewholder.like.setText(String.valueOf(final_like));
                    }
                }
            });
        // Tapping the filled like icon withdraws the like and lowers its count by one, e.g. 5 to
        // 4; the host receives the same OnLikeClick as for liking.
        viewholder.likeclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.OnLikeClick(topic_id,post_id,posted_by);
                if (viewholder.likeclick.getVisibility()==View.VISIBLE){
                    viewholder.likeclick.setVisibility(View.GONE);
                    viewholder.likeimage.setVisibility(View.VISIBLE);
                    int convert=Integer.parseInt(viewholder.like.getText().toString());
                    int final_like=convert-1;
                    viewholder.like.setText(String.valueOf(final_like));
                }
            }
        });
        // Mirrors the like handler: an active like is undone and its count lowered, then dislike
        // is marked and raised, e.g. likes 5 and dislikes 1 with like active become 4 and 2.
        viewholder.dislikeimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.OnDisLikeClick(topic_id,post_id,posted_by);
                if (viewholder.likeclick.getVisibility()==View.VISIBLE){
                    viewholder.likeclick.setVisibility(View.GONE);
                    viewholder.likeimage.setVisibility(View.VISIBLE);
                    int convert=Integer.parseInt(viewholder.like.getText().toString());
                    int final_like=convert-1;
                    viewholder.like.setText(String.valueOf(final_like));

                }
                if (viewholder.dislikeimage.getVisibility()==View.VISIBLE){
                    viewholder.dislikeimage.setVisibility(View.GONE);
                    viewholder.dislikeclick.setVisibility(View.VISIBLE);
                    int convert=Integer.parseInt(viewholder.dislike.getText().toString());
                    int final_dislike=convert+1;
                    viewholder.dislike.setText(String.valueOf(final_dislike));
                }
            }
        });
        // Withdraws the dislike and lowers its count by one; the host receives the same
        // OnDisLikeClick as for disliking.
        viewholder.dislikeclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.OnDisLikeClick(topic_id,post_id,posted_by);
                if (viewholder.dislikeclick.getVisibility()==View.VISIBLE){
                    viewholder.dislikeclick.setVisibility(View.GONE);
                    viewholder.dislikeimage.setVisibility(View.VISIBLE);
                    int convert=Integer.parseInt(viewholder.dislike.getText().toString());
                    int final_dislike=convert-1;
                    viewholder.dislike.setText(String.valueOf(final_dislike));
                }
            }
        });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One row per JSON object, with no header or footer rows.
        return followpost.size();
    }

    /**
     * Keeps the given list and activity; the activity serves Glide, the players, the preferences
     * and the share chooser.
     */
    public HomeFollowerPostAdapter(ArrayList<JSONObject> fpost, Activity activity ) {
        followpost=fpost;
        this.activity=activity;
    }

    /**
     * Sends the share request off the main thread; execute takes topic_id, post_id and posted_by
     * in that order, and onPostExecute shows the chooser back on the main thread.
     */
    class SharePost extends AsyncTask<String, Void, String> {
        String message;
        HashMap<String, String> map;
        JSONObject jsonObject1, jsonObject2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The form carries the three ids plus user_id, which getUserID turns into a string
            // that is "0" when no id is stored.
            map = new HashMap();
            map.put("topic_id", strings[0]);
            map.put("post_id", strings[1]);
            map.put("posted_by", strings[2]);
            map.put("user_id", HomeFollowerPostAdapter.this.getUserID() + "");
            Log.e("sharepost", map + "");
            String res = new UploadMultipart(HomeFollowerPostAdapter.this.activity).multipartRequestText("https://events-server.example/eventapp/app/post-share.php", map, "text/*");
            // The reply text is returned unchanged for onPostExecute to parse.
            Log.e("res", res);
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            String ID;
            JSONObject data;
            super.onPostExecute(s);
            try {
                // The response must carry "msg" and "data.share"; otherwise nothing is shared.
                JSONObject root = new JSONArray(s).getJSONArray(0).getJSONObject(0);
                // The reply is parsed as an array whose first element is an array holding the
                // object, e.g. [[{"msg":..., "data":{"share":...}}]].
                jsonObject1 = root;
                ID = root.getString("msg");
                data = root.getJSONObject("data");
                ID = data.getString("share");
                // The shared text is the app name and its store link; nothing from the post or the
                // reply goes into the intent.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, HomeFollowerPostAdapter.this.activity.getString(R.string.app_name) + ": \nhttps://play.google.com/store/apps/details?id=com.telvira.xiaojuzi");
                sendIntent.putExtra(Intent.EXTRA_TITLE, HomeFollowerPostAdapter.this.activity.getString(R.string.app_name));
                sendIntent.setType("text/plain");
                // The chooser's title is the app name as well.
                HomeFollowerPostAdapter.this.activity.startActivity(Intent.createChooser(sendIntent, HomeFollowerPostAdapter.this.activity.getString(R.string.app_name)));
            } catch (JSONException e) {
                // A reply that is not JSON or lacks the expected keys lands here, is logged, and
                // no chooser opens.
                e.printStackTrace();
            }
        }
    }
}
