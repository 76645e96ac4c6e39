/*
 * Shows the details of one announcement. onCreate copies the image path, name, date and HTML
 * description from the fragment arguments, and onCreateView inflates the layout. onActivityCreated
 * then finds the views, fills in the text, loads both images with Glide and renders the
 * description in a WebView. The back button pops the activity's fragment back stack, and the share
 * button opens a chooser to send the app name and store link as plain text.
 */
package com.telvira.xiaojuzi.announcement;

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

public class AnnounceDetailFragment extends BaseFragment implements View.OnClickListener, AlertDialogListener {

    private View rootView;

    private ImageView eventBanner,eventCircleImg,shareView;
    private TextView eventDate,eventName;
    private WebView eventDescription;

    /**
     * Filled only when arguments exist; otherwise they stay null and the views get null text.
     */
    private String event_name,event_date,event_description,circleImage,bannerImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both image fields read the same "Image" key.
            circleImage = getArguments().getString("Image");
            bannerImage = getArguments().getString("Image");
            event_name = getArguments().getString("AnnounceName");
            event_date = getArguments().getString("AnnounceDate");
            event_description = getArguments().getString("Description");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_announce_detail, container, false);
        // The root view is kept in a field so that onActivityCreated, which runs after this
        // method, can look up the child views.
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootView.findViewById(R.id.backBtn).setOnClickListener(this);
        eventBanner = rootView.findViewById(R.id.myImageView);
        eventCircleImg = rootView.findViewById(R.id.eventCircleImg);
        eventName = rootView.findViewById(R.id.eventName);
        eventDate = rootView.findViewById(R.id.eventDate);
        eventDescription = rootView.findViewById(R.id.eventDetail);
        eventName.setText(event_name);
        eventDate.setText(event_date);
        // Both loads use circleImage. The banner gets dummy_profile as its placeholder and error
        // image, and the circle gets img_profilenopic.
        Glide.with(this).load("https://events-app.example/eventapp/"+circleImage)
                .apply(new RequestOptions().placeholder(R.drawable.dummy_profile).error(R.drawable.dummy_profile))
                .into(eventBanner);

        Glide.with(this).load("https://events-app.example/eventapp/"+circleImage)
                .apply(new RequestOptions().placeholder(R.drawable.img_profilenopic).error(R.drawable.img_profilenopic))
                .into(eventCircleImg);

        // The description is HTML and is rendered with JavaScript enabled. The transparent
        // background lets the fragment's own background show through.
        eventDescription.getSettings().setJavaScriptEnabled(true);
        eventDescription.setBackgroundColor(Color.TRANSPARENT);
        // With a null base URL, the string is loaded as the page content, declared as HTML in
        // UTF-8.
        eventDescription.loadDataWithBaseURL(null, event_description, "text/html", "UTF-8", null);

        // A view holds only one click listener, so this one replaces the fragment-level listener
        // set earlier in this method. As a result, the backBtn case in onClick is not reached from
        // this button.
        rootView.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pop is queued and carried out asynchronously by the FragmentManager.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        shareView = rootView.findViewById(R.id.share);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SEND with type text/plain, wrapped in createChooser, lets the user pick
                // the target app on each share.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)+": \n" + "https://play.google.com/store/apps/details?id=com.telvira.xiaojuzi");
                sharingIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.app_name)));
            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                mBaseActivity.onBackPressed();
                break;
        }
    }

    @Override
    public void onPositiveButtonClick(int requestCode) {

    }

    @Override
    public void onNegativeButtonClick(int requestCode) {

    }
}
