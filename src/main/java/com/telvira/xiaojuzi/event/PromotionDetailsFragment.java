/*
 * Shows one promotion's details. onCreate reads the promotion ID from the fragment arguments.
 * onActivityCreated binds the views and, when the network is reachable, getPromotionDetail fetches
 * the details asynchronously through Retrofit. When the response list is not empty,
 * updatePromotionDetails fills the carousel, circle image, name, date range and HTML description
 * from the first list element only. Without network an alert is shown instead, and its button
 * callbacks do nothing here. The share button sends a fixed plain-text message with the app name
 * and a store link, whether or not the promotion has loaded.
 */
package com.telvira.xiaojuzi.event;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.delegate.AlertDialogListener;
import com.telvira.xiaojuzi.model.Image;
import com.telvira.xiaojuzi.model.PromotionDetailPojo;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PromotionDetailsFragment extends BaseFragment implements View.OnClickListener, AlertDialogListener {

    private View rootView;
    private CarouselView carouselView;
    private ImageView promotionCircleImg, shareView;
    private TextView promotionName,promotionDate;
    private WebView promotionDescription;
    /**
     * Taken from the "PromotionID" argument. It stays null when the fragment has no arguments and
     * is then sent to the request as-is.
     */
    private String selectedPromotionID;
    /**
     * Holds the last response body. updatePromotionDetails reads only index 0, so it is called
     * only after the list is checked to be non-null and non-empty.
     */
    private List<PromotionDetailPojo> promotionDetailPojoList;

    public PromotionDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without a bundle has no arguments, so the ID is read only when they
        // exist.
        if (getArguments() != null) {
            selectedPromotionID = getArguments().getString("PromotionID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_promotion_details, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here rather than in onCreateView; rootView is already inflated
        // because onCreateView runs earlier in the lifecycle.
        rootView.findViewById(R.id.backBtn).setOnClickListener(this);

        carouselView = rootView.findViewById(R.id.carouselView);
        promotionCircleImg = rootView.findViewById(R.id.promotionCircleImg);
        promotionName = rootView.findViewById(R.id.promotionName);
        promotionDate = rootView.findViewById(R.id.promotionDate);
        promotionDescription = rootView.findViewById(R.id.promotionDescription);
        shareView = rootView.findViewById(R.id.share);
        // The shared text and chooser title come only from the app name string, so sharing works
        // even before the promotion has loaded.
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)+": \nhttps://play.google.com/store/apps/details?id=com.telvira.xiaojuzi");
                sendIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getString(R.string.app_name)));
            }
        });

        // With no connection, the alert uses request code 0 and its button handlers are empty, so
        // no fetch is ever started from this screen.
        if (AppUtils.getInstance().isInternetReachable(getActivity())) {
            getPromotionDetail();
        } else {
            AppUtils.getInstance().showAlertDialog(true, getString(R.string.net), getResources().getString(R.string.errorMsgNetwork),
                    getActivity(), this, 0);
        }
    }

    private void getPromotionDetail() {
        // Both callbacks dismiss this dialog, so it closes whether the call succeeds, returns an
        // error status or fails outright.
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        ApiInterface apiService =
                ApiClient.getClient("https://events.example/eventapp/app/").create(ApiInterface.class);

        // The call is enqueued, not executed, so this method returns immediately and the views are
        // filled later in the callback, which Retrofit delivers on the Android main thread.
        Call<List<PromotionDetailPojo>> call = apiService.getPromotionDetail(selectedPromotionID);
        call.enqueue(new Callback<List<PromotionDetailPojo>>() {
            @Override
            public void onResponse(Call<List<PromotionDetailPojo>> call, Response<List<PromotionDetailPojo>> response) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                promotionDetailPojoList = response.body();

                // A non-2xx response (null body) or an empty list shows the error instead.
                if (promotionDetailPojoList != null && promotionDetailPojoList.size() > 0) {
                    updatePromotionDetails();
                } else {
                    AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                }
            }

            @Override
            public void onFailure(Call<List<PromotionDetailPojo>> call, Throwable t) {
                // Log error here since request failed
                HanlinLog.d("ErrorServiceResponse", t.toString());
                // Reached on transport or conversion errors, where there is no response at all;
                // the error is logged, then the user gets the same toast as for an empty result.
                AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });
    }

    private void updatePromotionDetails() {
        // Images of the first promotion feed both the carousel and the circle image.
        final List<Image> images = promotionDetailPojoList.get(0).getPromotions().getImages();
        if(images.size() > 0) {
            // The carousel asks this listener for each page index. For example, with three images,
            // pages 0 to 2 load images.get(0) to images.get(2), each path appended to the server
            // base and showing img01 while loading or on error.
            carouselView.setImageListener(new ImageListener() {
                @Override
                public void setImageForPosition(int position, ImageView imageView) {
                    Glide.with(PromotionDetailsFragment.this)
                            .load("https://events.example/eventapp/" + images.get(position).getImage())
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.img01)
                                    .error(R.drawable.img01))
                            .into(imageView);
                }
            });
            // The page count equals the list size, so the position passed to the listener always
            // stays inside the list.
            carouselView.setPageCount(images.size());
        }
        // The circle image repeats the first image, the same one shown on carousel page 0, with a
        // no-picture placeholder instead.
        if (images.size() > 0) {
            Glide.with(PromotionDetailsFragment.this)
                    .load("https://events.example/eventapp/" + promotionDetailPojoList.get(0).getPromotions().getImages().get(0).getImage())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.img_profilenopic)
                            .error(R.drawable.img_profilenopic))
                    .into(promotionCircleImg);
        }

        promotionName.setText(promotionDetailPojoList.get(0).getPromotions().getName());
        // Renders as "<start> to <end>", with each date formatted by getDateFormat.
        promotionDate.setText(AppUtils.getInstance().getDateFormat(promotionDetailPojoList.get(0).getPromotions().getStartdate())+" to "+AppUtils.getInstance().getDateFormat(promotionDetailPojoList.get(0).getPromotions().getEnddate()));
        promotionDescription.getSettings();
        // Transparent background lets the layout behind the WebView show through the HTML
        // description.
        promotionDescription.setBackgroundColor(Color.TRANSPARENT);
        // The description is HTML text, not a URL, so it is loaded as data with no base URL and
        // rendered as given.
        promotionDescription.loadDataWithBaseURL(null, promotionDetailPojoList.get(0).getPromotions().getDescription(), "text/html", "UTF-8", null);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener; it hands back navigation to the
        // hosting activity.
        switch (view.getId()) {
            case R.id.backBtn:
                mBaseActivity.onBackPressed();
                break;
        }
    }

    /**
     * The network alert's buttons take no action, so dismissing it leaves the screen empty.
     */
    @Override
    public void onPositiveButtonClick(int requestCode) {

    }

    @Override
    public void onNegativeButtonClick(int requestCode) {

    }
}
