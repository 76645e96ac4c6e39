/*
 * Lists useful links fetched from the server and opens a tapped one in CommonWebView. onCreateView
 * builds the list and starts the request; the reply becomes a NotificationListAdapter that gets
 * this fragment as its click listener, so taps come back to OnItemClick along with the data set. A
 * progress dialog covers the request and is dismissed on both outcomes.
 */
package com.telvira.xiaojuzi.dashboard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.NotificationListAdapter;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.delegate.ItemClickListener;
import com.telvira.xiaojuzi.files.CommonWebView;
import com.telvira.xiaojuzi.model.NotificationPojo;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Useful links from links.php, opened from the profile tab; a row opens its link in CommonWebView.
 */
public class NotificLinkFragment extends BaseFragment implements ItemClickListener {
    /**
     * Set in onCreateView; the asynchronous reply attaches its adapter here.
     */
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notific_link, container, false);
        recyclerView = rootView.findViewById(R.id.linkRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rootView.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseActivity.onBackPressed();
            }
        });
        // Called each time the view is created, so every newly created view fetches the links
        // again.
        getAllLinks();
        return rootView;
    }

    private void getAllLinks() {
        final ProgressDialog pd = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        ApiInterface apiInterface = ApiClient.getClient("https://app-backend.example/eventapp/app/").create(ApiInterface.class);
        Call<List<NotificationPojo>> call = apiInterface.getAllLinkNotification();
        call.enqueue(new Callback<List<NotificationPojo>>() {
            @Override
            public void onResponse(Call<List<NotificationPojo>> call, Response<List<NotificationPojo>> response) {
                AppUtils.getInstance().dismissProgressDialog(pd);
                // A null body, as for a non-2xx reply, leaves the list without an adapter, so it
                // stays empty.
                if (response.body() != null) {
                    recyclerView.setAdapter(new NotificationListAdapter(getActivity(), response.body(), NotificLinkFragment.this));
                }
            }

            @Override
            public void onFailure(Call<List<NotificationPojo>> call, Throwable t) {
                HanlinLog.e("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().dismissProgressDialog(pd);
                // Failures are logged, the dialog closed and a generic toast shown; the list keeps
                // whatever adapter it had.
                Toast.makeText(getContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void OnItemClick(int position, View view, boolean isOpenDetails, List<?> dataSet) {
        // The cast relies on dataSet holding NotificationPojo items, as the list given to the
        // adapter does.
        NotificationPojo link = (NotificationPojo) dataSet.get(position);
        // CommonWebView opens any file type other than "Pdf File" as a plain URL.
        Intent intent = new Intent(getActivity(), CommonWebView.class);
        intent.putExtra("filename", link.getTitle());
        intent.putExtra("filetype", "Link");
        intent.putExtra("fileattachment", link.getLink());
        startActivity(intent);
    }
}
