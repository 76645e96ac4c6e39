/*
 * Shows the signed-in user's notifications as a list loaded from the backend, and handles taps on
 * its rows. onCreateView starts the viewpushnotification task, then binds the adapter to the
 * shared pushnotification_list, which the task fills in place. Each row callback first sends a
 * status update for that notification through UpdateStatus. It then opens the comment screen,
 * pushes the forum or profile fragment, or shows one of three info dialogs. Both tasks identify
 * the user by the integer that getUserID reads from SharedPreferences.
 */
package com.telvira.xiaojuzi.dashboard;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.PushNotificationAdapter;
import com.telvira.xiaojuzi.base.BaseActivity;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.forum.ForumFragment;
import com.telvira.xiaojuzi.forum.GeneralCommentActivity;
import com.telvira.xiaojuzi.forum.UserProfileFragment;
import com.telvira.xiaojuzi.helper.UploadMultipart;
import com.telvira.xiaojuzi.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationFragment extends BaseFragment{
    private View rootView;
    private RecyclerView pushnotificationRecyclerView;
    private BaseActivity baseActivity;
    ImageView backBtn;
    ProgressDialog progressDialog;
    /**
     * Shared by the fetch task and the adapter. It is only ever cleared and refilled, never
     * reassigned, so the adapter keeps pointing at live data.
     */
    ArrayList<JSONObject> pushnotification_list = new ArrayList<>();
    PushNotificationAdapter pushNotificationAdapter;
    /**
     * Each one is rebuilt every time its show method runs, so the field always holds the most
     * recently created dialog of that kind.
     */
    Dialog topicdialog,postdialog,RejectionDialog;
    String MY_PREFS_NAME;
    /**
     * Cache of the last user id read by getUserID. It starts at 0 and is returned as is if reading
     * the preferences throws.
     */
    int id;
@Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_pushnotification,container,false);

        pushnotificationRecyclerView = rootView.findViewById(R.id.pushnotificationRecyclerView);

        backBtn=rootView.findViewById(R.id.backBtn);
        baseActivity = (BaseActivity)getActivity();

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseActivity.onBackPressed();
            }
        });

        // execute runs onPreExecute at once on this thread. onPostExecute is posted to the main
        // thread, so it cannot run until this method returns and pushNotificationAdapter has been
        // assigned.
        new viewpushnotification().execute();

        // The list was cleared in onPreExecute. The same instance is handed to the adapter, so
        // rows filled later by the task show up after notifyDataSetChanged.
        pushNotificationAdapter = new PushNotificationAdapter(pushnotification_list,getActivity());
        pushnotificationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        pushnotificationRecyclerView.setAdapter(pushNotificationAdapter);



        pushNotificationAdapter.setOnClick(new PushNotificationAdapter.OnItemClick() {
            @Override
            public void onViewClick(String notification_id,String topic_id,String post_id,String type,String post_type) {

                // The status update runs in the background and is not awaited. The comment screen
                // opens at once, whatever the server answers.
                new UpdateStatus().execute(notification_id);

                Intent intent=new Intent(getActivity(),GeneralCommentActivity.class);

                // The receiving activity reads these keys. Note that the type argument is stored
                // as "posttype" and post_type as "postby".
                Bundle bundle=new Bundle();
                bundle.putString("topicid",topic_id);
                bundle.putString("postid",post_id);
                bundle.putString("posttype",type);
                bundle.putString("postby",post_type);

                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onTopicClick(String notification_id) {
                new UpdateStatus().execute(notification_id);
                // Pushes a new ForumFragment under the notificationFragment string. The profile
                // branch below does the same with UserProfileFragment.
                baseActivity.pushFragment(new ForumFragment(),getString(R.string.notificationFragment),true);
            }

            @Override
            public void onDeletePostClick(String notification_id) {
                new UpdateStatus().execute(notification_id);
                PostDeletion();
            }

            @Override
            public void onDeleteClick(String notification_id) {
                new UpdateStatus().execute(notification_id);
                TopicDeletion();
            }

            @Override
            public void onVipClick(String notification_id) {
                new UpdateStatus().execute(notification_id);
                baseActivity.pushFragment(new UserProfileFragment(),getString(R.string.notificationFragment),true);

            }
            @Override
            public void onRejectClick(String notification_id) {
                new UpdateStatus().execute(notification_id);
                VipRejectDialog();
            }
        });
    return rootView;
    }

    /**
     * Builds a full-width, untitled dialog with a transparent window background from
     * dialog_viprejection and shows it. A touch outside it does not close it; the rejectionok view
     * dismisses it.
     */
    private void VipRejectDialog() {

        RejectionDialog = new Dialog(getActivity(), R.style.DialogTheme);
        RejectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = vi.inflate(R.layout.dialog_viprejection, null, false);
        RejectionDialog.setCanceledOnTouchOutside(false);
        Window window = RejectionDialog.getWindow();
        // The animation style is set on the window attributes before show, so it applies when the
        // dialog appears.
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RejectionDialog.setContentView(view);

        RejectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Width matches the screen and height wraps the inflated layout. This is set after
        // setContentView so the content's layout does not replace it.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // Dialog.findViewById only finds this view because setContentView has already run.
        TextView rejectionok = RejectionDialog.findViewById(R.id.rejectionok);
        rejectionok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RejectionDialog.dismiss();
            }
        });

        RejectionDialog.show();


    }

    /**
     * Same construction as VipRejectDialog, but from dialog_postdeletion. Its close view also has
     * the id rejectionok.
     */
    private void PostDeletion() {

        postdialog = new Dialog(getActivity(), R.style.DialogTheme);
        postdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = vi.inflate(R.layout.dialog_postdeletion, null, false);
        postdialog.setCanceledOnTouchOutside(false);
        Window window = postdialog.getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        postdialog.setContentView(view);

        postdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        TextView rejectionok = postdialog.findViewById(R.id.rejectionok);
        rejectionok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postdialog.dismiss();
            }
        });

        postdialog.show();


    }

    /**
     * Same construction as VipRejectDialog, with dialog_topicdeletion as the layout.
     */
    private void TopicDeletion() {

        topicdialog = new Dialog(getActivity(), R.style.DialogTheme);
        topicdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = vi.inflate(R.layout.dialog_topicdeletion, null, false);
        topicdialog.setCanceledOnTouchOutside(false);
        Window window = topicdialog.getWindow();
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        topicdialog.setContentView(view);

        topicdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        TextView rejectionok = topicdialog.findViewById(R.id.rejectionok);
        rejectionok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topicdialog.dismiss();
            }
        });

        topicdialog.show();


    }

    /**
     * Fetches the notification list. doInBackground builds the rows off the main thread, and
     * onPostExecute puts them into pushnotification_list in place and tells the adapter.
     */
    class viewpushnotification extends AsyncTask<String, Void, ArrayList<JSONObject>> {
        HashMap<String, String> map;
        JSONObject jsonObject;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pushnotification_list.clear();
            // Kept in the fragment field so that onPostExecute can dismiss this same dialog.
            progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        }


        @Override
        protected ArrayList<JSONObject> doInBackground(String... params) {
            map = new HashMap<>();
            // The int id becomes text through string concatenation; a missing preference gives
            // "0".
            map.put("user_id", "" + getUserID());
            Log.e("push", "" + map);
            // A blocking request, allowed here because doInBackground runs on a worker thread. The
            // body is expected to be a JSON array of notification objects.
            String response = new UploadMultipart(getActivity()).multipartRequestText("https://backend.example/eventapp/app/view-notification.php", map, "text/*");

            Log.e("res", response);
            ArrayList<JSONObject> rows = new ArrayList<>();

            try {
                // If the body is not a JSON array, the outer catch handles it and rows stays
                // empty, so the list ends up empty.
                JSONArray array = new JSONArray(response);
                Log.e("array", String.valueOf(array));
                try {
                    // An element that is not an object throws, and the loop stops at that point.
                    // For example, for [{..},{..},5] rows keeps the first two objects.
                    for (int i = 0; i < array.length(); i++) {
                        jsonObject = array.getJSONObject(i);
                        rows.add(jsonObject);
                    }
                    Log.e("pushnotification_list", String.valueOf(rows));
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
            // rows is never null, so onPostExecute can call addAll without a check.
            return rows;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> resultArray) {
            super.onPostExecute(resultArray);
            // Clears again before adding, so the list holds exactly this fetch's rows rather than
            // adding them to whatever is already there.
            pushnotification_list.clear();
            pushnotification_list.addAll(resultArray);
            pushNotificationAdapter.notifyDataSetChanged();
            AppUtils.getInstance().dismissProgressDialog(progressDialog);

        }
    }

    /**
     * Sends the server a status update for one notification, whose id comes in params[0]. The
     * reply's "msg" is only logged.
     */
    class UpdateStatus extends AsyncTask<String, Void, String> {
        HashMap<String, String> map;
        String message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            map = new HashMap<>();
            map.put("user_id", "" + getUserID());
            map.put("id", params[0]);
            Log.i("MAP", "" + map);
            // Returns the raw response text, which onPostExecute parses on the main thread.
            return new UploadMultipart(getActivity()).multipartRequestText("https://backend.example/eventapp/app/notification-status-update.php", map, "text/*");

        }

        @Override
        protected void onPostExecute(String sResult) {
            super.onPostExecute(sResult);
            JSONArray array = null;
            try {
                array = new JSONArray(sResult);
                // getJSONObject(0) throws JSONException on an empty array, and the catch below
                // absorbs it, as it does a missing "msg".
                JSONObject jsonObject = array.getJSONObject(0);
                Log.e("like", String.valueOf(jsonObject));
                message = jsonObject.getString("msg");
                Log.e("sc", message);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Reads the int under "ID" from the preference file named by MY_PREFS_NAME, with 0 as the
     * default. It stores the value in id, so if the read throws, the previous id is returned.
     */
    private int getUserID() {
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            id = prefs.getInt("ID",0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
