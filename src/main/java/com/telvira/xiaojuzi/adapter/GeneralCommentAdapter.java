/*
 * Turns a list of comment JSON objects into RecyclerView rows. Each row shows the author, date,
 * text, like and dislike counts, and a nested, collapsible list of replies. For each row,
 * onBindViewHolder reads the comment, builds a fresh GeneralSubCommentAdapter over its "Sub
 * comments" array and wires every tap to the OnItemClick callback given through setOnClick, which
 * has to be set before the first tap. Reply deletes are forwarded to the same OnDeleteClick as
 * top-level deletes. Like and dislike taps here only swap icons and colours locally, and the host
 * decides what to send.
 */
package com.telvira.xiaojuzi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.utils.AnimationUtil;
import com.telvira.xiaojuzi.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralCommentAdapter extends RecyclerView.Adapter<GeneralCommentAdapter.MyViewHolder> {

    Context context;
    /**
     * The caller's list, indexed directly by position, so any change to it must be followed by a
     * RecyclerView notify call before the next layout.
     */
    ArrayList<JSONObject> comment;
    /**
     * Replaced with a new list on every bind, so after a bind it holds the replies of the row
     * bound last, not of any fixed row.
     */
    ArrayList<JSONObject> subcomment_list=new ArrayList<>();
    /**
     * Also replaced on every bind and then handed to that row's RecyclerView, so this field only
     * refers to the most recently bound row's reply adapter.
     */
    GeneralSubCommentAdapter generalSubCommentAdapter;
    /**
     * Null until setOnClick runs; every tap listener below calls it without a check.
     */
    OnItemClick onItemClick;

    public GeneralCommentAdapter(ArrayList<JSONObject> comment, Context context) {
        this.comment = comment;
        this.context = context;
    }
    @NonNull
    @Override
    public GeneralCommentAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new GeneralCommentAdapter.MyViewHolder(v);
    }

    public void setOnClick(OnItemClick onItemClick){
        this.onItemClick = onItemClick;
    }

    @Override
    public void onBindViewHolder(@NonNull GeneralCommentAdapter.MyViewHolder holder, int position) {
        // Every getString and getInt below throws JSONException on a missing key, and the catch at
        // the end then skips all later steps, so a recycled row keeps the texts and listeners of
        // whatever it showed before.
        try {
            holder.doneby.setText(comment.get(position).getString("username"));
            holder.donedate.setText(comment.get(position).getString("date"));
            String userId = comment.get(position).getString("user_id");
            // A fresh list per bind keeps this row's replies from being shared with the adapter of
            // a row bound earlier.
            subcomment_list = new ArrayList<>();
            JSONArray subcomment = comment.get(position).getJSONArray("Sub comments");
            int size = subcomment.length();
            holder.countreply.setText(String.valueOf(size));
            Log.e("size", String.valueOf(size));
            // Each reply object is copied in order, e.g. a three-element array gives a three-item
            // list and countreply shows "3".
            for (int i = 0; i < subcomment.length(); i++) {
                JSONObject subcommentData = subcomment.getJSONObject(i);
                subcomment_list.add(subcommentData);
            }
            Log.e("subcomment_list", String.valueOf(subcomment_list));
            // A new layout manager and adapter are set on each bind because the holder may be
            // recycled from a row with different replies.
            holder.recycler_sub.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            generalSubCommentAdapter = new GeneralSubCommentAdapter(subcomment_list, context);
            holder.recycler_sub.setAdapter(generalSubCommentAdapter);
            generalSubCommentAdapter.notifyDataSetChanged();

            // A delete tap on a reply reaches the host as OnDeleteClick with the reply's id, so
            // both levels are deleted through one callback.
            generalSubCommentAdapter.setOnClick(new GeneralSubCommentAdapter.OnItemClick() {
                @Override
                public void OnSubDeleteClick(String commentid) {
                    onItemClick.OnDeleteClick(commentid);
                }
            });

            // The expand header is shown and made clickable only when there is at least one reply;
            // with zero replies both header and list are hidden so a recycled row stops showing
            // old replies.
            if (size!=0) {
                holder.subcommentview.setVisibility(View.VISIBLE);
                holder.subcommentview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A hidden list is expanded through AnimationUtil and then through this
                        // adapter's setVisible, which sets it VISIBLE and starts slide_down; a
                        // shown list is collapsed through AnimationUtil.
                        if (holder.subdataview.getVisibility() == View.GONE) {
                            AnimationUtil.getInstance()
                                    .setVisible(holder.subdataview, context.getApplicationContext());
                            GeneralCommentAdapter.this.setVisible(holder.subdataview);
                        } else {
                            AnimationUtil.getInstance()
                                    .setGone(holder.subdataview, context.getApplicationContext());

                        }
                    }
                });
            }else {
                holder.subcommentview.setVisibility(View.GONE);
                holder.subdataview.setVisibility(View.GONE);
            }

            // Only element 0 of "Likes" is read. A missing or empty array, or a missing count,
            // shows 0, so the rest of the row is still bound.
            // The count stays a string and goes into replycount unchanged, so replycount shows
            // likes even though its name says replies.
            String likecount = AppUtils.firstCount(comment.get(position), "Likes", "likes");
            holder.replycount.setText(likecount);
            // Dislikes are read the same way from the "dislikes" array and its "dislikes" key.
            String dislikecount = AppUtils.firstCount(comment.get(position), "dislikes", "dislikes");
            holder.dislikecount.setText(dislikecount);



            holder.descriptiondata.setText(comment.get(position).getString("comments"));
            String topicid = comment.get(position).getString("topic_id");
            String postid = comment.get(position).getString("post_id");
            String postedby = comment.get(position).getString("posted_by");
            String commentid = comment.get(position).getString("id");
            // These flags are required; a comment lacking either stops binding here, before any
            // click listener is set.
            int likestatus = comment.get(position).getInt("Like status");
            int dislikestatus = comment.get(position).getInt("Dislike status");

            // Icons are swapped only when the current visibility is the opposite one, e.g. status
            // 1 on a row showing like hides like, shows liked and turns the count green; a row
            // already showing liked is left as it is.
            if (likestatus==1){
                if (holder.like.getVisibility() == View.VISIBLE) {
                    holder.like.setVisibility(View.GONE);
                    holder.liked.setVisibility(View.VISIBLE);
                    holder.replycount.setTextColor(Color.GREEN);
                }
            }else {
                if (holder.liked.getVisibility() == View.VISIBLE) {
                    holder.liked.setVisibility(View.GONE);
                    holder.like.setVisibility(View.VISIBLE);
                    holder.replycount.setTextColor(Color.BLACK);
                }
            }

            // The else branch restores the dislike icon but leaves dislikecount's colour as it
            // was.
            if (dislikestatus==1){
                if (holder.dislike.getVisibility() == View.VISIBLE) {
                    holder.dislike.setVisibility(View.GONE);
                    holder.disliked.setVisibility(View.VISIBLE);
                    holder.dislikecount.setTextColor(Color.RED);
                }
            }else {
                if (holder.disliked.getVisibility() == View.VISIBLE) {
                    holder.disliked.setVisibility(View.GONE);
                    holder.dislike.setVisibility(View.VISIBLE);
                }
            }


            // The delete control is shown only when the session's "userID" string equals this
            // comment's "user_id".
            if (HanlinSession.getInstance(context).getString("userID").equals(userId)){
                holder.delete.setVisibility(View.VISIBLE);
            }else {
                holder.delete.setVisibility(View.GONE);
            }

            // topicid, postid, commentid and postedby are locals of this bind, so each listener
            // reports the ids of the comment it was bound with.
            holder.reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.OnReplyClick(topicid,postid, commentid,postedby);
                }
            });

            // The liked state is shown at once without waiting for any reply from the host; the
            // count text stays as bound.
            holder.like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.OnLikeClick(topicid,postid, commentid,postedby);
                    holder.like.setVisibility(View.GONE);
                    holder.liked.setVisibility(View.VISIBLE);
                    holder.replycount.setTextColor(Color.GREEN);
                    holder.dislikecount.setTextColor(Color.BLACK);
                }
            });

            // Un-liking sends the same OnLikeClick as liking, so only the icon shown tells the two
            // apart.
            holder.liked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.OnLikeClick(topicid,postid, commentid,postedby);
                    holder.liked.setVisibility(View.GONE);
                    holder.like.setVisibility(View.VISIBLE);
                    holder.replycount.setTextColor(Color.BLACK);
                }
            });

            // Disliking resets the like count's colour to black but does not switch the like icon
            // back.
            holder.dislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.OnDislikeClick(topicid,postid, commentid,postedby);
                    holder.dislike.setVisibility(View.GONE);
                    holder.disliked.setVisibility(View.VISIBLE);
                    holder.dislikecount.setTextColor(Color.RED);
                    holder.replycount.setTextColor(Color.BLACK);
                }
            });

            // Un-disliking sends the same OnDislikeClick as disliking and restores the dislike
            // icon.
            holder.disliked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick.OnDislikeClick(topicid,postid, commentid,postedby);
                    holder.disliked.setVisibility(View.GONE);
                    holder.dislike.setVisibility(View.VISIBLE);
                    holder.replycount.setTextColor(Color.BLACK);
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the comment id goes to the host; the row is not removed here.
                    onItemClick.OnDeleteClick(commentid);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One row per comment object in the shared list.
        return comment.size();
    }

    /**
     * Looks up each child view once per inflated row so rebinding reuses them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView doneby,donedate,dislikecount,replycount,descriptiondata,reply;
        TextView  like, dislike,countreply,delete,liked,disliked;
        RecyclerView recycler_sub;
        LinearLayout subcommentview,subdataview;
        public MyViewHolder(View itemView) {
            super(itemView);
            doneby = itemView.findViewById(R.id.doneby);
            donedate = itemView.findViewById(R.id.donedate);
            dislikecount = itemView.findViewById(R.id.dislikecount);
            replycount = itemView.findViewById(R.id.replycount);
            descriptiondata = itemView.findViewById(R.id.descriptiondata);
            reply = itemView.findViewById(R.id.reply);
            like = itemView.findViewById(R.id.like);
            dislike = itemView.findViewById(R.id.dislike);
            recycler_sub=itemView.findViewById(R.id.recycler_sub);
            subcommentview=itemView.findViewById(R.id.subcommentview);
            countreply=itemView.findViewById(R.id.countreply);
            subdataview=itemView.findViewById(R.id.subdataview);
            delete = itemView.findViewById(R.id.delete);
            liked = itemView.findViewById(R.id.liked);
            disliked = itemView.findViewById(R.id.disliked);
        }
    }

    /**
     * Host callbacks; the ids are passed as the strings read from the comment JSON.
     */
    public interface OnItemClick{
        void OnReplyClick(String topicid,String postid,String commentid, String postedby);
        void OnLikeClick(String topicid,String postid,String commentid, String postedby);
        void OnDislikeClick(String topicid,String postid,String commentid, String postedby);
        void OnDeleteClick(String commentid);
    }

    /**
     * The view is made VISIBLE before the slide_down animation starts, so the animation plays on a
     * shown view; the listener does nothing on end.
     */
    private void setVisible(View v) {
        v.setVisibility(View.VISIBLE);

        Animation animationSlideDown = AnimationUtils.loadAnimation(context.getApplicationContext(),
                R.anim.slide_down);
        animationSlideDown.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {


            }
        });
        v.startAnimation(animationSlideDown);
    }

    /**
     * The view stays visible while slide_up plays and is set GONE only when the animation ends, so
     * the collapse is seen.
     */
    private void setGone (final View v){
        Animation animationSlideUp = AnimationUtils.loadAnimation(context.getApplicationContext(),
                R.anim.slide_up);
        animationSlideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        v.startAnimation(animationSlideUp);
    }



}
