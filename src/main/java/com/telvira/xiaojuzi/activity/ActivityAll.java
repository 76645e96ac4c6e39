/*
 * A fragment that shows every event returned by the server in a RecyclerView, with a search box
 * that filters the list as the user types. On creation it wires up the views and installs an
 * adapter over an empty list. If the network is reachable, it then fetches the events
 * asynchronously through Retrofit and replaces that adapter with one built from the response. The
 * eventsListAdapter field is shared between the fetch callback and the text watcher, so filtering
 * applies to whichever adapter is current. Tapping an item opens ActivityDetailFragment with that
 * event's id through the host activity's fragment stack.
 */
package com.telvira.xiaojuzi.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.EventsListAdapter;
import com.telvira.xiaojuzi.app.HanlinApplication;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.delegate.AlertDialogListener;
import com.telvira.xiaojuzi.delegate.ItemClickListener;
import com.telvira.xiaojuzi.model.EventsPojo;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.utils.SimpleItemDividerDecoration;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityAll extends BaseFragment implements View.OnClickListener, ItemClickListener, AlertDialogListener {

    private View rootView;
    private RecyclerView activityRecyclerView;
    private TextView searchClose;
    private EventsListAdapter eventsListAdapter;
    /**
     * Replaced wholesale by the response body, never appended to.
     */
    private List<EventsPojo> eventsPojoList = new ArrayList<>();
    HanlinApplication hanlinApplication;

    /**
     * The framework needs an empty public constructor to recreate the fragment.
     */
    public ActivityAll() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        rootView = inflater.inflate(R.layout.activity_activity_all, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activityRecyclerView = rootView.findViewById(R.id.activityRecyclerView);
        activityRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        activityRecyclerView.addItemDecoration(new SimpleItemDividerDecoration(getActivity().getApplicationContext()));


        hanlinApplication = (HanlinApplication) getActivity().getApplication();

        // An adapter over an empty list is set first, so the RecyclerView has one before the
        // network reply; onResponse builds its replacement with the same arguments.
        eventsListAdapter = new EventsListAdapter(getActivity(), true, new ArrayList<>(),
                eventsPojoList, this);
        activityRecyclerView.setAdapter(eventsListAdapter);


        ImageView backBtn = rootView.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping the back stack returns to the previous fragment instead of closing the
                // host activity.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        final EditText searchView = rootView.findViewById(R.id.search_view);
        searchClose = rootView.findViewById(R.id.searchClose);

        // Posting the clear defers it to a later pass of the message queue, after the fragment's
        // view state, including any saved search text, has been restored.
        searchView.post(new Runnable()
        {
            @Override
            public void run()
            {
                searchView.getText().clear();
            }
        });

        searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which runs the filter again with an
                // empty query.
                searchView.setText("");
                AppUtils.getInstance().hideKeyBoard(getActivity(),v);
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field is read on each keystroke, so after a fetch the new adapter is the one
                // filtered; Filter does its work asynchronously.
                if (eventsListAdapter != null) {
                    eventsListAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Without a connection no request is made; the alert's button handlers below are empty, so
        // closing it leaves the list empty with no retry.
        if(AppUtils.getInstance().isInternetReachable(getActivity())){
            getAllEventList();
        }else {
            AppUtils.getInstance().showAlertDialog(true,
                    getString(R.string.net),getResources().getString(R.string.errorMsgNetwork),getActivity(),this,0);
        }

    }

    private void getAllEventList() {

        // The dialog is dismissed in both callbacks, so it closes on success and on failure.
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(),"",getResources().getString(R.string.alert_wait),false);

        ApiInterface apiInterface = ApiClient.getClient("https://api.example/eventapp/app/").create(ApiInterface.class);

        Call<List<EventsPojo>> call = apiInterface.getAllEvents();

        // Retrofit runs the request off the UI thread and delivers these callbacks on the main
        // thread, which is why they can touch the views directly.
        call.enqueue(new Callback<List<EventsPojo>>() {
            @Override
            public void onResponse(Call<List<EventsPojo>> call, Response<List<EventsPojo>> response) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);

                eventsPojoList = response.body();


                // A fresh adapter is unfiltered, so text already typed in the search box is not
                // applied to it until the text changes again.
                eventsListAdapter = new EventsListAdapter(getActivity(), true, new ArrayList<>(),
                        eventsPojoList, ActivityAll.this);
                activityRecyclerView.setAdapter(eventsListAdapter);

            }

            @Override
            public void onFailure(Call<List<EventsPojo>> call, Throwable t) {
                HanlinLog.d("ErrorServiceResponse", t.toString());
                // Only a toast is shown, and the empty adapter from onActivityCreated stays in
                // place.
                AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });
    }

    @Override
    public void OnItemClick(int position, View view, boolean longClick, List<?> dataList) {
        Fragment fragment = new ActivityDetailFragment();

        Bundle bundle = new Bundle();
        // position is read against dataList as passed by the adapter, not against eventsPojoList,
        // so it matches the adapter's own list.
        bundle.putString("EventID", ((EventsPojo) dataList.get(position)).getEvents().getEventid());
        fragment.setArguments(bundle);

        // mBaseActivity is inherited from BaseFragment, which routes the transaction through the
        // host activity.
        mBaseActivity.pushFragment(fragment, "Activity Detail Fragment", true);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPositiveButtonClick(int i) {

    }

    @Override
    public void onNegativeButtonClick(int i) {

    }
}
