/*
 * Shows the details of one event picked by an id passed in the fragment arguments, and lets the
 * user register for it, cancel it or share the app. On start it checks the network and calls
 * getEventDetails, whose Retrofit callback stores the response list and hands it to
 * updateEventDetails to fill the carousel, name, date range and HTML description. The loaded
 * details also set the start and end date strings. Registration and the date-picking dialog read
 * those strings, and cancellation reads the event id from the same list, so those actions depend
 * on the first fetch having completed. A successful register or cancel fetches the details again
 * to refresh the screen.
 */
package com.telvira.xiaojuzi.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * Handles clicks for the back, register and cancel views. It also receives alert dialog callbacks,
 * which are left empty.
 */
public class ActivityDetailFragment extends BaseFragment implements View.OnClickListener, AlertDialogListener {

    private View rootView;
    private CarouselView carouselView;
    private ImageView eventCircleImg,shareView;
    private TextView eventName,eventDate,endUserCount,eventDetailYear,evetnDetailMonth,eventDetailDate;
    private RecyclerView endUserRecyclerView;
    private WebView eventDetail;

    private LinearLayout eventRegisterNowBtn,cancelRegisterNowBtn,joinedUserLayout,linEventDetailDate;
    /**
     * Body of the last successful details response. Only element 0 is read, and it stays null
     * until the first response arrives.
     */
    private List<SpecificEventPojo> specificEventPojoList;
    /**
     * Event id read from the "EventID" argument; it stays null when the fragment was created
     * without arguments. Fetching and registering both send it.
     */
    private String selectedEventID;
    private CardView registerConfirmLayout;
    boolean isRegisteredbyUser = false;

    /**
     * Parsed from the date strings only to decide whether the "start to end" text is shown.
     */
    private Date sDate = null,eDate = null;


