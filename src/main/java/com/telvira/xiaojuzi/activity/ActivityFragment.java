/*
 * Loads a feed of posts from followed topics into a RecyclerView and keeps the profile picture and
 * notification badge current by repeating background requests. onCreateView starts three
 * AsyncTasks on the thread pool (profile, notification count, followed posts), then schedules a
 * Handler runnable that reruns the first two every 5000 ms until onDestroyView removes it. Each
 * task posts a form to a backend script through UploadMultipart, using the user id from getUserID,
 * and parses the JSON reply in the background or in onPostExecute, touching views only on the main
 * thread. Adapter callbacks either start like and dislike tasks or open GeneralCommentActivity
 * with the row's fields.
 */
package com.telvira.xiaojuzi.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.GeneralViewTopicAdapter;
import com.telvira.xiaojuzi.adapter.HomeFollowerPostAdapter;
import com.telvira.xiaojuzi.app.HanlinApplication;
import com.telvira.xiaojuzi.base.BaseActivity;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.dashboard.NotificationFragment;
import com.telvira.xiaojuzi.dashboard.PushNotificationFragment;
import com.telvira.xiaojuzi.forum.GeneralCommentActivity;
import com.telvira.xiaojuzi.forum.UserProfileFragment;
import com.telvira.xiaojuzi.helper.UploadMultipart;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

/**
 * Fragment that shows the posts of followed topics, the profile picture and a notification badge,
 * and polls the profile and the count while its view lives.
 */
public class ActivityFragment extends BaseFragment {
    RecyclerView recycler_viewpost;
    ImageView notificationlink,notify;
    CircleImageView profile;
    UserInformation userInformation;
    HomeFollowerPostAdapter homeFollowerPostAdapter;
    /**
     * Handed once to the adapter; both the clear in onPreExecute and the append in onPostExecute
     * run on the main thread, where the adapter reads it.
     */
    ArrayList<JSONObject> viewfollowpost_list = new ArrayList<>();
    Likeclass likeclass;
    private View rootView;
    GeneralViewTopicAdapter generalViewTopicAdapter;
    Viewfollowtopic viewfollowtopic;
    Dislikeclass dislikeclass;
    private BaseActivity baseActivity;

    /**
     * Holds the last user id read by getUserID; if reading the preferences throws, the previous
     * value (0 at start) is returned instead.
     */
    int id;
    String MY_PREFS_NAME;
    ProgressDialog progressDialog;

