/*
 * Lists promotions from the backend in a searchable RecyclerView and opens a detail fragment when
 * a row is tapped. onCreateView only inflates the layout. onActivityCreated finds the views,
 * installs an adapter over an empty list, wires the search box to the adapter's filter, and starts
 * a Retrofit request if the network is reachable, else shows an alert. The response builds a new
 * adapter over the returned list and stores it in eventsListAdapter, so later typing filters the
 * adapter on screen. The dialog and view click callbacks do nothing.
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
import com.telvira.xiaojuzi.event.PromotionDetailsFragment;
import com.telvira.xiaojuzi.model.Banners;
import com.telvira.xiaojuzi.model.PromotionsPojo;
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

public class PromotionFragment extends BaseFragment implements View.OnClickListener, ItemClickListener, AlertDialogListener {

    private View rootView;
    private RecyclerView promotionRecyclerView;
    /**
     * Starts empty and is replaced, not filled, by the response body; the first adapter keeps the
     * empty list.
     */
    private List<PromotionsPojo> promotionsPojoList = new ArrayList<>();
    private EventsListAdapter eventsListAdapter;
    private TextView  searchClose;
    HanlinApplication hanlinApplication;
    /**
     * Banner list taken from the application object when the activity is created.
     */
    List<Banners> listOfBanners;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.promotion_activity_all, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        promotionRecyclerView = rootView.findViewById(R.id.promotionRecyclerView);
        promotionRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        promotionRecyclerView.addItemDecoration(new SimpleItemDividerDecoration(getActivity().getApplicationContext()));
        hanlinApplication = (HanlinApplication) getActivity().getApplication();
        listOfBanners = hanlinApplication.getBannerList();
        ImageView backButton = rootView.findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // Gives the RecyclerView an adapter before the response arrives; it is built with the flag
        // true, while the response-time adapter uses false.
        eventsListAdapter = new EventsListAdapter(getActivity(), true, promotionsPojoList, new ArrayList<>(), this);
        promotionRecyclerView.setAdapter(eventsListAdapter);
        final EditText searchView = rootView.findViewById(R.id.search_view);
        searchClose = rootView.findViewById(R.id.searchClose);
        // Posted rather than run now, so the clear happens after this setup pass and the box
        // starts empty.
        searchView.post(new Runnable() {
            @Override
            public void run() {
                searchView.getText().clear();
            }
        });

        searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the TextWatcher, so the adapter filter runs again with
                // an empty query.
                searchView.setText("");
                AppUtils.getInstance().hideKeyBoard(getActivity(),v);
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters whichever adapter the field refers to at typing time, which is the new
                // one once the response has arrived.
                if(eventsListAdapter != null)
                    eventsListAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The request is only made when the network is reachable; otherwise the alert uses dialog
        // id 0, and its button callbacks below do nothing.
        if(AppUtils.getInstance().isInternetReachable(getActivity())) {
            getAllPromotionList();
        } else {
            AppUtils.getInstance().showAlertDialog(true, getString(R.string.net), getResources().getString(R.string.errorMsgNetwork), getActivity(), this, 0);
        }
    }


    /**
     * Shows a wait dialog, then enqueues the call so it runs off the main thread; Retrofit on
     * Android delivers both callbacks on the main thread, and both of them dismiss the dialog.
     */
    private void getAllPromotionList() {
        /** Show progress dialog*/
        final ProgressDialog prog = AppUtils.getInstance().showProgressDialog(getActivity(),"", getResources().getString(R.string.alert_wait), false);
        ApiInterface apiInterface = ApiClient.getClient("https://backend.example/eventapp/app/").create(ApiInterface.class);
        Call<List<PromotionsPojo>> call = apiInterface.getAllPromotions();
        call.enqueue(new Callback<List<PromotionsPojo>>() {
            @Override
            public void onResponse(Call<List<PromotionsPojo>> call, Response<List<PromotionsPojo>> response) {
                AppUtils.getInstance().dismissProgressDialog(prog);
                // Retrofit returns a null body for a non-2xx response; the reference is stored as
                // is and a new adapter is built around it.
                promotionsPojoList = response.body();
                    eventsListAdapter = new EventsListAdapter(getActivity(), false, promotionsPojoList, new ArrayList<>(), PromotionFragment.this);
                    promotionRecyclerView.setAdapter(eventsListAdapter);

            }

            @Override
            public void onFailure(Call<List<PromotionsPojo>> call, Throwable t) {
                // On network or conversion failure the error is logged and a toast is shown, and
                // the empty first adapter stays on screen.
                HanlinLog.d("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                AppUtils.getInstance().dismissProgressDialog(prog);
            }
        });
    }


    /**
     * Neither dialog button does anything, so the network alert only informs.
     */
    @Override
    public void onNegativeButtonClick(int dialogId) {

    }

    @Override
    public void onPositiveButtonClick(int dialogId) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The list and position come from the adapter, so the id is read from the list it passes; each
     * element is cast to PromotionsPojo and its promotion id is sent as PromotionID to the detail
     * fragment.
     */
    @Override
    public void OnItemClick(int position, View view, boolean isShared, List<?> eventCellDataList) {
        Fragment promotionDetailfrag = new PromotionDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PromotionID", ((PromotionsPojo)eventCellDataList.get(position)).getPromotions().getPromotionid());
        promotionDetailfrag.setArguments(bundle);
        mBaseActivity.pushFragment(promotionDetailfrag, "Promotion Detail Fragment", true);
    }
}
