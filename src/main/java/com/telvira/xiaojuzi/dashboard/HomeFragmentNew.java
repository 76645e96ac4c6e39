/*
 * Fragment that builds a news home screen: a banner carousel, a row of category tabs, a news list
 * and a notification icon. Creating the view starts four separate Retrofit requests (categories,
 * top news, banners, notification count), and their callbacks fill shared lists and update views
 * when they return, in any order. Choosing a tab reloads the list: tab 0 loads top news, any other
 * tab loads the category at the same index in newsCatArray. Pull-to-refresh repeats the four loads
 * and reselects the first tab, and onResume refreshes the notification icon.
 */
package com.telvira.xiaojuzi.dashboard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.NewsAdapter;
import com.telvira.xiaojuzi.adapter.NewsListAdapter;
import com.telvira.xiaojuzi.app.HanlinApplication;
import com.telvira.xiaojuzi.base.BaseActivity;
import com.telvira.xiaojuzi.event.Events;
import com.telvira.xiaojuzi.model.Banners;
import com.telvira.xiaojuzi.model.NewsCategoryModel;
import com.telvira.xiaojuzi.model.NewsListModel;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeFragmentNew#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragmentNew extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String TAG = "Home Fragment";
    /**
     * Filled from the arguments bundle in onCreate; stays null when the fragment was built without
     * arguments.
     */
    private String mParam1;
    private String mParam2;
    private CarouselView carouselView;
    /**
     * List of events loaded by getNews and handed to NewsAdapter.
     */
    private List<Events> events = new ArrayList<>();
    private RecyclerView recyclerView;
    private BaseActivity baseActivity;
    private NewsAdapter newsAdapter;
    /**
     * Tab index i maps to entry i here, because setNewsCatTab builds tabs in list order; entry 0
     * is the "latest" entry with id "0" that getNewsCategory inserts ahead of the server
     * categories.
     */
    private ArrayList<NewsCategoryModel> newsCatArray = new ArrayList<>();
    /**
     * Shared by getNewsTop and getNewsCaty: each clears and refills this same list, and the new
     * NewsListAdapter receives the list itself, so a later load replaces what the earlier adapter
     * was given.
     */
    private ArrayList<NewsListModel> newsListArray = new ArrayList<>();
    private ImageView imgNotfic;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvEmptyFeed;
    private TabLayout tabLayout;
    private FrameLayout searchFl;
    private TextView searchClose;
    private ImageView shareView;
    /**
     * Reassigned each time the carousel inflates a page, so it only refers to the most recently
     * built page.
     */
    ImageView imgCaro;
    /**
     * Banners whose type is "home"; its size is the carousel page count, and viewListener looks up
     * pages in it by position.
     */
    List<Banners> homeBanners = new ArrayList<>();
    /**
     * Set to true only by getNewsTop when the top-news response held at least one item; never
     * reset.
     */
    boolean isLoaded = false;


    public HomeFragmentNew() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragmentNew.
     */
    public static HomeFragmentNew newInstance(String param1, String param2) {
        // Arguments go into a Bundle rather than fields, since fragment arguments are restored
        // when the system recreates the fragment.
        HomeFragmentNew fragment = new HomeFragmentNew();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment came from the empty constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The cast throws ClassCastException if the host activity does not extend BaseActivity.
        baseActivity = (BaseActivity) getActivity();
    }

    /**
     * CarouselView calls this once per page with position from 0 up to the page count minus one;
     * that count is homeBanners.size(), set in getAllBannersRequest.
     */
    ViewListener viewListener = new ViewListener() {
        @Override
        public View setViewForPosition(int position) {
            // Each page gets its own inflated view; the image loads asynchronously through Glide,
            // with white shown while loading and on error.
            View view = getLayoutInflater().inflate(R.layout.carouselview_item, null);
            imgCaro = view.findViewById(R.id.id_caro_img);
            // With no banners yet the page stays blank. Otherwise the banner's relative image path
            // is appended to the server base, so an image of "b1.jpg" loads from
            // ".../eventapp/b1.jpg".
            if (homeBanners.size() > 0) {
                Glide.with(HomeFragmentNew.this)
                        .load("https://newsportal.example/eventapp/" + homeBanners.get(position).getImage())
                        .apply(new RequestOptions().placeholder(R.color.white).error(R.color.white))
                        .into(imgCaro);
            }
            return view;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_new, container, false);

        // The status bar is set white here and again in onResume, so it is white again when the
        // user returns from another screen.
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        this.imgNotfic = view.findViewById(R.id.notification);
        this.tvEmptyFeed = view.findViewById(R.id.id_empty_feed);
        this.searchFl = view.findViewById(R.id.id_search_fl);
        this.tabLayout = view.findViewById(R.id.tabLayout);
        this.swipeRefreshLayout = view.findViewById(R.id.id_refresh_ll);
        this.carouselView = view.findViewById(R.id.carouselView);
        // The listener is attached before any banner response can set the page count and ask for
        // pages.
        this.carouselView.setViewListener(viewListener);
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        AppUtils.getNotificationCount(getContext());

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The first tab is the "latest" entry; it uses the top-news endpoint rather than a
                // category lookup with id "0".
                if (tab.getPosition() == 0) {
                    getNewsTop();
                } else {
                    // Guard for a tab selected before categories arrive; otherwise the tab
                    // position is used directly as an index into newsCatArray.
                    if (newsCatArray.size() > 0) {
                        getNewsCaty(newsCatArray.get(tab.getPosition()).getId());
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // Refresh reloads categories, top news, banners and the notification count, then moves to
        // the first tab.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNewsCategory();
                getNewsTop();
                getAllBannersRequest();
                getNotificCount();
                // If the first tab was already selected, onTabReselected does nothing, so only the
                // explicit getNewsTop call above reloads the list.
                tabLayout.getTabAt(0).select();
                // The spinner stops at once; the requests just sent show their own progress
                // dialogs.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Keeps the soft keyboard hidden when this screen is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Same view as imgNotfic (both look up R.id.notification); this reference is only used for
        // the click handler.
        ImageView notificationView = view.findViewById(R.id.notification);

        this.searchFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NewsSearchActivity.class);
                getContext().startActivity(intent);
            }
        });

        notificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NotificationActivity.class);
                getContext().startActivity(intent);
            }
        });
        // The four loads run concurrently; their callbacks may finish in any order, and each one
        // updates only its own views.
        getNewsCategory();
        getNewsTop();
        getAllBannersRequest();
        getNotificCount();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Posts the logged-in user id from the session as a plain-text body and switches the bell icon
     * by the returned count.
     */
    private void getNotificCount() {
        String userId = HanlinSession.getInstance(getContext()).getString("userID");
        ApiInterface apiService =
                ApiClient.getClient("https://newsportal.example/eventapp/app/").create(ApiInterface.class);

        RequestBody body = RequestBody.create(
                MediaType.parse("text/plain"), userId);

        Call<ResponseBody> call = apiService.getNotificCount(body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A reply that comes after the screen was left touches no views or context.
                if (response.code() == 200 && isAdded()) {
                    try {
                        JSONArray countResponse = new JSONArray(response.body().string());
                        // The reply is an array whose first element carries the count; an empty
                        // array throws JSONException, which is caught, and the icon stays
                        // unchanged.
                        JSONObject object = countResponse.getJSONObject(0);
                        String notificationCount = object.getString("Notification_count");
                        // The content comparison with "0" decides: a count of "3" shows
                        // notific_on, while "0" shows notific_off.
                        if (notificationCount != "0" && !notificationCount.contentEquals("0")) {
                            imgNotfic.setImageResource(R.drawable.notific_on);
                        } else {
                            imgNotfic.setImageResource(R.drawable.notific_off);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()) {
                    Toast.makeText(getContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Loads the top-news list behind a non-cancelable progress dialog and shows either the list or
     * the empty-feed text.
     */
    private void getNewsTop() {
        // getResources needs the fragment attached; the dialog is tied to the current activity.
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "",
                getResources().getString(R.string.alert_wait), false);
        ApiInterface apiService =
                ApiClient.getClient("https://newsportal.example/eventapp/app/").create(ApiInterface.class);

        Call<ResponseBody> call = apiService.getTopNews();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A reply that comes after the screen was left touches no views or context.
                if (response.code() == 200 && isAdded()) {
                    try {
                        JSONArray newsListResponse = new JSONArray(response.body().string());
                        // The list is cleared before parsing. If a later element lacks a field,
                        // getString throws JSONException and the loop stops partway; the adapter
                        // is not reset in that case, so the views keep their previous state.
                        newsListArray.clear();
                        for (int i = 0; newsListResponse.length() > i; i++) {
                            JSONObject object = newsListResponse.getJSONObject(i);
                            // Each array element wraps its news fields under an "events" object;
                            // every listed field must be present, since getString throws on a
                            // missing key.
                            JSONObject newsObject = object.getJSONObject("events");
                            newsListArray.add(new NewsListModel(newsObject.getString("id"),
                                    newsObject.getString("newstitle"),
                                    newsObject.getString("postdate"),
                                    newsObject.getString("message"),
                                    newsObject.getString("attachement"),
                                    newsObject.getString("entrydate"),
                                    newsObject.getString("newstype"),
                                    newsObject.getString("news_scheduledate"),
                                    newsObject.getString("news_scheduletype"),
                                    newsObject.getString("flg"),
                                    newsObject.getString("newsid"),
                                    newsObject.getString("category_name"),
                                    newsObject.getString("image")
                            ));
                        }

                        // An empty array switches to the empty-feed text instead of the list.
                        if (newsListArray.size() > 0) {
                            recyclerView.setAdapter(new NewsListAdapter(getContext(), newsListArray, recyclerView));
                            recyclerView.setVisibility(View.VISIBLE);
                            tvEmptyFeed.setVisibility(View.GONE);
                            isLoaded = true;
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            tvEmptyFeed.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The dialog is dismissed after every response, including non-200 replies and
                // replies that arrive after the fragment left the screen.
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                if (isAdded()) {
                    Toast.makeText(getContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Same flow as getNewsTop, but for one category id.
     */
    private void getNewsCaty(String id) {
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "",
                getResources().getString(R.string.alert_wait), false);
        ApiInterface apiService =
                ApiClient.getClient("https://newsportal.example/eventapp/app/").create(ApiInterface.class);

        Call<ResponseBody> call = apiService.getCatyNews(id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // A reply that comes after the screen was left touches no views or context.
                if (response.code() == 200 && isAdded()) {
                    try {
                        JSONArray newsListResponse = new JSONArray(response.body().string());
                        newsListArray.clear();
                        for (int i = 0; newsListResponse.length() > i; i++) {
                            JSONObject object = newsListResponse.getJSONObject(i);
                            // Only elements whose "success" field is the string "true" are kept.
                            // For example, [{success:"false"}, {success:"true", events:{...}}]
                            // yields one item, and an array of only failures shows the empty-feed
                            // text.
                            if (object.getString("success").contentEquals("true")) {
                                JSONObject newsObject = object.getJSONObject("events");
                                newsListArray.add(new NewsListModel(newsObject.getString("id"),
                                        newsObject.getString("newstitle"),
                                        newsObject.getString("postdate"),
                                        newsObject.getString("message"),
                                        newsObject.getString("attachement"),
                                        newsObject.getString("entrydate"),
                                        newsObject.getString("newstype"),
                                        newsObject.getString("news_scheduledate"),
                                        newsObject.getString("news_scheduletype"),
                                        newsObject.getString("flg"),
                                        newsObject.getString("newsid"),
                                        newsObject.getString("category_name"),
                                        newsObject.getString("image")
                                ));
                            }
                        }

                        if (newsListArray.size() > 0) {
                            Log.e("ascdcdcd", "" + newsListArray);
                            recyclerView.setAdapter(new NewsListAdapter(getContext(), newsListArray, recyclerView));
                            tvEmptyFeed.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            tvEmptyFeed.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                if (isAdded()) {
                    Toast.makeText(getContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Loads news as typed Events objects through Gson conversion rather than manual JSON parsing.
     */
    private void getNews() {
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "",
                getResources().getString(R.string.alert_wait), false);
        ApiInterface apiService =
                ApiClient.getClient("https://newsportal.example/eventapp/app/").create(ApiInterface.class);

        Call<List<Events>> call = apiService.getAllNews();
        call.enqueue(new Callback<List<Events>>() {
            @Override
            public void onResponse(Call<List<Events>> call, Response<List<Events>> response) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                // On a non-success response the body is null; the list then keeps what it held.
                if (response.body() != null) {
                    events = response.body();
                }
                // The adapter is rebuilt even when the body was null, using the events list kept
                // from earlier; the same list is passed as both adapter arguments.
                newsAdapter = new NewsAdapter(getActivity(), events, events);
                recyclerView.setAdapter(newsAdapter);
                System.out.println(events);
            }

            @Override
            public void onFailure(Call<List<Events>> call, Throwable t) {
                t.printStackTrace();
                HanlinLog.d("ErrorServiceResponse", t.toString());
                if (isAdded()) {
                    AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                }
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });
    }

    /**
     * Loads the category list and rebuilds the tabs from it; no progress dialog is shown.
     */
    private void getNewsCategory() {
        ApiInterface apiService =
                ApiClient.getClient("https://newsportal.example/eventapp/app/").create(ApiInterface.class);

        Call<ResponseBody> call = apiService.getNewsCategory();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200 && isAdded()) {
                    try {
                        JSONObject categoryResponse = new JSONObject(response.body().string());
                        // The reply is an object: a statuscode of "1" marks success, and data
                        // holds the category array, which Gson maps to NewsCategoryModel.
                        if (categoryResponse.getString("statuscode").contentEquals("1")) {
                            JSONArray array = categoryResponse.getJSONArray("data");
                            List<NewsCategoryModel> newsCatModels = new Gson().fromJson(array.toString(), new TypeToken<List<NewsCategoryModel>>() {
                            }.getType());
                            newsCatArray.clear();
                            // The synthetic "latest" entry is put at index 0, so server category n
                            // ends up at tab n+1.
                            newsCatArray.add(new NewsCategoryModel("0", getString(R.string.latest), "", "", ""));
                            newsCatArray.addAll(newsCatModels);
                        }

                        // When statuscode is not "1", newsCatArray keeps its previous contents and
                        // the tabs are rebuilt from them; if it was never filled, the tabs stay as
                        // they are.
                        if (newsCatArray.size() > 0) {
                            setNewsCatTab();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (isAdded()) {
                    Toast.makeText(getContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * All tabs are removed first, so repeated refreshes do not add duplicate tabs.
     */
    private void setNewsCatTab() {
        tabLayout.removeAllTabs();
        for (int i = 0; i < newsCatArray.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(newsCatArray.get(i).getCate_name()));
        }
    }
    /**
     * Loads all banners, stores the full list on the application object, and keeps only "home"
     * banners for this carousel.
     */
    private void getAllBannersRequest() {
        ApiInterface apiService =
                ApiClient.getClient("https://newsportal.example/eventapp/app/").create(ApiInterface.class);

        Call<List<Banners>> call = apiService.getAllBanners();
        call.enqueue(new Callback<List<Banners>>() {
            @Override
            public void onResponse(Call<List<Banners>> call, Response<List<Banners>> response) {
                // For a non-successful reply Retrofit leaves body null, so the check below skips
                // those replies.
                List<Banners> banners = response.body();

                if (isAdded()) {
                    if (banners != null && response.isSuccessful()) {

                        HanlinApplication application = (HanlinApplication) getActivity().getApplication();
                        application.setBannerList(banners);
                        homeBanners.clear();
                        // Example: five banners of which two have type "home" give a two-page
                        // carousel.
                        for (Banners banner: banners) {
                            if (banner.getType().equals("home")) {
                                homeBanners.add(banner);
                            }
                        }
                        // With no home banners the page count is left at its previous value.
                        if (homeBanners.size() > 0) {
                            carouselView.setPageCount(homeBanners.size());
                        }
                    }
                } else {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        HanlinLog.e("Loading Banner", jObjError.getString("msg"));
                        Toast.makeText(getActivity(), jObjError.getString("msg"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Banners>> call, Throwable t) {
                if (isAdded()) {
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Refreshing the count here updates the bell when the user comes back, for example from
     * NotificationActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        getNotificCount();
    }

    /**
     * Contract through which a host activity can receive a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