    ImageBadgeView badgeView;
    NotificationCount notificationCount;
    HanlinApplication hanlinApplication;
    /**
     * Created in onCreateView on the main thread, so its runnables run there and are allowed to
     * start AsyncTasks.
     */
    Handler pollHandler;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_activity, container, false);
        recycler_viewpost =rootView.findViewById(R.id.recycler_viewpost);
        notificationlink =rootView.findViewById(R.id.notificationlink);
        notify =rootView.findViewById(R.id.notify);
        badgeView=rootView.findViewById(R.id.badge);
        // Kept for the click listeners, which push fragments through BaseActivity.
        baseActivity = (BaseActivity)getActivity();

        // First profile fetch runs at once; the polling below only starts after its first 5000 ms
        // delay.
        userInformation = new UserInformation();
        userInformation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        /** For API call every 5 sec, until the view is destroyed **/
        pollHandler=new Handler();
        // The runnable re-posts itself at the end of each run, so requests repeat every 5000 ms
        // plus run time. Each tick builds fresh task objects because an AsyncTask instance can be
        // executed only once.
        pollHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                userInformation = new UserInformation();
                userInformation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                notificationCount = new NotificationCount();
                notificationCount.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                pollHandler.postDelayed(this, 5000);
            }
        }, 5000);

        // Immediate first count; each tick overwrites this field, so it only references the newest
        // task.
        notificationCount = new NotificationCount();
        notificationCount.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The feed is loaded once per view; the poll never refreshes it.
        viewfollowtopic = new Viewfollowtopic();
        viewfollowtopic.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Viewfollowtopic clears and fills this same list object, so the adapter sees its rows
        // without being given a new list.
        homeFollowerPostAdapter = new HomeFollowerPostAdapter(viewfollowpost_list, getActivity());
        recycler_viewpost.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler_viewpost.setAdapter(homeFollowerPostAdapter);
        notificationlink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.pushFragment(new NotificationFragment(), getString(R.string.notificationFragment), true);
            }
        });
        notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.pushFragment(new PushNotificationFragment(), getString(R.string.notificationFragment), true);
            }
        });
        // Like and dislike pass topic id, post id and poster id in that order, which the tasks
        // read as params[0], params[1] and params[2].
        homeFollowerPostAdapter.setOnClick(new HomeFollowerPostAdapter.OnItemClick() {
            @Override
            public void OnLikeClick(String topicId, String postId, String postedBy) {
                likeclass = new Likeclass();
                likeclass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,topicId,postId,postedBy);
            }

            @Override
            public void OnDisLikeClick(String TID, String PID, String PPBID) {
                dislikeclass = new Dislikeclass();
                dislikeclass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,TID,PID,PPBID);
            }

            @Override
            public void OnListClick(String pic,String cr_name,String d,String descrip,String img,String like,String dislike,String cr_count,String tid,String pid ,String pd,String pby) {
                // Every row field travels as a String extra under these exact keys; note that pd
                // is stored as posttype and pby as postby.
                Intent intent = new Intent(getActivity(), GeneralCommentActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("profilepicture",pic);
                bundle.putString("createdby",cr_name);
                bundle.putString("date",d);
                bundle.putString("description",descrip);
                bundle.putString("posterimage",img);
                bundle.putString("likecount",like);
                bundle.putString("dislikecount",dislike);
                bundle.putString("commentcount",cr_count);
                bundle.putString("topicid",tid);
                bundle.putString("postid",pid);
                bundle.putString("posttype",pd);
                bundle.putString("postby", pby);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // profile is found here, after onCreateView has already started UserInformation, whose
        // result Glide loads into this view.
        profile =rootView.findViewById(R.id.profile);
        hanlinApplication = (HanlinApplication) getActivity().getApplication();
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.pushFragment(new UserProfileFragment(), getString(R.string.notificationFragment), true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The polling started with the view stops with it; a new view starts it again.
        pollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Sends a like for one post. The reply is read as an array whose first element is an array
     * whose first object has msg, i.e. [[{"msg": ...}]]. The message is only compared and logged,
     * and the task returns null, so onPostExecute has nothing to act on; a reply of another shape
     * raises a JSONException that is caught and printed.
     */
    class Likeclass extends AsyncTask<String, Void, ArrayList<JSONObject>> {
        HashMap<String, String> map;String sc;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<JSONObject> doInBackground(String... params) {
            map = new HashMap<>();
            map.put("user_id", "" + getUserID());
            map.put("topic_id", params[0]);
            map.put("post_id", params[1]);
            map.put("posted_by", params[2]);
            Log.i("MAP", "" + map);
            String res = "";
            UploadMultipart multipart = new UploadMultipart(getActivity());
            res = multipart.multipartRequestText("https://backend.example/eventapp/app/add-like.php", map, "text/*");
            Log.e("res", res);
            try {
                JSONArray jsonArray = new JSONArray(res);
                JSONArray jsonArray2 = jsonArray.getJSONArray(0);
                    JSONObject jsonObject2 = jsonArray2.getJSONObject(0);
                    Log.e("like", String.valueOf(jsonObject2));
                    sc =jsonObject2.getString("msg");
                    Log.e("sc", sc);
                    // Exact comparison, including the double space; any other message is logged as
                    // cancelled.
                    if (jsonObject2.getString("msg").equals("liked  Successfully!")) {
                        Log.e("liked", String.valueOf(jsonObject2.getString("msg")));
                    } else {
                        Log.e("liked", "cancelled");
                    }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> result) {
            super.onPostExecute(result);
        }


    }
    /**
     * Same as Likeclass but against the dislike script, with the same param order and the same
     * nested reply shape; the outcome is only logged.
     */
    class Dislikeclass extends AsyncTask<String, Void, ArrayList<JSONObject>> {
        HashMap<String, String> map;String sc;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<JSONObject> doInBackground(String... params) {
            map = new HashMap<>();
            map.put("user_id", "" + getUserID());
            map.put("topic_id", params[0]);
            map.put("post_id", params[1]);
            map.put("posted_by", params[2]);
            Log.i("MAP", "" + map);
            String res = "";
            UploadMultipart multipart = new UploadMultipart(getActivity());
            res = multipart.multipartRequestText("https://backend.example/eventapp/app/add-dislike.php", map, "text/*");
            Log.e("res", res);
            try {
                JSONArray jsonArray = new JSONArray(res);
                JSONArray jsonArray2 = jsonArray.getJSONArray(0);
                JSONObject jsonObject2 = jsonArray2.getJSONObject(0);
                Log.e("like", String.valueOf(jsonObject2));
                sc =jsonObject2.getString("msg");
                Log.e("sc", sc);
                // Exact match with two spaces; anything else logs cancelled.
                if (jsonObject2.getString("msg").equals("Disliked  Successfully!")) {
                    Log.e("liked", String.valueOf(jsonObject2.getString("msg")));
                } else {
                    Log.e("liked", "cancelled");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> result) {
            super.onPostExecute(result);
        }


    }
    /**
     * Reads the int stored under ID in the preferences file named by MY_PREFS_NAME, defaulting to
     * 0 when the key is absent. Any exception is printed and the earlier id is returned. Every
     * task calls this from its background thread.
     */
    private int getUserID() {
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            id = prefs.getInt("ID", 0); //0 is the default value.
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Loads the followed-topic posts with an empty search_key. The reply is a flat JSON array and
     * each element becomes one row; for example, a reply of three objects adds three rows. If
     * parsing fails at the top or midway, the rows gathered so far are still returned, so the list
     * may be empty or partial but is not null.
     */
    class Viewfollowtopic extends AsyncTask<String, Void, ArrayList<JSONObject>> {
        HashMap<String, String> map;
        JSONArray jsonArray, jsonArray2,jsonArray3,jsonArray4;
        JSONObject jsonObject1,jsonObject2,jsonObject3,jsonObject4;
        String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared on the main thread before the request, so the rows appended in onPostExecute
            // replace the old ones instead of adding to them.
            viewfollowpost_list.clear();
        }

        @Override
        protected ArrayList<JSONObject> doInBackground(String... params) {
            ArrayList<JSONObject> rows = new ArrayList<>();
            map = new HashMap<>();
            map.put("user_id", "" + getUserID());
            map.put("search_key", "");
            Log.e("mossst", "" + map);
            String res = "";
            UploadMultipart multipart = new UploadMultipart(getActivity());
            res = multipart.multipartRequestText("https://backend.example/eventapp/app/view-topic-followers.php", map, "text/*");
            Log.e("follwerpostlist", res);
            try {
                jsonArray = new JSONArray(res);
                Log.e("array", String.valueOf(jsonArray));
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                            // Collected here and put into the adapter's list on the main thread in
                            // onPostExecute.
                            rows.add(jsonArray.getJSONObject(i));
                        }
                    Log.e("viewfollowpost_list", String.valueOf(rows));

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
            return rows;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> result) {
            super.onPostExecute(result);

            // Appends after the clear in onPreExecute and sends a full change notice, since the
            // whole content was replaced.
            viewfollowpost_list.addAll(result);
            homeFollowerPostAdapter.notifyDataSetChanged();
        }


    }
    /**
     * Fetches the profile with the key userid (the other tasks use user_id) and returns the raw
     * reply. onPostExecute takes the first object of the reply array and loads its profileimage,
     * appended to the storage base URL, into the profile view; for example, "u/7.png" gives the
     * base plus "u/7.png". Parse errors and nulls are caught and printed, leaving the picture
     * unchanged.
     */
    class UserInformation extends AsyncTask<String, Void, String> {
        HashMap<String, String> map;
        JSONObject jsonObject;
        String res = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            map = new HashMap<>();
            map.put("userid", "" + getUserID());
            UploadMultipart multipart = new UploadMultipart(getActivity());
            res = multipart.multipartRequestText("https://backend.example/eventapp/app/get-myprofile.php", map, "text/*");
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                Log.e("response", result);
                // Parses the field res, which doInBackground set to the same text as result.
                jsonObject = new JSONArray(res).getJSONObject(0);
                String url = "http://storage.example/Sandbox/eventapp/" + jsonObject.getString("profileimage");
                // Loading with the application context ties Glide's request to the application
                // lifecycle rather than the activity's.
                Glide.with(getActivity().getApplicationContext()).load(url).into(profile);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }
    /**
     * Requests the unread count. The reply is read as an array whose first object holds
     * Notification_count as a string.
     */
    class NotificationCount extends AsyncTask<String, Void, String> {
        HashMap<String, String> map;String sc;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            map = new HashMap<>();
            map.put("user_id", "" + getUserID());
            Log.i("MAP", "" + map);
            String res = "";
            UploadMultipart multipart = new UploadMultipart(getActivity());
            res = multipart.multipartRequestText("https://backend.example/eventapp/app/notification-count.php", map, "text/*");
            return res;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try
            {
                JSONArray jsonArray = new JSONArray(result);
                JSONObject jsonObject2 = jsonArray.getJSONObject(0);
                Log.e("like", String.valueOf(jsonObject2));
                sc =jsonObject2.getString("Notification_count");
                Log.e("sc", sc);
                // The number is set first and visibility is then decided from the string: "0"
                // hides the badge, while for example "4" shows 4.
                badgeView.setBadgeValue(Integer.parseInt(sc));
                badgeView.setVisibility(View.VISIBLE);
                if(sc.equals("0")){
                    badgeView.setVisibility(View.GONE);
                }else {
                    badgeView.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
