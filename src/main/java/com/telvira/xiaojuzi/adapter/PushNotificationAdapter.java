/*
 * Shows a list of notification JSON objects in a RecyclerView, one row per entry, with an avatar,
 * the English description and a view button. onCreateViewHolder inflates the row and MyViewHolder
 * caches its three views. onBindViewHolder reads the entry's "Notification" object and the first
 * element of its "Post Data" array, then gives the button a listener chosen by the notification's
 * "type" string. Each listener calls the OnItemClick callback without a null check, so setOnClick
 * has to be called before any button is tapped.
 */
package com.telvira.xiaojuzi.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvira.xiaojuzi.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationAdapter   extends RecyclerView.Adapter <PushNotificationAdapter.MyViewHolder>{

    /**
     * Receives button taps; it is set only through setOnClick, never by the constructor.
     */
    OnItemClick onItemClick;
    int id;
    String MY_PREFS_NAME;
    /**
     * Backing list, kept by reference; each element must hold a "Notification" object, and its
     * size is the row count.
     */
    ArrayList<JSONObject> pushnotification;
    Activity activity;
    /**
     * Prefix joined directly to each notification's "userimage" value, with no separator added.
     */
    String url="http://events-sandbox.example/Sandbox/eventapp/";

    /**
     * The click callback is not set here; it comes later through setOnClick.
     */
    public PushNotificationAdapter(ArrayList<JSONObject> pushnotification, Activity activity){
        this.pushnotification = pushnotification;
        this.activity=activity;

    }

    @Override
    public PushNotificationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pushnotification, parent, false);
        return new PushNotificationAdapter.MyViewHolder(view);

    }

    /**
     * Only onViewClick receives post details; every other action gets just the notification id.
     */
    public interface OnItemClick {
        void onViewClick(String n_id,String topic_id,String post_id,String post_type,String posted_by);
        void onDeleteClick(String n_id);
        void onDeletePostClick(String n_id);
        void onTopicClick(String n_id);
        void onVipClick(String n_id);
        void onRejectClick(String n_id);
    }

    public void setOnClick(PushNotificationAdapter.OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {

        CircleImageView itemNotificationImg;
        TextView itemNotificationContent;
        ImageView itemNotificationViewBtn;
        public MyViewHolder(View itemView) {
            super(itemView);

            itemNotificationImg = itemView.findViewById(R.id.itemNotificationImg);
            itemNotificationContent = itemView.findViewById(R.id.itemNotificationContent);
            itemNotificationViewBtn =itemView.findViewById(R.id.itemNotificationViewBtn);

        }
    }

    @Override
    public void onBindViewHolder(PushNotificationAdapter.MyViewHolder holder, int position) {
        // A missing key or an empty "Post Data" array throws at the failing read. Views already
        // set keep their new values, and the rest, including the button listener, stay as the
        // recycled holder left them.
        try {
            JSONObject jsonObject = pushnotification.get(position).getJSONObject("Notification");
            String userImage = jsonObject.getString("userimage");
            // With "userimage" equal to "a.png", the loaded address is the url prefix followed by
            // "a.png".
            String imgurl= url+userImage;
            Glide.with(activity).load(imgurl).into(holder.itemNotificationImg);
            Log.e("img",imgurl);
            holder.itemNotificationContent.setText(jsonObject.getString("des_eng"));
            final String notificationType = jsonObject.getString("type");
            Log.e("posttype",notificationType);
            JSONArray jsonArray= jsonObject.getJSONArray("Post Data");
            Log.e("Add Post User array", String.valueOf(jsonArray));
            // Only the first post in the array is used; an empty array throws JSONException here.
            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
            final  String postid = jsonObject1.getString("id");
            final String topicid = jsonObject1.getString("topic_id");
            final  String posttype = jsonObject1.getString("post_type");
            final String postedby = jsonObject1.getString("posted_by");
            // This is the notification's own id, not the post id read above, and it is what every
            // callback receives.
            final String nid = jsonObject.getString("id");

            // Types are matched with exact, case-sensitive equals; a type that matches no branch
            // gets no new listener.
            if (notificationType.equals("Add Post Single Comment"))
            {
                // The anonymous listeners capture the final locals, so a tap reports the values
                // read at bind time.
                holder.itemNotificationViewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onItemClick.onViewClick(nid,topicid,postid,posttype,postedby);
                    }
                });


            }
            else if (notificationType.equals("Add Post Admin"))
            {
                holder.itemNotificationViewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onItemClick.onViewClick(nid,topicid,postid,posttype,postedby);
                    }
                });


            }
            else if (notificationType.equals("Add Post User"))
            {
                holder.itemNotificationViewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onItemClick.onViewClick(nid,topicid,postid,posttype,postedby);
                    }
                });


            }

            else if (notificationType.equals("Post Deleted"))
            {
                // A deleted post sends only the notification id, since there is no post to open.
                holder.itemNotificationViewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onItemClick.onDeletePostClick(nid);
                    }
                });


            }

            else if (notificationType.equals("Add Post Comment"))
            {
                holder.itemNotificationViewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onItemClick.onViewClick(nid,topicid,postid,posttype,postedby);
                    }
                });


            }

            else if (notificationType.equals("Vip Community"))
            {
                // "Vip Community" and "Community" both route to onTopicClick.
                holder.itemNotificationViewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.onTopicClick(nid);
                    }
                });

            }

            else if (notificationType.equals("Topic Deleted"))
            {

                // A deleted topic routes to onDeleteClick, not onDeletePostClick.
                holder.itemNotificationViewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.onDeleteClick(nid);
                    }
                });

            }

            else if (notificationType.equals("Community"))
            {
                holder.itemNotificationViewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.onTopicClick(nid);

                    }
                });

            }
            else if (notificationType.equals("Vip User Reject"))
            {
                // Checked before "Vip User", but equals needs the whole string to match, so the
                // two never collide.
                holder.itemNotificationViewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.onRejectClick(nid);

                    }
                });

            }
            else if (notificationType.equals("Vip User"))
            {
                holder.itemNotificationViewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onItemClick.onVipClick(nid);
                    }
                });

            }


        }
        catch (JSONException e) {
            // The failure is only printed; the row stays in the list and keeps counting in
            // getItemCount.
            e.printStackTrace();

        }
    }

    @Override
    public int getItemCount() {
        // Rows whose JSON fails to parse are still counted.
        return pushnotification.size();
    }
}
