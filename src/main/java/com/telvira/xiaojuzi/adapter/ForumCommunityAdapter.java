/*
 * Binds a list of topic JSON objects to RecyclerView rows, each showing the topic name, cover
 * image, post and reply counts, and a follow or followed button. The host passes the list and
 * activity to the constructor and must register an OnItemClick through setOnClick before any row
 * is tapped, since every listener calls it directly. Each bind reads the row's fields up front,
 * sets the views, then attaches click listeners that capture that row's values and hand them to
 * the callback. The adapter keeps no follow state of its own; it only mirrors follow_status from
 * the data.
 */
package com.telvira.xiaojuzi.adapter;

import android.app.Activity;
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

public class ForumCommunityAdapter extends RecyclerView.Adapter<ForumCommunityAdapter.MyViewHolder> {
    /**
     * Backing rows, one JSON object per topic; getItemCount reports this list's size, so the host
     * must call the adapter's notify methods after changing it.
     */
    ArrayList<JSONObject> community;
    /**
     * Used as Glide's load context and to look up the localized posts and replies labels.
     */
    Activity activity;
    /**
     * Null until setOnClick is called; the listeners set in onBindViewHolder dereference it on
     * every click.
     */
    OnItemClick onItemClick;

    public ForumCommunityAdapter(ArrayList<JSONObject> community, Activity activity) {
        this.community = community;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ForumCommunityAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_followcommunity, parent, false);
        return new ForumCommunityAdapter.MyViewHolder(view);
    }

    public void setOnClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public void onBindViewHolder(@NonNull ForumCommunityAdapter.MyViewHolder holder, int position) {
        // A missing key, a wrong type or an empty count array throws JSONException and ends the
        // bind at that step. The trace is printed, and the row keeps whatever text, visibility and
        // listeners it already had, including any left from a recycled earlier row.
        try {
            holder.official_message.setText(community.get(position).getString("topic_name"));
            String topicname = community.get(position).getString("topic_name");
            String title = community.get(position).getString("topic_title");
            String vips = community.get(position).getString("vip_status");
            // Each count arrives wrapped in an array whose first element holds the number, so it
            // is read from index 0; an empty array throws.
            JSONArray jsonArray = community.get(position).getJSONArray("total post");
            String username = community.get(position).getString("username");
            String description = community.get(position).getString("description");
            String created_by = community.get(position).getString("created_by");

            JSONObject jsonObject = jsonArray.getJSONObject(0);
           String postCount = jsonObject.getString("post");
            Log.e("pttt",postCount);
            // Count and label are joined with a space: a post value of "12" and a label of "posts"
            // show as "12 posts".
            String postsLabel = " "+activity.getString(R.string.posts);
            holder.post.setText(postCount+postsLabel);
            JSONArray jsonArraycm = community.get(position).getJSONArray("total comments");
            JSONObject jsonObjectcm = jsonArraycm.getJSONObject(0);
            String commentCount = jsonObjectcm.getString("comments");
            Log.e("flll",commentCount);
            JSONArray jsonArrayf = community.get(position).getJSONArray("total followers");
            JSONObject jsonObjectf = jsonArrayf.getJSONObject(0);
            // The follower count is not shown in the row; it only travels to the item callback.
            String followCount = jsonObjectf.getString(" followers");
            String repliesLabel = " "+activity.getString(R.string.replies);
            holder.replies.setText(commentCount+repliesLabel);

            // role decides which image folder is used below; getString throws if it is absent, so
            // every row needs one.
            String role = community.get(position).getString("role");
            String topic_id = community.get(position).getString("id");
            // getInt accepts a number or a numeric string. A value of 1 means the user already
            // follows the topic; any other number means they do not.
            int statusf = community.get(position).getInt("follow_status");

            // Both branches set both buttons because a recycled holder keeps the visibility from
            // its previous row, so exactly one button ends up visible.
            if (statusf==1){
                holder.follow.setVisibility(View.GONE);
                holder.followss.setVisibility(View.VISIBLE);

            }else {
                holder.followss.setVisibility(View.GONE);
                holder.follow.setVisibility(View.VISIBLE);

            }
            // Images of user-created topics are served from the app/ subfolder
            if (role.equals("User")){
                // Both URLs join a fixed base with the relative file names; only the cover is
                // displayed, and the header URL is passed to the callback.
                final String imagejoin = "http://forum-server.example/Sandbox/eventapp/app/"+community.get(position).getString("cover_image");
                final String imageheader = "http://forum-server.example/Sandbox/eventapp/app/"+community.get(position).getString("header_image");
                Log.e("imagecommunity",imagejoin);
                Glide.with(activity).load(imagejoin).into(holder.official_icon);
                // The listener closes over this row's values, and rebinding replaces it, so a
                // recycled holder reports the row it currently shows.
                holder.official_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClick.onItemClick(username,description,statusf,followCount,imagejoin,imageheader,title,topic_id,topicname,created_by,vips);
                    }
                });
            }else {
                final String imagejoin = "http://forum-server.example/Sandbox/eventapp/"+community.get(position).getString("cover_image");
                final String imageheader = "http://forum-server.example/Sandbox/eventapp/"+community.get(position).getString("header_image");
                Log.e("imagecommunity",imagejoin);
                Glide.with(activity).load(imagejoin).into(holder.official_icon);
                holder.official_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClick.onItemClick(username,description,statusf,followCount,imagejoin,imageheader,title,topic_id,topicname,created_by,vips);
                    }
                });
            }

            // The follow and followed buttons call the same callback with the same ids; choosing
            // between follow and unfollow is left to the receiver.
            holder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.onFollowcommunityClick(topic_id,created_by);

                }
            });
            holder.followss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.onFollowcommunityClick(topic_id,created_by);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return community.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView official_message, replies, post,follow,followss;
        CircleImageView official_icon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            official_message = itemView.findViewById(R.id.official_message);
            replies = itemView.findViewById(R.id.replies);
            post = itemView.findViewById(R.id.post);
            follow=itemView.findViewById(R.id.follow);
            official_icon = itemView.findViewById(R.id.official_icon);
            followss = itemView.findViewById(R.id.followss);
        }
    }

    /**
     * onItemClick receives every field read for the tapped row in the listed order;
     * onFollowcommunityClick receives only the topic id and creator.
     */
    public interface OnItemClick {
        void onItemClick(String username,String description,int statusfollow, String followCount,String imqgeUrl,String imageheader,String title,String topic_id,String topicname,String created_by,String vipstatus);
        void onFollowcommunityClick(String topic_id,String created_by);
    }
}
