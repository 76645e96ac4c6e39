/*
 * Fetches one news item by the id in argument "id" and fills the title, date, picture and HTML
 * message of the detail layout. The id is read in onCreate, the request is sent each time the view
 * is created, and the asynchronous reply writes into the rootView field, so it fills whichever
 * view was inflated last. A progress dialog covers the request and is dismissed both on reply and
 * on failure.
 */
package com.telvira.xiaojuzi.dashboard;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.model.NewsDetail;
import com.telvira.xiaojuzi.model.NewsDetailObject;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One news item, loaded by the id in argument "id" from news.php: title, date, picture and the
 * HTML message.
 */
public class NewsDetailFragment extends BaseFragment {
    private View rootView;
    /**
     * Null when the fragment has no arguments, and passed to getNews in that state.
     */
    private String newsId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            newsId = getArguments().getString("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news_detail, container, false);
        rootView.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBaseActivity.onBackPressed();
            }
        });
        // Loading starts here, so a recreated view sends the request again.
        getNewsDetail();
        return rootView;
    }

    private void getNewsDetail() {
        final ProgressDialog pd = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        ApiInterface apiInterface = ApiClient.getClient("https://newsportal.example/eventapp/app/").create(ApiInterface.class);
        Call<List<NewsDetailObject>> call = apiInterface.getNews(newsId);
        call.enqueue(new Callback<List<NewsDetailObject>>() {
            @Override
            public void onResponse(Call<List<NewsDetailObject>> call, Response<List<NewsDetailObject>> response) {
                // Dismissed before any check, so an empty or unsuccessful reply still clears the
                // dialog.
                AppUtils.getInstance().dismissProgressDialog(pd);
                List<NewsDetailObject> body = response.body();
                // A null body, as Retrofit gives for a non-2xx status, or an empty list leaves the
                // layout as inflated, with no message to the user.
                if (body == null || body.isEmpty()) {
                    return;
                }
                // Only the first list element is read; its getEvents holds the actual fields.
                NewsDetail news = body.get(0).getEvents();
                ((TextView) rootView.findViewById(R.id.newsTitle)).setText(news.getNewstitle());
                ((TextView) rootView.findViewById(R.id.newsDate)).setText(news.getPostdate());
                // Same image root as the news rows of NewsListAdapter.
                Glide.with(NewsDetailFragment.this).load("https://app-backend.example/eventapp/" + news.getImage())
                        .apply(new RequestOptions().placeholder(R.drawable.logo).error(R.drawable.logo))
                        .into((ImageView) rootView.findViewById(R.id.newsImage));
                WebView message = rootView.findViewById(R.id.newsMessage);
                message.setBackgroundColor(Color.TRANSPARENT);
                // With a null base URL the HTML is rendered as given, on a transparent background
                // so the layout shows behind it.
                message.loadDataWithBaseURL(null, news.getMessage(), "text/html", "UTF-8", null);
            }

            @Override
            public void onFailure(Call<List<NewsDetailObject>> call, Throwable t) {
                // Network and conversion errors end here: the error is logged, the dialog
                // dismissed and a generic toast shown.
                HanlinLog.e("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().dismissProgressDialog(pd);
                Toast.makeText(getContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
            }
        });
    }
}
