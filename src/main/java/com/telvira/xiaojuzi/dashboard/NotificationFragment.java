/*
 * Shows the signed-in user's notifications, fetched as raw JSON and parsed with Gson into
 * NotificListModel items for NotificationAdapter. The view only sets up the list and Back; the
 * request is sent from onResume, so the list loads on first display and again whenever the screen
 * returns to the foreground, such as after NotificationDetailActivity closes. Each successful load
 * replaces the adapter with a new one.
 */
package com.telvira.xiaojuzi.dashboard;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.NotificationAdapter;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.model.NotificListModel;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's notifications from view_user_notification.php; unread rows are marked by
 * NotificationAdapter and a row opens NotificationDetailActivity. The list is reloaded in
 * onResume, so a row read there shows as read on return.
 */
public class NotificationFragment extends BaseFragment {
    /**
     * Assigned in onCreateView, which runs before onResume sends the first request.
     */
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pushnotification, container, false);
        recyclerView = rootView.findViewById(R.id.pushnotificationRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rootView.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseActivity.onBackPressed();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows a new progress dialog and sends a new request.
        getNotificList();
    }

    /**
     * The reply is a JSON array of {notification_id, title, description, read_status}.
     */
    private void getNotificList() {
        // The stored user id selects whose notifications come back.
        String userId = HanlinSession.getInstance(getContext()).getString("userID");
        final ProgressDialog pd = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        ApiInterface apiInterface = ApiClient.getClient("https://backend.example/eventapp/app/").create(ApiInterface.class);
        Call<ResponseBody> call = apiInterface.getNotificList(userId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppUtils.getInstance().dismissProgressDialog(pd);
                // Only status 200 is parsed; any other status leaves the current adapter, and so
                // the last list, in place.
                if (response.code() == 200) {
                    try {
                        // The body is read as a string and parsed with a TypeToken because the
                        // call is declared as a raw ResponseBody, not a typed list.
                        List<NotificListModel> list = new Gson().fromJson(response.body().string(),
                                new TypeToken<List<NotificListModel>>() {
                                }.getType());
                        // The RecyclerView itself is handed to the adapter together with the
                        // parsed list.
                        recyclerView.setAdapter(new NotificationAdapter(getActivity(), list, recyclerView));
                    } catch (IOException e) {
                        // A failure while reading the body is only printed; the screen keeps its
                        // previous list.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport or conversion failures are logged, the dialog closed and a generic
                // toast shown.
                HanlinLog.e("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().dismissProgressDialog(pd);
                Toast.makeText(getContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
            }
        });
    }
}
