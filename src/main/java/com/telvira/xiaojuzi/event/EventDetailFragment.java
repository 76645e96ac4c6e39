/*
 * Shows one event, chosen by the "EventID" argument, and lets the session user register for it or
 * cancel a registration. When the activity is created, views are bound and, if the network is
 * reachable, the event is fetched; the first element of the reply fills the carousel, circle
 * image, name, date range, HTML description and the register or cancel controls. A multi-choice
 * dialog lists each day of the event; the picks go into selectedTwoDates, drive the date box and
 * are sent when registering. A successful register or cancel refetches the event so the controls
 * follow the server. cancelEvent and the date dialog read state set by updateEventDetails and do
 * nothing before it has run.
 */
package com.telvira.xiaojuzi.event;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.calendar.EventDateUtils;
import com.telvira.xiaojuzi.delegate.AlertDialogListener;
import com.telvira.xiaojuzi.model.APIServiceResponse;
import com.telvira.xiaojuzi.model.Image;
import com.telvira.xiaojuzi.model.SpecificEventPojo;
import com.telvira.xiaojuzi.model.SpecificEvents;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class EventDetailFragment extends BaseFragment implements View.OnClickListener,AlertDialogListener{

    private View rootView;
    private String selectedEventID;
    private ImageView eventCircleImg;
    private TextView eventName,eventDate,eventDetailDate,evetnDetailMonth,eventDetailYear;
    private WebView eventDetail;
    private LinearLayout eventRegisterNowBtn,linEventDetailDate,cancelRegisterNowBtn,joinedUserLayout;
    private CardView registerConfirmLayout;
    private CarouselView carouselView;
    private TextView endUserCount;
    private RecyclerView endUserRecyclerView;
    /**
     * The last non-empty fetch reply, of which only element 0 is read; it is null before the first
     * successful fetch.
     */
    private List<SpecificEventPojo> specificEventPojoList;
    boolean isRegisteredbyUser =  false;

    /*
    * sDate and eDate is used for dates
    * selectedTwoDates is used for tracking the user chosen dates
    * between the period of startDateStringFormat and endDateStringFormat
    * */
    private Date sDate = null;
    /**
     * sDate and eDate only decide whether the "start to end" label is written.
     */
    private Date eDate = null;
    /**
     * The start date string exactly as the server sent it. It is shown in the date box and sent on
     * registration when no day was picked.
     */
    String startDateStringFormat = null;
    String endDateStringFormat = null;
    /**
     * Every day of the event as strings, rebuilt each time the dialog opens; dialog indices map
     * straight into it.
     */
    List<String> listOfInbetweenTwoDates = new ArrayList<>();
    /**
     * The user's picks in the order the dialog reports them; the first one fills the date box. It
     * is not cleared by a refetch.
     */
    List<String> selectedTwoDates = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without the argument, selectedEventID stays null and is still passed to the fetch
            // and register calls.
            selectedEventID = getArguments().getString("EventID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_event_detail, container, false);
        // Views are looked up later in onActivityCreated, once rootView exists.
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootView.findViewById(R.id.backBtn).setOnClickListener(this);
        eventCircleImg = rootView.findViewById(R.id.eventCircleImg);
        eventName = rootView.findViewById(R.id.eventName);
        eventDate = rootView.findViewById(R.id.eventDate);
        eventDetail = rootView.findViewById(R.id.eventDetail);
        cancelRegisterNowBtn = rootView.findViewById(R.id.cancelRegisterNowBtn);
        carouselView = rootView.findViewById(R.id.carouselView);
        eventRegisterNowBtn = rootView.findViewById(R.id.eventRegisterNowBtn);
        linEventDetailDate = rootView.findViewById(R.id.linEventDetailDate);
        registerConfirmLayout = rootView.findViewById(R.id.registerConfirmLayout);
        eventDetailDate = rootView.findViewById(R.id.eventDetailDate);
        evetnDetailMonth = rootView.findViewById(R.id.evetnDetailMonth);
        eventDetailYear = rootView.findViewById(R.id.eventDetailYear);

        eventRegisterNowBtn.setOnClickListener(this);
        cancelRegisterNowBtn.setOnClickListener(this);
        linEventDetailDate.setOnClickListener(this);

        // When offline, an alert is shown with this fragment as listener and tag 0. Its button
        // callbacks are empty, so no retry follows.
        if (AppUtils.getInstance().isInternetReachable(getActivity())){
            getEventDetails();
        } else{
            AppUtils.getInstance().showAlertDialog(true, getString(R.string.net),
                    getResources().getString(R.string.errorMsgNetwork), getActivity(), this, 0);
        }
    }

    /**
     * Fetches the event by selectedEventID and, on a non-empty reply, hands it to
     * updateEventDetails. It runs on first display and again after each successful register or
     * cancel.
     */
    private void getEventDetails() {
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        final ApiInterface apiInterface = ApiClient.getClient("https://backend.example/eventapp/app/").create(ApiInterface.class);
        Call<List<SpecificEventPojo>> call = apiInterface.getSpecificEvent(selectedEventID);
        call.enqueue(new Callback<List<SpecificEventPojo>>() {
            @Override
            public void onResponse(Call<List<SpecificEventPojo>> call, Response<List<SpecificEventPojo>> response) {
                // The dialog is closed before the body is checked, so it closes on the error paths
                // too.
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                // A non-2xx response gives a null body; it and an empty list only show the error.
                specificEventPojoList = response.body();
                if(specificEventPojoList != null && specificEventPojoList.size() > 0){
                    updateEventDetails();
                } else{
                    AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                }
            }

            @Override
            public void onFailure(Call<List<SpecificEventPojo>> call, Throwable t) {
                HanlinLog.d("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });
    }

    /**
     * Cancels the current user's registration for the loaded event, sending the action "del";
     * does nothing until the details have been loaded.
     */
    private void cancelEvent(){
        if(specificEventPojoList == null || specificEventPojoList.size() == 0){
            return;
        }
        // A null events object also makes the call a no-op, and no progress dialog is opened on
        // either early return.
        SpecificEvents events = specificEventPojoList.get(0).getEvents();
        if(events == null){
            return;
        }
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        final ApiInterface apiInterface = ApiClient.getClient("https://backend.example/eventapp/app/").create(ApiInterface.class);
        // The user ID is read from the session, and the event ID is taken from the loaded event
        // rather than from selectedEventID.
        Call<List<APIServiceResponse>> call = apiInterface.cancelEvent(HanlinSession.getInstance(getActivity()).getString("userID"),events.getId(),"del");
        call.enqueue(new Callback<List<APIServiceResponse>>() {
            @Override
            public void onResponse(Call<List<APIServiceResponse>> call, Response<List<APIServiceResponse>> response) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                List<APIServiceResponse> apiServiceResponses = response.body();
                // Only the first entry of the response list is read, both for success and for the
                // message shown; a non-2xx response (null body) or an empty list shows the error.
                if(apiServiceResponses == null || apiServiceResponses.size() == 0){
                    AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                } else if(apiServiceResponses.get(0).getSuccess()){
                    AppUtils.getInstance().showShortToastMessages(getActivity(), apiServiceResponses.get(0).getMsg());
                    // The refetch rereads isIsregistered, which swaps the cancel control back to
                    // the register card.
                    getEventDetails();
                } else{
                    AppUtils.getInstance().showShortToastMessages(getActivity(), apiServiceResponses.get(0).getMsg());
                }
            }

            @Override
            public void onFailure(Call<List<APIServiceResponse>> call, Throwable t) {
                HanlinLog.d("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });
    }

    /**
     * Registers the session user for selectedEventID on the chosen days. It falls back to the
     * start date when nothing is picked, and refetches the event on success.
     */
    private void registerEventForUser() {
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        final ApiInterface apiInterface = ApiClient.getClient("https://backend.example/eventapp/app/").create(ApiInterface.class);
        // The selected dates are sent joined by "||"
        String datesTobe = "";
        if (selectedTwoDates.size() > 0) {
            for(String date : selectedTwoDates) {
                datesTobe = datesTobe + date +"||";
            }
            // For picks A and B the loop builds "A||B||", and cutting at the last "||" gives
            // "A||B". A single pick A gives "A".
            datesTobe = datesTobe.substring(0, datesTobe.lastIndexOf("||"));
        } else {
            // With no choice and no loaded start date the method closes the progress dialog opened
            // above and returns.
            if(startDateStringFormat == null){
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                return;
            }
            // The server's start date string is sent unchanged as the only day.
            datesTobe = startDateStringFormat;
        }

        // Unlike cancelEvent, the event ID here is selectedEventID from the arguments.
        Call<List<APIServiceResponse>> call = apiInterface.registerEvent(HanlinSession.getInstance(getActivity()).getString("userID"),selectedEventID,datesTobe);
        call.enqueue(new Callback<List<APIServiceResponse>>() {
            @Override
            public void onResponse(Call<List<APIServiceResponse>> call, Response<List<APIServiceResponse>> response) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                List<APIServiceResponse> apiServiceResponses = response.body();
                if(apiServiceResponses == null || apiServiceResponses.size() == 0){
                    AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                } else if(apiServiceResponses.get(0).getSuccess()){
                    AppUtils.getInstance().showShortToastMessages(getActivity(), apiServiceResponses.get(0).getMsg());
                    // The refetch makes isIsregistered hide the register card and show the cancel
                    // control.
                    getEventDetails();
                } else{
                    AppUtils.getInstance().showShortToastMessages(getActivity(), apiServiceResponses.get(0).getMsg());
                }
            }

            @Override
            public void onFailure(Call<List<APIServiceResponse>> call, Throwable t) {
                HanlinLog.d("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });
    }

    /**
     * Fills the screen from element 0 of specificEventPojoList, which the caller has checked is
     * non-empty; a null events object leaves the screen unchanged.
     */
    private void updateEventDetails(){
        final SpecificEvents events = specificEventPojoList.get(0).getEvents();
        if(events == null){
            return;
        }

        /* Carousel view */
        final List<Image> imageList = events.getImages();
        // The carousel is set only when there are images, and so is the circle image below.
        if(imageList.size() > 0){
            carouselView.setImageListener(new ImageListener() {
                @Override
                public void setImageForPosition(int position, ImageView imageView) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Each page loads its image's relative path under the backend's eventapp root,
                    // with img01 as placeholder and error image.
                    Glide.with(EventDetailFragment.this)
                            .load("https://backend.example/eventapp/"+imageList.get(position).getImage())
                            .apply(new RequestOptions().placeholder(R.drawable.img01).error(R.drawable.img01)
                                    .fitCenter())
                            .into(imageView);

                }
            });// To set total count of image
            carouselView.setPageCount(imageList.size());
        }

        // The circle image shows the first image, with img_profilenopic as placeholder and error
        // image.
        if(imageList.size() > 0)
        Glide.with(this)
                .load("https://backend.example/eventapp/" + events.getImages().get(0).getImage())
                .apply(new RequestOptions().placeholder(R.drawable.img_profilenopic).error(R.drawable.img_profilenopic))
                .into(eventCircleImg);
        eventName.setText(events.getEventname());

        // The raw strings are kept for the date dialog, the date box and the registration
        // fallback.
        startDateStringFormat = events.getStartdate();
        endDateStringFormat   = events.getEnddate();

        sDate = EventDateUtils.convertFromStringToDate(startDateStringFormat);
        eDate = EventDateUtils.convertFromStringToDate(endDateStringFormat);

        // The range label is written only when both strings parse; otherwise it keeps its earlier
        // text.
        if(sDate!= null && eDate != null) {
            eventDate.setText(startDateStringFormat+" to "+endDateStringFormat);
        }
        // Called on every load, so picks kept from before a refetch still show their first day.
        displayEventDateBox();


        events.getJoinedusers();
        // JavaScript is off and the base URL is null; the transparent background lets the
        // surrounding layout show behind the HTML.
        eventDetail.getSettings().setJavaScriptEnabled(false);
        eventDetail.setBackgroundColor(Color.TRANSPARENT);
        eventDetail.loadDataWithBaseURL(null, events.getMessage(), "text/html", "UTF-8", null);

        // A registered user sees only the cancel control, and anyone else sees only the register
        // card.
        if(events.isIsregistered()){
            registerConfirmLayout.setVisibility(View.GONE);
            cancelRegisterNowBtn.setVisibility(View.VISIBLE);
        }else{
            registerConfirmLayout.setVisibility(View.VISIBLE);
            cancelRegisterNowBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the first picked day, or the start date when nothing is picked. getDateValues must
     * yield at least three parts: the day at index 0, a month key at index 1 and the year at index
     * 2. Fewer parts leave the box unchanged.
     */
    public void displayEventDateBox(){
        /*
         * If the user click event which is fall in 20th July to 30Jul like multi-days event
         * Then what to be display in the front page is the FIRST DAY selected by user
         * */
        if(selectedTwoDates.size() > 0){
            ArrayList<String> dateParts = EventDateUtils.getDateValues(selectedTwoDates.get(0));
            if(dateParts.size() > 2) {
                eventDetailDate.setText(dateParts.get(0));
                // The month part is used as a lookup key into AppUtils.getMonthList(), and the
                // looked-up value is what is displayed.
                evetnDetailMonth.setText(AppUtils.getMonthList().get(dateParts.get(1)));
                eventDetailYear.setText(dateParts.get(2));
            }
        }else{
            ArrayList<String> dateParts = EventDateUtils.getDateValues(startDateStringFormat);
            if(dateParts.size() > 2) {
                eventDetailDate.setText(dateParts.get(0));
                evetnDetailMonth.setText(AppUtils.getMonthList().get(dateParts.get(1)));
                eventDetailYear.setText(dateParts.get(2));
            }
        }
    }

    /**
     * Dispatches by view ID to back, cancel, register or the date dialog; any other ID is ignored.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.backBtn:
                mBaseActivity.onBackPressed();
                break;
            case R.id.cancelRegisterNowBtn:
                cancelEvent();
                break;
            case R.id.eventRegisterNowBtn:
                registerEventForUser();
                break;
            case R.id.linEventDetailDate:
                showMultipleSelctionDialog();
                break;
            default:
                break;
        }
    }


    /*
     * This Method is used for displaying the DATE DIALOG
     * the user can select more than one date
     * */
    public void showMultipleSelctionDialog(){

        // Before the event has loaded, both strings are null and the dialog does not open.
        if(startDateStringFormat == null || endDateStringFormat == null){
            return;
        }

        // The days come from EventDateUtils.getDates for the stored strings and are converted back
        // to strings for display.
        List<Date> rawListOfInbetweenTwoDates = EventDateUtils.getDates(startDateStringFormat,endDateStringFormat);
        /* Converting Date to String */
        listOfInbetweenTwoDates.clear();
        for (Date date : rawListOfInbetweenTwoDates) {
            listOfInbetweenTwoDates.add(EventDateUtils.convertFromDateToString(date));
        }
        // No indices are preselected, so earlier picks are not shown as checked, although they
        // stay in selectedTwoDates until a new selection arrives.
        new MaterialDialog.Builder(getActivity()).title(R.string.select_date).items(listOfInbetweenTwoDates).itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
            @Override
            public boolean onSelection(MaterialDialog materialDialog, Integer[] integers, CharSequence[] charSequences) {
                // The new selection replaces the old one. Confirming with nothing checked empties
                // the list, so the date box and registration fall back to the start date.
                selectedTwoDates.clear();
                for (int pos : integers) {
                    selectedTwoDates.add(listOfInbetweenTwoDates.get(pos));
                }
                displayEventDateBox();
                return true;
            }
        }).positiveText(R.string.ok_lang)
                .show();
    }

    @Override
    public void onPositiveButtonClick(int tag) {

    }

    @Override
    public void onNegativeButtonClick(int tag) {

    }
}
