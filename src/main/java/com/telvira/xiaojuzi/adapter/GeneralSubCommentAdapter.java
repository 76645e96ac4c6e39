/*
 * Turns a list of reply JSON objects into rows showing the author, date, text and like and dislike
 * counts. Unlike the parent adapter, like and dislike taps post to the server directly through the
 * likecomment and dislikecomment AsyncTasks and at once adjust the shown counts by parsing the
 * label text. The server's "msg" is then shown as a toast. Delete taps go to the OnItemClick given
 * through setOnClick. Request user ids come from SharedPreferences through getUserID, while delete
 * visibility uses the HanlinSession "userID".
 */
package com.telvira.xiaojuzi.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.helper.UploadMultipart;
import com.telvira.xiaojuzi.session.HanlinSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralSubCommentAdapter extends RecyclerView.Adapter<GeneralSubCommentAdapter.MyViewHolder> {
    /**
     * Used for the session, preferences, toasts and upload requests.
     */
    Context context;
    /**
     * Reply objects in display order, taken as given by the constructor.
     */
    ArrayList<JSONObject> subcomment;
    /**
     * The last value read by getUserID; it starts at 0 and keeps its old value if a read fails.
     */
    int id;
    String MY_PREFS_NAME;
    /**
     * Null until setOnClick runs; the delete listener calls it without a check.
     */
    OnItemClick onItemClick;

    @NonNull
    @Override
    public GeneralSubCommentAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subcomment1, parent, false);
        return new GeneralSubCommentAdapter.MyViewHolder(v);
    }

    public void setOnClick(GeneralSubCommentAdapter.OnItemClick onItemClick){
        this.onItemClick = onItemClick;
    }

    @Override
    public void onBindViewHolder(@NonNull GeneralSubCommentAdapter.MyViewHolder holder, int position) {
        // A missing required key throws JSONException and the catch skips all later steps,
        // listeners included.
        try {
            holder.doneby.setText(subcomment.get(position).getString("username"));
            holder.donedate.setText(subcomment.get(position).getString("date"));
            String userId = subcomment.get(position).getString("user_id");


            // Only element 0 of each array is read. A missing or empty array shows 0, so the rest
            // of the row is still bound.
            JSONArray likesCount = subcomment.get(position).optJSONArray("Sub comments Likes");
            JSONObject like = likesCount == null ? null : likesCount.optJSONObject(0);
            String likecount = String.valueOf(like == null ? 0 : like.optInt("likes"));
            // The value is shown as an int, so a non-numeric count shows 0 and the taps below can
            // parse the label.
            int likecounts = like == null ? 0 : like.optInt("likes");
            holder.replycount.setText(likecount);
            // Same reading as likes, e.g. [{"dislikes":4}] shows "4" and [] shows "0".
            JSONArray dislikesCount = subcomment.get(position).optJSONArray("Sub comments Dislikes");
            JSONObject dislike = dislikesCount == null ? null : dislikesCount.optJSONObject(0);
            String dislikecount = String.valueOf(dislike == null ? 0 : dislike.optInt("dislikes"));
            int dislikecounts = dislike == null ? 0 : dislike.optInt("dislikes");
            holder.dislikecount.setText(dislikecount);



            holder.descriptiondata.setText(subcomment.get(position).getString("comments"));
            String topicid = subcomment.get(position).getString("topic_id");
            String postid = subcomment.get(position).getString("post_id");
            String postedby = subcomment.get(position).getString("posted_by");
            String commentid = subcomment.get(position).getString("id");
            // Both status flags are required; a missing one stops binding here.
            int likestatus = subcomment.get(position).getInt("Like status");
            int dislikestatus = subcomment.get(position).getInt("Dislike status");

            // As in the parent adapter, icons are swapped only when the current visibility is the
            // opposite one, so an already matching row keeps its colour.
            if (likestatus==1){
                if (holder.likes.getVisibility() == View.VISIBLE) {
                    holder.likes.setVisibility(View.GONE);
                    holder.likeds.setVisibility(View.VISIBLE);
                    holder.replycount.setTextColor(Color.GREEN);
                }
            } else {
                if (holder.likeds.getVisibility() == View.VISIBLE) {
                    holder.likeds.setVisibility(View.GONE);
                    holder.likes.setVisibility(View.VISIBLE);
                    holder.replycount.setTextColor(Color.BLACK);
                }
            }

            if (dislikestatus==1){
                if (holder.dislikes.getVisibility() == View.VISIBLE) {
                    holder.dislikes.setVisibility(View.GONE);
                    holder.dislikeds.setVisibility(View.VISIBLE);
                    holder.dislikecount.setTextColor(Color.RED);
                }
            }else {
                if (holder.dislikeds.getVisibility() == View.VISIBLE) {
                    holder.dislikeds.setVisibility(View.GONE);
                    holder.dislikes.setVisibility(View.VISIBLE);
                    holder.dislikecount.setTextColor(Color.BLACK);
                }
            }

            // The request is started first and the labels change at once, without waiting for the
            // server. Example: likes "5", dislikes "2" with disliked shown; a tap gives dislikes
            // "1", likes "6", the liked icon and a green like count.
            holder.likes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new GeneralSubCommentAdapter.likecomment().execute(topicid,postid,commentid,postedby);
                    // An active dislike is undone first, lowering its label by one; parsing relies
                    // on the label holding an integer, as bind sets it.
                    if (holder.dislikeds.getVisibility() == View.VISIBLE) {
                        holder.dislikeds.setVisibility(View.GONE);
                        holder.dislikes.setVisibility(View.VISIBLE);
                        int dislikes = Integer.parseInt(holder.dislikecount.getText().toString()) - 1;
                        holder.dislikecount.setText(String.valueOf(dislikes));
                    }
                    // The like count rises by one only if the like icon was still showing, so the
                    // icon state guards against double counting.
                    if (holder.likes.getVisibility() == View.VISIBLE) {
                        holder.likes.setVisibility(View.GONE);
                        holder.likeds.setVisibility(View.VISIBLE);
                        holder.dislikeds.setVisibility(View.GONE);
                        holder.dislikes.setVisibility(View.VISIBLE);
                        int likes = Integer.parseInt(holder.replycount.getText().toString()) + 1;
                        holder.replycount.setText(String.valueOf(likes));
                    }
                    // Liked is shown and the count turned green even when the block above did not
                    // run.
                    holder.likeds.setVisibility(View.VISIBLE);
                    holder.replycount.setTextColor(Color.GREEN);
                }
            });

            // Un-liking sends the same like request and lowers the label by one, e.g. "6" becomes
            // "5"; the count's colour is not changed.
            holder.likeds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new GeneralSubCommentAdapter.likecomment().execute(topicid,postid,commentid,postedby);
                    if (holder.likeds.getVisibility() == View.VISIBLE) {
                        holder.likeds.setVisibility(View.GONE);
                        holder.likes.setVisibility(View.VISIBLE);
                        int likes = Integer.parseInt(holder.replycount.getText().toString()) - 1;
                        holder.replycount.setText(String.valueOf(likes));
                    }
                }
            });

            // Disliking undoes an active like first, e.g. likes "6" to "5", then raises dislikes,
            // e.g. "1" to "2"; no colours are changed here.
            holder.dislikes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    new GeneralSubCommentAdapter.dislikecomment().execute(topicid,postid,commentid,postedby);
                    if (holder.likeds.getVisibility() == View.VISIBLE) {
                        holder.likeds.setVisibility(View.GONE);
                        holder.likes.setVisibility(View.VISIBLE);
                        int likes = Integer.parseInt(holder.replycount.getText().toString()) - 1;
                        holder.replycount.setText(String.valueOf(likes));
                    }

                    if (holder.dislikes.getVisibility() == View.VISIBLE) {
                        holder.dislikes.setVisibility(View.GONE);
                        holder.dislikeds.setVisibility(View.VISIBLE);
                        int dislikes = Integer.parseInt(holder.dislikecount.getText().toString()) + 1;
                        holder.dislikecount.setText(String.valueOf(dislikes));
                    }
                }
            });

            // Un-disliking sends the same dislike request and lowers the dislike label by one.
            holder.dislikeds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    new GeneralSubCommentAdapter.dislikecomment().execute(topicid,postid,commentid,postedby);
                    if (holder.dislikeds.getVisibility() == View.VISIBLE) {
                        holder.dislikeds.setVisibility(View.GONE);
                        holder.dislikes.setVisibility(View.VISIBLE);
                        int dislikes = Integer.parseInt(holder.dislikecount.getText().toString()) - 1;
                        holder.dislikecount.setText(String.valueOf(dislikes));
                    }


                }
            });
            holder.deletes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the id is passed on; the parent adapter forwards it as OnDeleteClick.
                    onItemClick.OnSubDeleteClick(commentid);
                }
            });

            // Delete is offered only on replies whose "user_id" matches the session "userID"
            // string.
            if (HanlinSession.getInstance(context).getString("userID").equals(userId)){
                holder.deletes.setVisibility(View.VISIBLE);
            }else {
                holder.deletes.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One row per reply object.
        return subcomment.size();
    }

    /**
     * Keeps the given list reference; the parent adapter builds a new list for each bind.
     */
    public GeneralSubCommentAdapter(ArrayList<JSONObject> subcomment, Context context) {
        this.subcomment = subcomment;
        this.context = context;
    }

    /**
     * Uses the same view ids as the parent row; replycount holds the like count.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView doneby,donedate,dislikecount,replycount,descriptiondata,reply;
        TextView  likes, dislikes,deletes,likeds,dislikeds;
        RecyclerView recycler_sub;
        public MyViewHolder(View itemView) {
            super(itemView);
            doneby = itemView.findViewById(R.id.doneby);
            donedate = itemView.findViewById(R.id.donedate);
            dislikecount = itemView.findViewById(R.id.dislikecount);
            replycount = itemView.findViewById(R.id.replycount);
            descriptiondata = itemView.findViewById(R.id.descriptiondata);
            likes = itemView.findViewById(R.id.like);
            dislikes = itemView.findViewById(R.id.dislike);
            recycler_sub=itemView.findViewById(R.id.recycler_sub);
            deletes = itemView.findViewById(R.id.delete);
            likeds = itemView.findViewById(R.id.liked);
            dislikeds = itemView.findViewById(R.id.disliked);
        }
    }

    /**
     * Reads the int "ID" with default 0 from the preferences named by MY_PREFS_NAME; any exception
     * is printed and the previous id is returned. It is called from doInBackground, off the main
     * thread.
     */
    private int getUserID() {
        try {
            SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            id = (prefs.getInt("ID", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Posts a like for one reply; execute must get topicid, postid, commentid and postedby in that
     * order.
     */
    class likecomment extends AsyncTask<String, Void, String> {
        HashMap<String, String> map;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // A new map on each run holds the form fields for this request.
            map = new HashMap<>();
            // The int id is sent as its decimal string, e.g. 0 becomes "0".
            map.put("user_id", "" + getUserID());
            map.put("topic_id", strings[0]);
            map.put("post_id", strings[1]);
            map.put("comment_id", strings[2]);
            map.put("posted_by", strings[3]);
            // The request blocks, which is why it runs in doInBackground; its text reply goes to
            // onPostExecute.
            return new UploadMultipart(context).multipartRequestText("https://app-host.example/eventapp/app/add-comment-like.php", map, "text/*");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            JSONObject object;
            try {
                // onPostExecute runs on the main thread, so the toast can be shown; a reply that
                // isn't JSON or lacks "msg" is only printed, with no toast.
                object = new JSONObject(s);
                String msg = object.getString("msg");
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same fields and flow as likecomment, but posted to the dislike endpoint.
     */
    class dislikecomment extends AsyncTask<String, Void, String> {
        HashMap<String, String> map;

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
            return new UploadMultipart(context).multipartRequestText("https://app-host.example/eventapp/app/add-comment-dislike.php", map, "text/*");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            JSONObject object;
            try {
                // A reply that isn't JSON or lacks "msg" is only printed, with no toast.
                object = new JSONObject(s);
                String msg = object.getString("msg");
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Only deletes are handed to the host; likes and dislikes are sent from this adapter.
     */
    public interface OnItemClick{
        void OnSubDeleteClick(String commentid);
    }

}
