/*
 * Shows a searchable list of promotions fetched from the backend and opens a promotion's details
 * when an item is tapped. onCreateView builds the list with a placeholder adapter over an empty
 * list, routes every search box change into the adapter's filter, and starts the fetch when the
 * network is reachable, otherwise showing an alert. When the response arrives, a new adapter over
 * the response body replaces the placeholder. Item clicks come back through OnItemClick with the
 * adapter's list, and the chosen promotion's id is handed to PromotionDetailsFragment through the
 * base activity.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.EventsListAdapter;
import com.telvira.xiaojuzi.app.HanlinApplication;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.delegate.AlertDialogListener;
import com.telvira.xiaojuzi.delegate.ItemClickListener;
import com.telvira.xiaojuzi.event.PromotionDetailsFragment;
import com.telvira.xiaojuzi.model.Banners;
import com.telvira.xiaojuzi.model.PromotionsPojo;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventPromotionsFragment extends BaseFragment implements ItemClickListener, AlertDialogListener {
    private View rootView;
    private RecyclerView eventRecyclerView;
    private List<PromotionsPojo> promotionsPojoList = new ArrayList<>();
    private EventsListAdapter eventsListAdapter;
    HanlinApplication hanlinApplication;
    List<Banners> listOfBanners;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_event_promotions, container, false);
        eventRecyclerView = rootView.findViewById(R.id.eventRecyclerView);
        eventRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        hanlinApplication = (HanlinApplication) getActivity().getApplication();
        // Banner list held by the application object, read once when the view is created.
        listOfBanners = hanlinApplication.getBannerList();
        // The list starts out empty and the adapter gets an empty events list, so nothing but the
        // search box shows until the request answers.
        eventsListAdapter = new EventsListAdapter(getActivity(), true, promotionsPojoList,new ArrayList<>(),this);
        eventRecyclerView.setAdapter(eventsListAdapter);
        final EditText searchView = rootView.findViewById(R.id.search_view);
        // The clear is posted, so it runs after this lifecycle step returns; by then the watcher
        // added below is attached, so any text present then also refilters the list with an empty
        // query.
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
                // Reads the field on every keystroke, so the filter goes to whichever adapter is
                // current, the placeholder or the one built from the response.
                if(eventsListAdapter!=null) {
                    eventsListAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Without a network the request is never made and the alert uses this fragment as its
        // listener with type 0; both button callbacks are empty, so the list stays empty.
        if (AppUtils.getInstance().isInternetReachable(getActivity())) {
            getAllPromotionList();
        } else {
            AppUtils.getInstance().showAlertDialog(true, getString(R.string.net), getResources().getString(R.string.errorMsgNetwork),
                    getActivity(), this, 0);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /*
    Fetches all promotions from the backend and shows them in the list
    * */
    private void getAllPromotionList() {
        // The progress dialog stays up until one of the two callbacks dismisses it.
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        ApiInterface apiService = ApiClient.getClient("https://api.example/eventapp/app/").create(ApiInterface.class);
        Call<List<PromotionsPojo>> call = apiService.getAllPromotions();
        // The call runs asynchronously; Retrofit on Android delivers these callbacks on the main
        // thread, which is why the views can be touched directly.
        call.enqueue(new Callback<List<PromotionsPojo>>() {
            @Override
            public void onResponse(Call<List<PromotionsPojo>> call, Response<List<PromotionsPojo>> response) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                // The response body becomes the fragment's list, and a fresh adapter replaces the
                // placeholder, so text already in the search box is not applied to it until the
                // text next changes.
                promotionsPojoList = response.body();
                eventsListAdapter = new EventsListAdapter(getActivity(), false, promotionsPojoList,new ArrayList<>(),EventPromotionsFragment.this);
                eventRecyclerView.setAdapter(eventsListAdapter);
            }

            @Override
            public void onFailure(Call<List<PromotionsPojo>> call, Throwable t) {
                // On failure the placeholder adapter with its empty list stays in place, and the
                // user only sees a short toast.
                HanlinLog.d("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });
    }

    @Override
    public void OnItemClick(int position, View item, boolean isClicked, List<?> list) {
        Fragment fragment = new PromotionDetailsFragment();
        Bundle args = new Bundle();
        // The position indexes the list the adapter passes in, not promotionsPojoList, so a tap on
        // a filtered list still resolves to the displayed promotion.
        args.putString("PromotionID", ((PromotionsPojo) list.get(position)).getPromotions().getPromotionid());
        fragment.setArguments(args);
        // The detail fragment is pushed through the base activity, with its id under the key
        // PromotionID.
        mBaseActivity.pushFragment(fragment, "Promotion Detail Fragment", true);
    }

    @Override
    public void onPositiveButtonClick(int fromType) {

    }

    @Override
    public void onNegativeButtonClick(int fromType) {

    }
}
