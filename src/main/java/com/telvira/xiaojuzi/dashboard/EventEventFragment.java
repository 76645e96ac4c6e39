/*
 * Lists events from a web service in a RecyclerView, with a search box that filters the list
 * through the adapter's filter. The adapter is created empty first, then replaced by one built
 * over the server's event list when the response arrives. Tapping a row opens an event detail
 * fragment with that event's id in its arguments, and a button opens the registered-events screen.
 * Without connectivity no request is made and a network alert is shown.
 */
package com.telvira.xiaojuzi.dashboard;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.EventsListAdapter;
import com.telvira.xiaojuzi.app.HanlinApplication;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.delegate.AlertDialogListener;
import com.telvira.xiaojuzi.delegate.ItemClickListener;
import com.telvira.xiaojuzi.event.EventDetailFragment;
import com.telvira.xiaojuzi.event.RegisteredEventsFragment;
import com.telvira.xiaojuzi.model.EventsPojo;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventEventFragment extends BaseFragment implements View.OnClickListener, ItemClickListener, AlertDialogListener {
    private View rootView;
    private LinearLayout registeredEventsBtn;
    private RecyclerView eventRecyclerView;
    private EventsListAdapter eventsListAdapter;
    /**
     * Starts empty and is replaced by the response body; the adapter built from it is recreated at
     * the same time.
     */
    private List<EventsPojo> eventsPojoList = new ArrayList<>();
    HanlinApplication hanlinApplication;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_event_event, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registeredEventsBtn = rootView.findViewById(R.id.registeredEventsBtn);
        eventRecyclerView = rootView.findViewById(R.id.eventRecyclerView);
        eventRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        hanlinApplication = (HanlinApplication) getActivity().getApplication();
        // An adapter over empty lists is attached at once, so the RecyclerView has one before any
        // data arrives.
        eventsListAdapter = new EventsListAdapter(getActivity(), true, new ArrayList<>(), eventsPojoList, this);
        eventRecyclerView.setAdapter(eventsListAdapter);
        registeredEventsBtn.setOnClickListener(this);
        final EditText searchView = rootView.findViewById(R.id.search_view);
        // Posting defers the clear until after the current setup, so any search text restored with
        // the view is wiped, and the watcher then applies an empty filter.
        searchView.post(new Runnable() {

            @Override
            public void run() {
                searchView.getText().clear();
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (eventsListAdapter != null) {
                    // Filtering is delegated to the current adapter, which is checked for null
                    // before use.
                    eventsListAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The event list is requested only when the network is reachable; otherwise the alert's
        // buttons do nothing.
        if (AppUtils.getInstance().isInternetReachable(getActivity()))
            getAllEventList();
        else
            AppUtils.getInstance().showAlertDialog(true, getString(R.string.net),
                    getResources().getString(R.string.errorMsgNetwork), getActivity(), this, 0);
    }

    private void getAllEventList() {
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        ApiInterface service = ApiClient.getClient("https://events.example/eventapp/app/").create(ApiInterface.class);

        Call<List<EventsPojo>> call = service.getAllEvents();
        call.enqueue(new Callback<List<EventsPojo>>() {
            @Override
            public void onResponse(Call<List<EventsPojo>> call, Response<List<EventsPojo>> response) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                // A fresh adapter is built over the response body rather than updating the old
                // one, so the list shown is the server's full list.
                eventsPojoList = response.body();
                eventsListAdapter = new EventsListAdapter(getActivity(), true, new ArrayList<>(), eventsPojoList, EventEventFragment.this);
                eventRecyclerView.setAdapter(eventsListAdapter);
            }

            @Override
            public void onFailure(Call<List<EventsPojo>> call, Throwable t) {
                HanlinLog.d("ErrorServiceResponse", t.toString());
                // On failure the list stays as it was and only a toast is shown before the dialog
                // is dismissed.
                AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registeredEventsBtn:
                // Navigation goes through mBaseActivity, the host activity reference kept by
                // BaseFragment.
                mBaseActivity.pushFragment(new RegisteredEventsFragment(),"Registered events Fragment",true);
                break;
        }
    }

    @Override
    public void OnItemClick(int pos, View view, boolean onLongCLick, List<?> itemList) {
        // The item is read from the list the adapter passes in, not from eventsPojoList, and is
        // cast because the adapter holds EventsPojo rows.
        EventsPojo eventsPojo = (EventsPojo) itemList.get(pos);
        EventDetailFragment eventDetailFragment = new EventDetailFragment();
        Bundle bundle = new Bundle();

        // The detail fragment receives the event's id under the key EventID in its arguments
        // bundle.
        bundle.putString("EventID",eventsPojo.getEvents().getEventid());
        eventDetailFragment.setArguments(bundle);
        mBaseActivity.pushFragment(eventDetailFragment,"Event Detail Fragment",true);
    }

    /**
     * Alert button callbacks for the network dialog; no request code needs handling here.
     */
    @Override
    public void onNegativeButtonClick(int requestCode) {

    }

    @Override
    public void onPositiveButtonClick(int requestCode) {

    }


}