    public ActivityDetailFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
           selectedEventID = getArguments().getString("EventID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_event_detail,container,false);
        return rootView;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This listener is replaced below, because backBtn gets a new listener on the same view.
        rootView.findViewById(R.id.backBtn).setOnClickListener(this);

        eventCircleImg     = rootView.findViewById(R.id.eventCircleImg);
        eventName          = rootView.findViewById(R.id.eventName);
        eventDate          = rootView.findViewById(R.id.eventDate);
        eventDetail        = rootView.findViewById(R.id.eventDetail);
        cancelRegisterNowBtn     = rootView.findViewById(R.id.cancelRegisterNowBtn);
        eventRegisterNowBtn      = rootView.findViewById(R.id.eventRegisterNowBtn);
        cancelRegisterNowBtn.setOnClickListener(this);
        eventRegisterNowBtn.setOnClickListener(this);

        TextView backBtn = rootView.findViewById(R.id.backBtn);
        carouselView = rootView.findViewById(R.id.carouselView);


        // Overrides the listener set above on backBtn, so a tap pops this fragment off the
        // activity's back stack.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });


        shareView = rootView.findViewById(R.id.share);

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares plain text made of the app name and its store link through a chooser, so
                // the user picks the target app each time.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)+": \nhttps://play.google.com/store/apps/details?id=com.telvira.xiaojuzi");
                intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));

                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getString(R.string.app_name)));

            }
        });


        // Details are fetched only when the network is reachable. Otherwise an alert of type 0 is
        // shown, and its button callbacks in this class do nothing.
        if (AppUtils.getInstance().isInternetReachable(getActivity())) {
            getEventDetails();
        } else {
            AppUtils.getInstance().showAlertDialog(true, getString(R.string.net), getResources().getString(R.string.errorMsgNetwork), getActivity(), this, 0);
        }
    }


    /**
     * Shows a non-cancelable progress dialog and enqueues an asynchronous Retrofit call; on
     * Android, Retrofit runs both callbacks on the main thread, so they can touch views. Each path
     * dismisses the dialog. Runs once at start and again after each successful register or cancel.
     */
    private void getEventDetails() {

        final ProgressDialog dialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);

        // A new client and service proxy are built against the same fixed base URL on every call.
        ApiInterface apiInterface = ApiClient.getClient("https://events.example/eventapp/app/").create(ApiInterface.class);
        Call<List<SpecificEventPojo>> call = apiInterface.getSpecificEvent(selectedEventID);
        call.enqueue(new Callback<List<SpecificEventPojo>>() {
            @Override
            public void onResponse(Call<List<SpecificEventPojo>> call, Response<List<SpecificEventPojo>> response) {
                AppUtils.getInstance().dismissProgressDialog(dialog);

                // Details are rendered from the body only when it is a populated list; a non-2xx
                // response (null body) or an empty list shows the error instead.
                specificEventPojoList = response.body();
                if(specificEventPojoList!=null && specificEventPojoList.size()>0){
                    updateEventDetails();
                }else{
                    AppUtils.getInstance().showShortToastMessages(getActivity(),"Error occurred.. Please try again");
                }
            }

            @Override
            public void onFailure(Call<List<SpecificEventPojo>> call, Throwable t) {
                // Network or parsing failures are only logged and toasted; the screen keeps
                // whatever it showed before.
                HanlinLog.d("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().showShortToastMessages(getActivity(),"Error occurred.. Please try again");
                AppUtils.getInstance().dismissProgressDialog(dialog);
            }
        });

    }

    private void cancelEvent() {

        // Cancelling relies on details already fetched by getEventDetails, since the event id
        // comes from them; until they are loaded it does nothing.
        if(specificEventPojoList==null || specificEventPojoList.size()==0)
            return;

        // Only the first element of the response is used, matching updateEventDetails.
        SpecificEvents  specificEvents = specificEventPojoList.get(0).getEvents();

        if(specificEvents==null)
            return;

        final ProgressDialog dialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);

        ApiInterface apiInterface = ApiClient.getClient("https://events.example/eventapp/app/").create(ApiInterface.class);
        // The user id is read from the session, and the event id comes from the loaded details
        // rather than from selectedEventID. The fixed action value "del" marks this as a removal.
        Call<List<APIServiceResponse>> call = apiInterface.cancelEvent(HanlinSession.getInstance(getActivity()).getString("userID"),specificEvents.getId(),"del");
        call.enqueue(new Callback<List<APIServiceResponse>>() {
            @Override
            public void onResponse(Call<List<APIServiceResponse>> call, Response<List<APIServiceResponse>> response) {
                AppUtils.getInstance().dismissProgressDialog(dialog);

                List<APIServiceResponse> apiServiceResponseList = response.body();
                // A non-2xx response (null body) or an empty list shows the error.
                if(apiServiceResponseList==null || apiServiceResponseList.size()==0){
                    AppUtils.getInstance().showShortToastMessages(getActivity(),"Error occurred.. Please try again");
                }else if(apiServiceResponseList.get(0).getSuccess()){
                    AppUtils.getInstance().showShortToastMessages(getActivity(),apiServiceResponseList.get(0).getMsg());
                    getEventDetails();
                }else{
                    AppUtils.getInstance().showShortToastMessages(getActivity(),apiServiceResponseList.get(0).getMsg());
                }


            }

            @Override
            public void onFailure(Call<List<APIServiceResponse>> call, Throwable t) {
                HanlinLog.d("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().showShortToastMessages(getActivity(),"Error occurred.. Please try again");
                AppUtils.getInstance().dismissProgressDialog(dialog);
            }
        });



    }




    /**
     * Builds the date string to register with, then posts it with the session user id and
     * selectedEventID. The result handling matches cancelEvent.
     */
    private void registerEventForUser() {

        final ProgressDialog dialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);

        ApiInterface apiInterface = ApiClient.getClient("https://events.example/eventapp/app/").create(ApiInterface.class);

        String sDatesBySeparate = "";

        // Selected dates are sent joined by "||"
        if(selectedTwoDates.size()>0) {
            for (String dates : selectedTwoDates) {
                // Appends "||" after every date and then trims the last one. For example,
                // ["d1","d2"] gives "d1||d2||", and the substring up to lastIndexOf("||") leaves
                // "d1||d2".
                sDatesBySeparate = sDatesBySeparate + dates + "||";
            }
            sDatesBySeparate = sDatesBySeparate.substring(0, sDatesBySeparate.lastIndexOf("||"));
        }else{
            // With no dates picked, registration falls back to the event's start date. If details
            // have not loaded yet and there is no start date, the method closes the progress
            // dialog and returns before any request is sent.
            if(startDateStringFormat==null){
                AppUtils.getInstance().dismissProgressDialog(dialog);
                return;
            }else{
                sDatesBySeparate =startDateStringFormat;
            }
        }


        Call<List<APIServiceResponse>> call = apiInterface.registerEvent(HanlinSession.getInstance(getActivity()).getString("userID"),selectedEventID,sDatesBySeparate);
        call.enqueue(new Callback<List<APIServiceResponse>>() {
            @Override
            public void onResponse(Call<List<APIServiceResponse>> call, Response<List<APIServiceResponse>> response) {
                AppUtils.getInstance().dismissProgressDialog(dialog);

                List<APIServiceResponse> apiServiceResponseList = response.body();

                if(apiServiceResponseList==null || apiServiceResponseList.size()==0){
                    AppUtils.getInstance().showShortToastMessages(getActivity(),"Error occurred.. Please try again");
                }else if(apiServiceResponseList.get(0).getSuccess()){
                    AppUtils.getInstance().showShortToastMessages(getActivity(),apiServiceResponseList.get(0).getMsg());
                    getEventDetails();
                }else{
                    AppUtils.getInstance().showShortToastMessages(getActivity(),apiServiceResponseList.get(0).getMsg());
                }


            }

            @Override
            public void onFailure(Call<List<APIServiceResponse>> call, Throwable t) {
                HanlinLog.d("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().showShortToastMessages(getActivity(),"Error occurred.. Please try again");
                AppUtils.getInstance().dismissProgressDialog(dialog);
            }
        });



    }





    private void updateEventDetails() {
        // Safe to index 0 here because getEventDetails calls this only for a non-empty list.
        SpecificEvents  specificEvents = specificEventPojoList.get(0).getEvents();


        if(specificEvents==null)
            return;

        final List<Image> imageList = specificEvents.getImages();
        if (imageList.size() > 0) {

            // The carousel asks for each page by position, so every image loads lazily through
            // Glide. Image paths in the response are relative and get the server prefix added, and
            // img01 is shown while loading or on error.
            carouselView.setImageListener(new ImageListener() {
                @Override
                public void setImageForPosition(int position, ImageView imageView) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(ActivityDetailFragment.this).load("https://events.example/eventapp/" + imageList.get(position).getImage()).apply(new RequestOptions()
                            .placeholder(R.drawable.img01)
                            .error(R.drawable.img01)
                            .fitCenter()).into(imageView);
                }
            });
            // The page count is set after the listener so the carousel can ask for each page.
            carouselView.setPageCount(imageList.size());
        }
        // The circular image uses the first image of the list, when there is one.
        if (imageList.size() > 0)
        Glide.with(this).load("https://events.example/eventapp/" + specificEvents.getImages().get(0).getImage()).apply(new RequestOptions()
                .placeholder(R.drawable.img_profilenopic)
                .error(R.drawable.img_profilenopic)).into(eventCircleImg);

        eventName.setText(specificEvents.getEventname());

        // Kept in fields because registration falls back to the start date and the date-selection
        // dialog builds its list from both dates.
        startDateStringFormat =  specificEvents.getStartdate();
        endDateStringFormat =  specificEvents.getEnddate();

         sDate = EventDateUtils.convertFromStringToDate(startDateStringFormat);
         eDate = EventDateUtils.convertFromStringToDate(endDateStringFormat);


        // The range text is set only when both strings parse as dates; otherwise the view keeps
        // its previous text.
        if(sDate!=null && eDate!=null ){
            eventDate.setText(startDateStringFormat+" to "+endDateStringFormat);
        }


        displayEventDateBox();

        // The event message is rendered as HTML with JavaScript disabled on a transparent
        // background so the layout shows through.
        eventDetail.getSettings().setJavaScriptEnabled(false);
        eventDetail.setBackgroundColor(Color.TRANSPARENT);
        eventDetail.loadDataWithBaseURL(null, specificEvents.getMessage(), "text/html", "UTF-8", null);

    }


    String startDateStringFormat = null;
    String endDateStringFormat = null;

    /**
     * Picks the date to show in the date box. The first date the user selected wins, and the event
     * start date is used when nothing is selected. That string is then passed to
     * EventDateUtils.getDateValues.
     */
    public void displayEventDateBox(){

        String eventDate = startDateStringFormat;

        if(selectedTwoDates.size()>0){
            eventDate = selectedTwoDates.get(0);
        }
        EventDateUtils.getDateValues(eventDate);

    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id for the views that were given this listener.
        switch (v.getId()) {
            case R.id.backBtn:
                // Goes back through the host activity reference held by BaseFragment.
                mBaseActivity.onBackPressed();

                break;

            case R.id.cancelRegisterNowBtn:
                cancelEvent();
                break;

            case R.id.eventRegisterNowBtn:
                registerEventForUser();
                break;

        }
    }

    /**
     * No action is taken for either button of the network alert.
     */
    @Override
    public void onPositiveButtonClick(int type) {

    }

    @Override
    public void onNegativeButtonClick(int type) {

    }

    /**
     * Holds the day strings between the event's start and end dates, used as the dialog items;
     * each selected index from the dialog is looked up in this list.
     */
    List<String> listOfInbetweenTwoDates = new ArrayList<>();
    /**
     * Dates the user picked in the dialog. They are sent joined by "||" when registering and
     * override the start date in the date box.
     */
    List<String> selectedTwoDates = new ArrayList<>();
    /**
     * Returns without showing anything until the details have loaded both date strings. Otherwise
     * it lists every day between the start and end dates and lets the user tick several.
     */
    public void showMultipleSelctionDialog(){

        if(startDateStringFormat==null || endDateStringFormat==null)
            return;

        // EventDateUtils computes the dates between the two strings, and each one is turned back
        // into a string for display.
        List<Date> dates = EventDateUtils.getDates(startDateStringFormat,endDateStringFormat);

        for(Date date : dates){
            listOfInbetweenTwoDates.add(EventDateUtils.convertFromDateToString(date));
        }

        new MaterialDialog.Builder(getActivity())
                .title(R.string.select_date)
                .items(listOfInbetweenTwoDates)
                .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {

                        // Clearing first means each confirmation replaces the earlier picks
                        // instead of adding to them.
                        selectedTwoDates.clear();
                        for (Integer s : which) {
                            selectedTwoDates.add(listOfInbetweenTwoDates.get(s));
                        }

                        // Refreshes the date box so it shows the first newly selected date, or the
                        // start date if none was picked.
                        displayEventDateBox();

                        // Returning true accepts the selection.
                        return true;
                    }
                })
                .positiveText(R.string.ok_lang)
                .show();
    }


}
