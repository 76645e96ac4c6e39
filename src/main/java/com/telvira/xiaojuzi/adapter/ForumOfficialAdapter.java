/*
 * Binds official forum topics, each a JSON object, to RecyclerView rows showing the topic name,
 * cover image, post and reply counts, and a follow or followed button. The host passes the list
 * and activity to the constructor and registers callbacks through setOnClick, which must happen
 * before any tap because every listener calls the callback directly. onBindViewHolder reads the
 * row's fields, fills the views, then attaches listeners that carry the row's values back to the
 * host. Images always come from the same app folder, whatever the row contains.
 */
package com.telvira.xiaojuzi.adapter;

import static android.content.Context.MODE_PRIVATE;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvira.xiaojuzi.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumOfficialAdapter extends RecyclerView.Adapter<ForumOfficialAdapter.MyViewHolder> {

    /**
     * Backing rows; its size is the item count, so the host must notify the adapter after changing
     * it.
     */
    ArrayList<JSONObject> official;
    Activity activity;
    String MY_PREFS_NAME;
    /**
     * Holds the last value read by getUserID; it starts at 0.
     */
    int id;
    /**
     * Null until setOnClick is called; every click listener dereferences it.
     */
    OnItemClick onItemClick;

    public ForumOfficialAdapter(ArrayList<JSONObject> official, Activity activity) {
        this.official = official;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ForumOfficialAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached to the parent here; RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forumofficial, parent , false);
        return new ForumOfficialAdapter.MyViewHolder(view);
    }

    public void setOnClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public void onBindViewHolder(@NonNull ForumOfficialAdapter.MyViewHolder holder, int position) {
        // Any missing key, wrong type or empty count array throws JSONException, which stops the
        // bind at that step. The trace is printed, and views not yet set keep their values from an
        // earlier row.
        try {
            holder.official_message.setText(official.get(position).getString("topic_name"));
            String topicname = official.get(position).getString("topic_name");
            String vips = official.get(position).getString("vip_status");
            String title = official.get(position).getString("topic_title");
            JSONArray jsonArray = official.get(position).getJSONArray("total post");
            String username = official.get(position).getString("username");
            String description = official.get(position).getString("description");

            // Counts are single-element arrays whose first entry holds the number; an empty array
            // throws here.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            String getpost = activity.getString(R.string.posts);
            String postCount = jsonObject.getString("post");
            Log.e("pttt",postCount);
            // A post value of "5" and a label of "posts" display as "5 posts".
            holder.post.setText(postCount+" "+getpost);
            JSONArray jsonArrayf = official.get(position).getJSONArray("total followers");
            JSONObject jsonObjectf = jsonArrayf.getJSONObject(0);
            // Read only to pass to the item callback; the row does not display followers.
            String followCount = jsonObjectf.getString(" followers");
            JSONArray jsonArraycm = official.get(position).getJSONArray("total comments");
            JSONObject jsonObjectcm = jsonArraycm.getJSONObject(0);
            String commentCount = jsonObjectcm.getString("comments");
            Log.e("flll",commentCount);
            String getreplies = activity.getString(R.string.replies);
            holder.replies.setText(commentCount+" "+getreplies);

            // These are final so the anonymous listeners below can capture them. getInt throws if
            // follow_status is missing or non-numeric, and 1 means followed.
            final int statusf = official.get(position).getInt("follow_status");
            final  String topic_id = official.get(position).getString("id");
            final  String created_by = official.get(position).getString("created_by");
            Log.e("status", String.valueOf(statusf));
            // Both buttons are set in each branch because recycled holders keep their old
            // visibility.
            if (statusf==1){
                holder.follow.setVisibility(View.GONE);
                holder.followss.setVisibility(View.VISIBLE);

            }else {
                holder.followss.setVisibility(View.GONE);
                holder.follow.setVisibility(View.VISIBLE);

            }

            // Unlike the community adapter, which checks role, every official topic takes both
            // images from the app folder. The header URL is not shown and only goes to the
            // callback.
            final String imagejoin = "http://forum-server.example/Sandbox/eventapp/app/"+official.get(position).getString("cover_image");
            Glide.with(activity).load(imagejoin).into(holder.official_icon);
            final String imageheader = "http://forum-server.example/Sandbox/eventapp/app/"+official.get(position).getString("header_image");
            // The new listener replaces any listener from a previous bind, so a tap reports the
            // data of the row currently bound.
            holder.official_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.onItemClick(username,description,statusf,followCount,imagejoin,imageheader,title,topic_id,topicname,created_by,vips);
                }
            });


            // Both buttons send the same ids to onFollowClick; the receiver decides whether the
            // action follows or unfollows.
            holder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    onItemClick.onFollowClick(topic_id,created_by);

                }
            });
            holder.followss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.onFollowClick(topic_id,created_by);
                }
            });




        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return official.size();

    }

    /**
     * Looks up each row view once per inflated layout, so later binds reuse the references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView official_message, replies, post,follow,followss;
        CircleImageView official_icon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            official_message = itemView.findViewById(R.id.official_message);
            replies = itemView.findViewById(R.id.replies);
            post = itemView.findViewById(R.id.post);
            follow = itemView.findViewById(R.id.follow);
            official_icon = itemView.findViewById(R.id.official_icon);
            followss = itemView.findViewById(R.id.followss);

        }
    }
    /**
     * Reads the integer stored under "ID" in the preferences file named by MY_PREFS_NAME,
     * defaulting to 0 when the key is absent. The value is kept in id, so if the read throws, the
     * previous id is returned (0 at first).
     */
    private int getUserID() {
        try {
            SharedPreferences prefs = activity.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
            id = prefs.getInt("ID", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
    /**
     * onItemClick receives every field read for the tapped row; onFollowClick receives only the
     * topic id and creator.
     */
    public interface OnItemClick{
        void onItemClick(String username,String description,int follow_status,String followers,String imgurl,String headerimgurl,String title, String topic_id,String topicname,String created_by, String vipstatus);
        void onFollowClick(String topic_id,String created_by);
    }
}
