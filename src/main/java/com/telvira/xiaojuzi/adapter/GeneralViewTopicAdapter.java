/*
 * Binds a list of post JSON objects to feed rows in a RecyclerView, showing the title, poster,
 * date, counts and a body chosen by post_type: an image, a link, text or a video. Video rows get a
 * fresh ExoPlayer on each bind, and play only when their play button is tapped. Like and dislike
 * taps change the row's counts and icons locally and report to the OnItemClick listener set
 * through setOnClick. Taps on the body or the comment icon open the post through OnListClick. A
 * share tap runs SharePost in the background, which posts the ids and the stored user id to the
 * server and then opens the system share chooser.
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
import com.google.android.exoplayer2.upstream.DataSource;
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

public class GeneralViewTopicAdapter extends RecyclerView.Adapter<GeneralViewTopicAdapter.MyViewHolder> {



    /**
     * The player-related fields are shared by all rows and overwritten on every video bind, so
     * they only ever describe the most recently bound video row.
     */
    private AdaptiveTrackSelection.Factory mAdaptiveTrackSelectionFactory;

    private LoopingMediaSource mLoopingMediaSource;

    private LoadControl mLoadControl;

    private DefaultBandwidthMeter mBandwidthMeter;

    private TrackSelector mTrackSelector;

    private SimpleExoPlayer mSimpleExoPlayer;

    Activity activity;
    /**
     * Row positions map one-to-one to entries of this list.
     */
    ArrayList<JSONObject> viewpost;
    OnItemClick onItemClick;

    /**
     * Assigned by every MyViewHolder constructor, so it points to the share-count view of the last
     * holder created, not to any particular row.
     */
    TextView sharecount;
    private String video;
    int id;
    /**
     * Names the preferences file read by getUserID; nothing in this class assigns it.
     */
    String MY_PREFS_NAME;
    /**
     * Keeps the caller's list reference rather than a copy, so the caller must notify the adapter
     * after changing that list.
     */
    public GeneralViewTopicAdapter(ArrayList<JSONObject> viewpost, Activity activity) {
        this.viewpost=viewpost;
        this.activity=activity;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_viewpost,parent,false);
        return new MyViewHolder(view);
    }
    String imageType = "image";
    String linkType= "link";
    /**
     * Must be called before the first tap on any row, because every click listener calls
     * onItemClick directly.
     */
    public void setOnClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A missing key makes getString or getInt throw JSONException, which is caught at the end.
        // The rest of the bind is then skipped, and those views keep whatever the previously bound
        // post left in them.
        try {
            Log.e("viewpost",String.valueOf(viewpost));
            String title=viewpost.get(position).getString("post_title");
            holder.headertitle.setText(title);
            // A vip_status of exactly "1" shows the badge, and any other value hides it; the
            // visibility checks only skip redundant sets.
            String vip_status=viewpost.get(position).getString("vip_status");
            if(vip_status.equals("1")){
                if (holder.vipprofile.getVisibility()==View.GONE){
                    holder.vipprofile.setVisibility(View.VISIBLE);
                }
            }else {
                if (holder.vipprofile.getVisibility()==View.VISIBLE){
                    holder.vipprofile.setVisibility(View.GONE);
                }
            }
            String type=viewpost.get(position).getString("post_type");
            // Visibilities are reset only when the image view is currently GONE. For example, a
            // recycled row that last showed a link has postimageView GONE, so the description and
            // play button are hidden here. A row that last showed an image keeps its state as it
            // is.
            if(type.equals("image")){
                if (holder.postimageView.getVisibility()==View.GONE){
                    holder.description.setVisibility(View.GONE);
                    holder.videoplaybtn.setVisibility(View.GONE);
                    holder.postimageView.setVisibility(View.VISIBLE);
                }
                // "image" holds a JSON array as a string; only its first entry's "gallery" path is
                // used, and an empty array loads no picture.
                JSONArray jsonimage=new JSONArray(viewpost.get(position).getString("image"));
                JSONObject jsonObject=jsonimage.length()==0 ? new JSONObject() : jsonimage.getJSONObject(0);
                String image=jsonObject.optString("gallery");
                // The URL is the media base path plus the gallery value. An empty array gives an
                // empty gallery value, so only the base path is requested.
                String imagejoin="http://media.example/Sandbox/eventapp/app/"+image;
                Log.e("imagess",imagejoin);
                Glide.with(activity).load(imagejoin).into(holder.postimageView);
            }else if(type.equals("link")){
                // Link and text rows set all three body views unconditionally, whatever state the
                // recycled row was in.
                holder.description.setVisibility(View.VISIBLE);
                holder.videoplaybtn.setVisibility(View.GONE);
                holder.postimageView.setVisibility(View.GONE);
                holder.description.setText(viewpost.get(position).getString("link"));
            }else if(type.equals("text")){
                holder.description.setVisibility(View.VISIBLE);
                holder.videoplaybtn.setVisibility(View.GONE);
                holder.postimageView.setVisibility(View.GONE);
                holder.description.setText(viewpost.get(position).getString("description"));
            }else if(type.equals("video")){
                // Video posts use the same "image" array as image posts; its first gallery entry
                // is the video path.
                JSONArray jsonimage=new JSONArray(viewpost.get(position).getString("image"));
                JSONObject jsonObject=jsonimage.length()==0 ? new JSONObject() : jsonimage.getJSONObject(0);
                String image=jsonObject.optString("gallery");
                String imagejoin="http://media.example/Sandbox/eventapp/app/"+image;
                Log.e("videos",imagejoin);
                holder.videoplaybtn.setVisibility(View.VISIBLE);
                holder.description.setVisibility(View.GONE);
                holder.postimageView.setVisibility(View.GONE);
                // A new player is built on every bind of a video row; the one the row held before
                // is released, and mSimpleExoPlayer refers to the most recently bound video.
                if (holder.postvideo.getPlayer() != null) holder.postvideo.getPlayer().release();
                mBandwidthMeter = new DefaultBandwidthMeter();
                mAdaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory(mBandwidthMeter);
                mTrackSelector = new DefaultTrackSelector(mAdaptiveTrackSelectionFactory);
                mLoadControl = new DefaultLoadControl();
                // The player uses adaptive track selection and the default load control, and is
                // attached to this row's view before its source is prepared.
                mSimpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
                        activity,
                        mTrackSelector, mLoadControl);
                holder.postvideo.setPlayer(mSimpleExoPlayer);
                // The data source gets its own bandwidth meter, separate from the one used for
                // track selection.
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                DataSource.Factory dataSourceFactory =
                        new DefaultDataSourceFactory(activity, Util.getUserAgent(activity, "com.exoplayerdemo"),
                                bandwidthMeter);

                ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

                // The two trailing nulls are the event handler and the event listener, so no
                // media-source events are delivered.
                ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(imagejoin),
                        dataSourceFactory, extractorsFactory, null, null);

                mLoopingMediaSource = new LoopingMediaSource(videoSource);

                // Preparing starts buffering, but playback waits until the play button sets
                // playWhenReady.
                mSimpleExoPlayer.prepare(videoSource);

                holder.playbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the player of this row's view, not the one bound last.
                        holder.postvideo.getPlayer().setPlayWhenReady(true);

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

            // These fields are read after the body has been set, so a missing key here leaves the
            // new body showing alongside the previous post's name, date and counts.
            final String createdby= viewpost.get(position).getString("username");
            holder.postername.setText(viewpost.get(position).getString("username"));
            final String date= viewpost.get(position).getString("date");
            holder.posterdate.setText(viewpost.get(position).getString("date"));
            final String desc= viewpost.get(position).getString("description");
            final String userImage= viewpost.get(position).getString("userimage");
            // Counts come from the first object of each array; "Disikes" is the key as the server
            // sends it. A missing or empty array, or a missing count, shows 0.
            final String likecount= AppUtils.firstCount(viewpost.get(position), "Likes", "likes");
            // fails early on a non-numeric count
            Integer.parseInt(likecount);
            Log.e("like",likecount);
            holder.like.setText(likecount);
            final String dislikecount= AppUtils.firstCount(viewpost.get(position), "Disikes", "dislikes");
            Integer.parseInt(dislikecount);
            holder.dislike.setText(dislikecount);
            final String commentcount= AppUtils.firstCount(viewpost.get(position), "Comment", "comment");
            holder.comment.setText(commentcount);

            // The avatar path omits the "app/" segment used for post media. imagejoin and imagej
            // hold the same URL, which is passed as the first and fifth OnListClick arguments.
            final String imagejoin = "http://media.example/Sandbox/eventapp/" + userImage;
            final String imagej = "http://media.example/Sandbox/eventapp/" + userImage;
            Log.e("imageviewpost", imagejoin);
            Glide.with(activity).load(imagejoin).into(holder.profileimage);
            // These are captured as finals for the click listeners. posted_by is read twice, so
            // postedby and postby always hold the same value.
            final String topicid = viewpost.get(position).getString("topic_id");
            final String postid = viewpost.get(position).getString("id");
            final String postedby = viewpost.get(position).getString("posted_by");
            final String posttype = viewpost.get(position).getString("post_type");
            final String postby = viewpost.get(position).getString("posted_by");

            // The key names contain a space. getInt throws JSONException if the key is missing or
            // its value is not numeric.
            int likestatus = viewpost.get(position).getInt("Like status");
            Log.e("Like", String.valueOf(likestatus));
            int dislikestatus = viewpost.get(position).getInt("Dislike status");
            Log.e("disLike", String.valueOf(dislikestatus));

            holder.commentimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onItemClick.OnListClick(imagejoin, createdby, date, desc, imagej, likecount, dislikecount,commentcount, topicid,postid, posttype,postby);

                }
            });

            holder.shareviewpost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SharePost().execute(topicid,postid,postby);
                }
            });
            // likeimage (not yet liked) and likeclick (liked) act as one toggle, and exactly one
            // of them is shown. A status of 1 shows likeclick. The dislike pair below follows the
            // same rule.
            if (likestatus == 1) {
                if (holder.likeimage.getVisibility() == View.VISIBLE) {
                    holder.likeimage.setVisibility(View.GONE);
                    holder.likeclick.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.likeclick.getVisibility() == View.VISIBLE) {
                    holder.likeclick.setVisibility(View.GONE);
                    holder.likeimage.setVisibility(View.VISIBLE);
                }
            }
            if (dislikestatus == 1) {
                if (holder.dislikeimage.getVisibility() == View.VISIBLE) {
                    holder.dislikeimage.setVisibility(View.GONE);
                    holder.dislikeclick.setVisibility(View.VISIBLE);
                }
            } else {
                if (holder.dislikeclick.getVisibility() == View.VISIBLE) {
                    holder.dislikeclick.setVisibility(View.GONE);
                    holder.dislikeimage.setVisibility(View.VISIBLE);
                }
            }


            // replaced by the listener set right below
            holder.likeimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.likeimage.getVisibility() == View.VISIBLE) {
                        holder.likeimage.setVisibility(View.GONE);
                        holder.likeclick.setVisibility(View.VISIBLE);

                    }
                    onItemClick.OnLikeClick(topicid, postid, postedby);
                }
            });


            // Reports the like first, then updates the row. If a dislike was active, it is cleared
            // and its count drops by one. Then the like is set and its count rises by one.
            // Example: like 4 and dislike 2, with dislike active, become like 5 and dislike 1. The
            // counts are parsed back from the TextViews, so they must hold plain integers.
            holder.likeimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.OnLikeClick(topicid, postid, postedby);

                    if (holder.dislikeclick.getVisibility() == View.VISIBLE) {
                        holder.dislikeclick.setVisibility(View.GONE);
                        holder.dislikeimage.setVisibility(View.VISIBLE);
                        int dislikes = Integer.parseInt(holder.dislike.getText().toString()) - 1;
                        holder.dislike.setText(String.valueOf(dislikes));
                    }
                    if (holder.likeimage.getVisibility() == View.VISIBLE) {
                        holder.likeimage.setVisibility(View.GONE);
                        holder.likeclick.setVisibility(View.VISIBLE);
                        holder.dislikeclick.setVisibility(View.GONE);
                        holder.dislikeimage.setVisibility(View.VISIBLE);
                        int likes = Integer.parseInt(holder.like.getText().toString()) + 1;
                        holder.like.setText(String.valueOf(likes));
                    }



                }
            });
            // Tapping the filled like icon reports to the listener, restores the outline icon and
            // lowers the shown like count by one, for example from 5 to 4.
            holder.likeclick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.OnLikeClick(topicid, postid, postedby);
                    if (holder.likeclick.getVisibility() == View.VISIBLE) {
                        holder.likeclick.setVisibility(View.GONE);
                        holder.likeimage.setVisibility(View.VISIBLE);
                        int likes = Integer.parseInt(holder.like.getText().toString()) - 1;
                        holder.like.setText(String.valueOf(likes));
                    }


                }
            });



            // Mirrors the like tap. An active like is cleared first, then the dislike is set.
            // Example: like 5 and dislike 1, with like active, become like 4 and dislike 2. The
            // listener is told before the counts change.
            holder.dislikeimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.OnDisLikeClick(topicid, postid, postedby);
                    if (holder.likeclick.getVisibility() == View.VISIBLE) {
                        holder.likeclick.setVisibility(View.GONE);
                        holder.likeimage.setVisibility(View.VISIBLE);
                        int likes = Integer.parseInt(holder.like.getText().toString()) - 1;
                        holder.like.setText(String.valueOf(likes));
                    }
                    if (holder.dislikeimage.getVisibility() == View.VISIBLE) {
                        holder.dislikeimage.setVisibility(View.GONE);
                        holder.dislikeclick.setVisibility(View.VISIBLE);
                        int dislikes = Integer.parseInt(holder.dislike.getText().toString()) + 1;
                        holder.dislike.setText(String.valueOf(dislikes));
                    }

                }
            });
            // Undoes an active dislike: the outline icon returns and the shown count drops by one.
            holder.dislikeclick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.OnDisLikeClick(topicid, postid, postedby);
                    if (holder.dislikeclick.getVisibility() == View.VISIBLE) {
                        holder.dislikeclick.setVisibility(View.GONE);
                        holder.dislikeimage.setVisibility(View.VISIBLE);
                        int dislikes = Integer.parseInt(holder.dislike.getText().toString()) - 1;
                        holder.dislike.setText(String.valueOf(dislikes));
                    }


                }
            });


            // Shared by the description and the image. The video view gets its own listener that
            // sends the same arguments.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onItemClick.OnListClick(imagejoin, createdby, date, desc, imagej, likecount, dislikecount,commentcount, topicid,postid, posttype,postby);
                }
            };

            holder.description.setOnClickListener(listener);
            holder.postimageView.setOnClickListener(listener);
            holder.postvideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.OnListClick(imagejoin, createdby, date, desc, imagej, likecount, dislikecount,commentcount, topicid,postid, posttype,postby);
                }
            });



        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        // Reads the size live from the shared list, so the count follows the caller's changes once
        // the adapter is notified.
        return viewpost.size();
    }

    /**
     * Looks up each row view once per inflated item, so that binds reuse the same references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView postername;
        TextView posterdate;
        TextView description;
        ImageView posterimage;
        CircleImageView profileimage;
        TextView like;
        TextView dislike;
        TextView comment;
        ImageView likeimage;
        ImageView dislikeimage;
        ImageView dislikeclick;
        ImageView likeclick;
        ImageView commentimage;
        ImageView postimageView;
        SimpleExoPlayerView postvideo;
        RelativeLayout videoplaybtn;
        ImageView playbutton;
        ImageView shareviewpost;
        TextView headertitle;
        ImageView vipprofile;





        public MyViewHolder(View itemView) {
            super(itemView);
            postername = itemView.findViewById(R.id.postername);
            posterdate = itemView.findViewById(R.id.posterdate);
            description = itemView.findViewById(R.id.description);
            posterimage = itemView.findViewById(R.id.posterimage);
            profileimage = itemView.findViewById(R.id.profileimage);
            like = itemView.findViewById(R.id.like);
            dislike = itemView.findViewById(R.id.dislike);
            comment = itemView.findViewById(R.id.comment);
            likeimage = itemView.findViewById(R.id.likeimage);
            dislikeimage = itemView.findViewById(R.id.dislikeimage);
            dislikeclick = itemView.findViewById(R.id.dislikeclick);
            likeclick = itemView.findViewById(R.id.likeclick);
            commentimage = itemView.findViewById(R.id.commentimage);
            postimageView=itemView.findViewById(R.id.postimageView);
            postvideo=itemView.findViewById(R.id.postvideo);
            shareviewpost=itemView.findViewById(R.id.shareviewpost);
            // Writes the adapter-level field, not a holder field.
            sharecount=itemView.findViewById(R.id.sharecount);
            headertitle=itemView.findViewById(R.id.headertitle);
            vipprofile=itemView.findViewById(R.id.vipprofile);
            videoplaybtn=itemView.findViewById(R.id.videoplaybtn);
            playbutton=itemView.findViewById(R.id.playbutton);


        }
    }
    public interface OnItemClick {
        /**
         * Arguments in order: avatar URL, poster name, date, description, avatar URL again, like,
         * dislike and comment counts as displayed at bind time, topic id, post id, post type and
         * poster id.
         */
        void OnListClick(String imageJoin, String createdby, String date, String desc, String imageJ, String likecount, String dislikecount, String commentcount, String topicid, String postid, String posttype, String postby);

        void OnDisLikeClick(String topicid, String postid, String postedby);

        void OnLikeClick(String topicid, String postid, String postedby);
    }
    /**
     * Sends a share to the server off the main thread, then opens the share chooser on the main
     * thread once a reply arrives.
     */
    class SharePost extends AsyncTask<String, Void, String> {
        HashMap<String, String> map;
        JSONObject jsonObject1;
        String message;
        JSONObject jsonObject2;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            map = new HashMap<String, String>();
            map.put("topic_id", params[0]);
            map.put("post_id", params[1]);
            map.put("posted_by", params[2]);
            map.put("user_id", getUserID() + "");
            Log.e("sharepost", map+"");
            UploadMultipart multipart = new UploadMultipart(activity);
            String res = multipart.multipartRequestText("https://api.example/eventapp/app/post-share.php", map, "text/*");
            Log.e("res",res);
            return res;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Expects a reply that is an array whose first element is itself an array holding an
            // object with "msg" and "data.share". If any part is missing, a JSONException is
            // thrown, the chooser never opens, and the trace is only printed.
            try {
                JSONArray jsonArray = new JSONArray(result);
                jsonObject1 = jsonArray.getJSONArray(0).getJSONObject(0);
                jsonObject1.getString("msg");
                jsonObject1.getJSONObject("data").getString("share");
                // The shared text is built from the app name and a fixed store-page link; nothing
                // from the server reply is placed in it.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT,activity.getString(R.string.app_name)+": "+"\nhttps://play.google.com/store/apps/details?id=com.telvira.xiaojuzi");
                sharingIntent.putExtra(Intent.EXTRA_TITLE,activity.getString(R.string.app_name));

                sharingIntent.setType("text/plain");
                activity.startActivity(Intent.createChooser(sharingIntent,activity.getString(R.string.app_name)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns the int stored under "ID", or 0 when that key is absent. If reading the preferences
     * throws, the id field keeps its previous value, which starts at 0.
     */
    private int getUserID() {
        try {
            id = activity.getSharedPreferences(MY_PREFS_NAME, Activity.MODE_PRIVATE).getInt("ID", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
