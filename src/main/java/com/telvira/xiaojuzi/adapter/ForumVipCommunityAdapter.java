/*
 * Binds VIP community topics, each a JSON object, to RecyclerView rows showing the topic name, an
 * image, post and reply counts, and a follow or followed button. The host supplies the list and
 * activity and registers an OnItemClick through setOnClick before taps, since listeners call it
 * without a check. Binding reads the row's fields, fills the views, then attaches listeners that
 * pass the row's values out. Two things differ from the other topic adapters: follow_status is
 * read leniently, and the row icon shows the header image rather than the cover.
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

public class ForumVipCommunityAdapter extends RecyclerView.Adapter<ForumVipCommunityAdapter.MyViewHolder> {
    /**
     * Backing rows; getItemCount returns its size, so the host must notify the adapter after
     * changing it.
     */
    ArrayList<JSONObject> vip;
    Activity activity;
    /**
     * Null until setOnClick is called; dereferenced on every click.
     */
    OnItemClick onItemClick;



    public ForumVipCommunityAdapter(ArrayList<JSONObject> vip, Activity activity) {
        this.vip = vip;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ForumVipCommunityAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false; RecyclerView attaches the row when it is laid out.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forumvipvommunity, parent, false);
        return new ForumVipCommunityAdapter.MyViewHolder(view);
    }
    public void setOnClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }


    @Override
    public void onBindViewHolder(@NonNull ForumVipCommunityAdapter.MyViewHolder holder, int position) {
        // A missing key, a wrong type or an empty count array throws JSONException and halts
        // binding there, leaving the remaining views as a recycled holder last had them.
        try {
            holder.official_message.setText(vip.get(position).getString("topic_name"));
            String topicname = vip.get(position).getString("topic_name");
            String title = vip.get(position).getString("topic_title");
            String vips = vip.get(position).getString("vip_status");
            JSONArray jsonArray = vip.get(position).getJSONArray("total post");
            String username = vip.get(position).getString("username");
            String description = vip.get(position).getString("description");
            String created_by = vip.get(position).getString("created_by");
            // Counts arrive as single-element arrays; index 0 holds the value, and an empty array
            // throws.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            String getpost = activity.getString(R.string.posts);
            String postCount = jsonObject.getString("post");
            Log.e("pttt",postCount);
            // With a post value of "3" and a label of "posts", the row reads "3 posts".
            holder.post.setText(postCount+" "+getpost);
            JSONArray jsonArraycm = vip.get(position).getJSONArray("total comments");
            JSONObject jsonObjectcm = jsonArraycm.getJSONObject(0);
            String commentCount = jsonObjectcm.getString("comments");
            JSONArray jsonArrayf = vip.get(position).getJSONArray("total followers");
            JSONObject jsonObjectf = jsonArrayf.getJSONObject(0);
            // Only forwarded to the item callback; the row does not show followers.
            String followCount = jsonObjectf.getString(" followers");
            Log.e("flll",commentCount);
            String getreplies = activity.getString(R.string.replies);
            holder.replies.setText(commentCount+" "+getreplies);
            final String topic_id = vip.get(position).getString("id");
            // A null or non-numeric follow_status reads as 0, not followed.
            final  int statusf = vip.get(position).optInt("follow_status");
            // Each branch sets both buttons, because recycled holders keep the visibility from
            // their previous row.
            if (statusf==1){
                holder.follow.setVisibility(View.GONE);
                holder.followss.setVisibility(View.VISIBLE);

            }else {
                holder.followss.setVisibility(View.GONE);
                holder.follow.setVisibility(View.VISIBLE);


            }

            // Both URLs join a fixed base with the relative file names from the row.
            final String imagejoin = "http://forum-server.example/Sandbox/eventapp/app/"+vip.get(position).getString("cover_image");
            final String imageheader = "http://forum-server.example/Sandbox/eventapp/app/"+vip.get(position).getString("header_image");
            // The icon loads the header image; the cover URL in imagejoin is only passed to the
            // callback.
            Glide.with(activity).load(imageheader).into(holder.official_icon);
            // Logs both URLs on each tap, then forwards the row's captured values; rebinding
            // replaces this listener with one for the new row.
            holder.official_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("imageheader",imageheader);
                    Log.e("imagejoin",imagejoin);
                    onItemClick.onItemClick(username,description,statusf,followCount,imagejoin,imageheader,title,topic_id,topicname,created_by,vips);
                }
            });
            // Both buttons report the same ids to onFollowvipClick; the receiver decides whether
            // the action follows or unfollows.
            holder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.onFollowvipClick(topic_id,created_by);

                }
            });
            holder.followss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.onFollowvipClick(topic_id,created_by);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return vip.size();
    }

    /**
     * Resolves the row's views once per inflated layout, so they can be reused across binds.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView official_message, replies, post,follow,followss;
        CircleImageView official_icon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            official_message = itemView.findViewById(R.id.official_message);
            replies = itemView.findViewById(R.id.replies);
            post = itemView.findViewById(R.id.post);
            follow  = itemView.findViewById(R.id.follow);
            official_icon = itemView.findViewById(R.id.official_icon);
            followss = itemView.findViewById(R.id.followss);
        }
    }
    /**
     * onItemClick receives all fields read for the tapped row in the listed order;
     * onFollowvipClick receives only the topic id and creator.
     */
    public interface OnItemClick{
        void onItemClick(String username,String description,int statusfollow, String followCount,String imqgeUrl,String imageheader,String title,String topic_id,String topicname,String created_by,String vipstatus);
        void onFollowvipClick(String topic_id,String created_by);
    }
}
