/*
 * Lists the events the logged-in user is registered for. onActivityCreated binds the back button
 * and a vertical RecyclerView. Then, if the network is reachable, getRegisteredEventList requests
 * the list for the user ID kept in the session. Each successful response replaces the list and
 * sets a new adapter that reports row clicks to this fragment. Failures are logged and shown as a
 * toast, and with no network an alert appears whose buttons take no action.
 */
package com.telvira.xiaojuzi.event;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.RegisteredEventListAdapter;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.delegate.AlertDialogListener;
import com.telvira.xiaojuzi.delegate.ItemClickListener;
import com.telvira.xiaojuzi.model.RegisteredEventsPojo;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisteredEventsFragment extends BaseFragment implements View.OnClickListener, ItemClickListener, AlertDialogListener {

    private View rootView;
    private RecyclerView registeredEventRecyclerView;
    private RegisteredEventListAdapter registeredEventListAdapter;
    /**
     * Starts empty but is replaced as a whole by the response body, not filled in place.
     */
    private List<RegisteredEventsPojo> registeredEventsPojoList = new ArrayList<>();

    public RegisteredEventsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frament_registered_events, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rootView.findViewById(R.id.backBtn).setOnClickListener(this);

        registeredEventRecyclerView = rootView.findViewById(R.id.registeredEventRecyclerView);
        // A LinearLayoutManager with no orientation argument stacks the rows vertically.
        registeredEventRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (AppUtils.getInstance().isInternetReachable(getActivity())) {
            getRegisteredEventList();
        } else {
            AppUtils.getInstance().showAlertDialog(true, getString(R.string.net), getResources().getString(R.string.errorMsgNetwork),
                    getActivity(), this, 0);
        }
    }

    private void getRegisteredEventList() {
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        ApiInterface apiService =
                ApiClient.getClient("https://events.example/eventapp/app/").create(ApiInterface.class);

        // The user ID is read from the session under the key "userID" at request time, so it
        // reflects whoever is stored in the session when the screen opens.
        Call<List<RegisteredEventsPojo>> call = apiService.getRegisteredEvents(HanlinSession.getInstance(getActivity()).getString("userID"));
        call.enqueue(new Callback<List<RegisteredEventsPojo>>() {
            @Override
            public void onResponse(Call<List<RegisteredEventsPojo>> call, Response<List<RegisteredEventsPojo>> response) {
                // The progress dialog is dismissed first in both callbacks, so it closes whatever
                // the outcome.
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                registeredEventsPojoList = response.body();

                // A fresh adapter is built for each response instead of updating an existing one.
                // This fragment is passed as its item-click listener, so row clicks arrive in
                // OnItemClick.
                registeredEventListAdapter = new RegisteredEventListAdapter(getActivity(), registeredEventsPojoList, RegisteredEventsFragment.this);
                registeredEventRecyclerView.setAdapter(registeredEventListAdapter);
            }

            @Override
            public void onFailure(Call<List<RegisteredEventsPojo>> call, Throwable t) {
                // Log error here since request failed
                HanlinLog.d("ErrorServiceResponse", t.toString());
                // Runs on transport or conversion errors; the cause goes to the log and the user
                // sees only a generic toast.
                AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back button uses this listener; it defers to the hosting activity's back
        // handling.
        switch (view.getId()) {
            case R.id.backBtn:
                mBaseActivity.onBackPressed();
                break;
        }
    }

    @Override
    public void OnItemClick(int action, View v, boolean status, List<?> dataList) {

    }


    /**
     * The no-network alert's buttons do nothing, so the list stays empty until the screen is
     * reopened.
     */
    @Override
    public void onPositiveButtonClick(int requestCode) {

    }

    @Override
    public void onNegativeButtonClick(int requestCode) {

    }
}
