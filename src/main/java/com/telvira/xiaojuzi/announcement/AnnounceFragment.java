/*
 * Shows two switchable lists: internal news, fetched by a background task that posts the user's
 * stored ID and a search key, and latest announcements, fetched through Retrofit and filtered
 * locally as the user types. onCreateView wires the tab headers and starts the first news load;
 * onActivityCreated attaches the announcement adapter and then requests announcements. Each news
 * search runs a new InternalNews task, and the field internalNews marks the newest one so that
 * replies to older searches are ignored. Folder taps open AnnounceListFragment with the folder's
 * ID in its arguments.
 */
package com.telvira.xiaojuzi.announcement;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.AnnounceLatestListAdapter;
import com.telvira.xiaojuzi.adapter.InternalNewsAdapter;
import com.telvira.xiaojuzi.app.HanlinApplication;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.delegate.AlertDialogListener;
import com.telvira.xiaojuzi.delegate.ItemClickListener;
import com.telvira.xiaojuzi.delegate.ItemGridClickListener;
import com.telvira.xiaojuzi.helper.UploadMultipart;
import com.telvira.xiaojuzi.model.Announcement;
import com.telvira.xiaojuzi.model.FolderPojo;
import com.telvira.xiaojuzi.model.LatestAnnouncePojo;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.utils.SimpleItemDividerDecoration;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnnounceFragment extends BaseFragment implements View.OnClickListener, ItemClickListener, ItemGridClickListener, AlertDialogListener {
    /**
     * Two pairs of views act as tab headers: news/clickNews and notice/clickNotice. In the news
     * state clickNews and notice are visible; in the announcement state clickNotice and news are.
     */
    TextView news,clickNews,clickNotice,notice;
    RecyclerView newsRecyclerView;
    InternalNewsAdapter internalNewsAdapter;
    /**
     * The most recently started news task; onPostExecute compares itself against this field to
     * drop replies from earlier searches.
     */
    InternalNews internalNews;
    LinearLayout noticeheader;
    EditText searchnews_view;
    String MY_PREFS_NAME;
    /**
     * Last user ID read by getUserID; it keeps its old value when a read throws, so it stays 0
     * until a read succeeds.
     */
    int id;
    String searchkey;
    HanlinApplication hanlinApplication;
    private View rootView;
    private TextView searchClose;
    EditText searchView;
    private RecyclerView announceRecyclerView;

    private List<FolderPojo> folderPojoList = new ArrayList<>();
    private List<LatestAnnouncePojo> latestAnnouncePojoList = new ArrayList<>();
    /**
     * Backing list for the announcement adapter; a reply replaces it rather than filling it, which
     * is why a new adapter is built when a reply arrives.
     */
    private List<Announcement> announcementPojoList = new ArrayList<>();

    private AnnounceLatestListAdapter announceLatestListAdapter;
    /**
     * Rows of the news list as raw JSON objects, one per array element in the server reply.
     */
    ArrayList<JSONObject> internalnews_list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_announce, container, false);

        clickNotice = rootView.findViewById(R.id.clickNotice);
        notice = rootView.findViewById(R.id.notice);
        news = rootView.findViewById(R.id.news);
        clickNews = rootView.findViewById(R.id.clickNews);
        newsRecyclerView = rootView.findViewById(R.id.newsRecyclerView);

        announceRecyclerView = rootView.findViewById(R.id.announceRecyclerView);
        noticeheader = rootView.findViewById(R.id.noticeheader);
        searchView = rootView.findViewById(R.id.search_view);

        searchnews_view=rootView.findViewById(R.id.searchnews_view);
        // Takes whatever text the layout gives the box, because the box is only cleared further
        // down; this becomes the key of the first news request.
        searchkey= searchnews_view.getText().toString();
        // Start in the news state, with the announcement list and its header hidden.
        announceRecyclerView.setVisibility(View.GONE);
        noticeheader.setVisibility(View.GONE);
        newsRecyclerView.setVisibility(View.VISIBLE);

        internalNews=new InternalNews();
        internalNews.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,searchkey);
        // The adapter is built on this same list object, which the task cleared in onPreExecute
        // and later fills in place; replacing the list would leave the adapter showing a stale
        // copy.
        internalNewsAdapter=new InternalNewsAdapter(internalnews_list,getActivity());
        newsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        newsRecyclerView.setAdapter(internalNewsAdapter);

        // Picks the search box that matches the header the layout shows: the announcement box when
        // clickNotice is visible, the news box when clickNews is.
        if(clickNotice.getVisibility()==View.VISIBLE){
            searchnews_view.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
        }
        else if(clickNews.getVisibility()==View.VISIBLE){
            searchnews_view.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
        }

        // Switches to the news state: swaps each header pair, shows the news list, hides the
        // announcement list and its header, and puts the news search box in place of the
        // announcement one.
        clickNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(searchView.getVisibility()==View.VISIBLE){
                    searchView.setVisibility(View.GONE);
                    searchnews_view.setVisibility(View.VISIBLE);
                }
                if(clickNotice.getVisibility()==View.VISIBLE) {
                    clickNotice.setVisibility(View.GONE);
                    news.setVisibility(View.GONE);
                    clickNews.setVisibility(View.VISIBLE);
                    notice.setVisibility(View.VISIBLE);
                    announceRecyclerView.setVisibility(View.GONE);
                    noticeheader.setVisibility(View.GONE);
                    newsRecyclerView.setVisibility(View.VISIBLE);

                }
            }
        });

        // Switches to the announcement state, the mirror of the news switch: the announcement
        // list, its header and its search box come into view.
        notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(searchnews_view.getVisibility()==View.VISIBLE){
                    searchnews_view.setVisibility(View.GONE);
                    searchView.setVisibility(View.VISIBLE);
                }

                if(clickNews.getVisibility()==View.VISIBLE) {
                    clickNews.setVisibility(View.GONE);
                    news.setVisibility(View.VISIBLE);
                    notice.setVisibility(View.GONE);
                    clickNotice.setVisibility(View.VISIBLE);
                    newsRecyclerView.setVisibility(View.GONE);
                    announceRecyclerView.setVisibility(View.VISIBLE);
                    noticeheader.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same switch to the news state as clickNotice, reached from the other header that is
        // visible in the announcement state.
        news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(searchView.getVisibility()==View.VISIBLE){
                    searchView.setVisibility(View.GONE);
                    searchnews_view.setVisibility(View.VISIBLE);
                }
                if(clickNotice.getVisibility()==View.VISIBLE) {
                    clickNotice.setVisibility(View.GONE);
                    notice.setVisibility(View.VISIBLE);
                    news.setVisibility(View.GONE);
                    clickNews.setVisibility(View.VISIBLE);
                    announceRecyclerView.setVisibility(View.GONE);
                    noticeheader.setVisibility(View.GONE);
                    newsRecyclerView.setVisibility(View.VISIBLE);

                }
            }
        });

        // Same switch to the announcement state as notice, reached from the other header that is
        // visible in the news state.
        clickNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(searchnews_view.getVisibility()==View.VISIBLE){
                    searchnews_view.setVisibility(View.GONE);
                    searchView.setVisibility(View.VISIBLE);
                }
                if(clickNews.getVisibility()==View.VISIBLE) {
                    clickNews.setVisibility(View.GONE);
                    notice.setVisibility(View.GONE);
                    clickNotice.setVisibility(View.VISIBLE);
                    news.setVisibility(View.VISIBLE);
                    newsRecyclerView.setVisibility(View.GONE);
                    announceRecyclerView.setVisibility(View.VISIBLE);
                    noticeheader.setVisibility(View.VISIBLE);

                }
            }
        });

        searchnews_view.clearFocus();
        // Cleared before the watcher is attached, so this reset does not start an extra request.
        searchnews_view.setText("");
        searchnews_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
// if user change the text, this function called
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
// after changed, this function called
            @Override
            public void afterTextChanged(Editable s) {
                // A fresh task is needed for every change because an AsyncTask instance can be
                // executed only once. Each keystroke starts its own request, and only the latest
                // one's result is shown.
                internalNews=new InternalNews();
                // String.valueOf turns the edited text into the search key; an emptied box still
                // starts a request, with an empty key.
                internalNews.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,String.valueOf(s));
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        announceRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        announceRecyclerView.addItemDecoration(new SimpleItemDividerDecoration(getActivity().getApplicationContext()));
        hanlinApplication = (HanlinApplication) getActivity().getApplication();

        // Attached now on the empty list so the recycler has an adapter before the reply arrives;
        // getLatestAnnouncement swaps in a new one later.
        announceLatestListAdapter = new AnnounceLatestListAdapter(getActivity(), announcementPojoList);
        announceRecyclerView.setAdapter(announceLatestListAdapter);

        // Posted rather than run at once, so the clear happens after the current main-thread work,
        // including any text the box gets back while the view is being set up.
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
                // Filtering is done by the Filter of whichever adapter is attached when the text
                // changes.
                if (announceLatestListAdapter != null)
                    announceLatestListAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // Loads only when a network is reachable. Otherwise it shows an alert with this fragment
        // as listener and code 0, whose button handlers here are empty, so the load is not
        // retried.
        if (AppUtils.getInstance().isInternetReachable(getActivity())) {
            getLatestAnnouncement();
        } else {
            AppUtils.getInstance().showAlertDialog(true, getString(R.string.net), getResources().getString(R.string.errorMsgNetwork), getActivity(), this, 0);
        }
    }

    private void getLatestAnnouncement() {
        // The dialog is dismissed in both callbacks; on success it is dismissed before the list is
        // touched.
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        ApiInterface apiService = ApiClient.getClient("https://portal.example/eventapp/app/").create(ApiInterface.class);
        Call<List<Announcement>> call = apiService.getLatestAnnouncement("3");
        call.enqueue(new Callback<List<Announcement>>() {
            @Override
            public void onResponse(Call<List<Announcement>> call, Response<List<Announcement>> response) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                // response.body() is null for a non-2xx reply; the list then keeps what it held.
                if (response.body() != null) {
                    announcementPojoList = response.body();
                }
                // A new adapter is needed because the field may now point at the reply's list
                // rather than the one the old adapter was built on. With a null body it is rebuilt
                // on the same list.
                announceLatestListAdapter = new AnnounceLatestListAdapter(getActivity(), announcementPojoList);
                announceRecyclerView.setAdapter(announceLatestListAdapter);
            }

            @Override
            public void onFailure(Call<List<Announcement>> call, Throwable t) {
                // On a network or parsing failure the list stays as it was, and the user only gets
                // a toast.
                HanlinLog.d("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Assumes the tapped list holds FolderPojo items. The folder's ID and logo go to
     * AnnounceListFragment, which reads them back in onCreate under the same keys.
     */
    @Override
    public void OnItemClick(int position, View view, boolean isLongClick, List<?> dataSet) {
        Fragment fragment = new AnnounceListFragment();
        Bundle bundle = new Bundle();
        FolderPojo folderPojo = (FolderPojo) dataSet.get(position);
        bundle.putString("FolderID", folderPojo.getId());
        bundle.putString("FolderImage", folderPojo.getFolderlogo());
        fragment.setArguments(bundle);
        mBaseActivity.pushFragment(fragment, "Announce List Fragment", true);
    }

    /**
     * Grid variant of the same navigation, but only FolderID is passed, so AnnounceListFragment
     * gets a null FolderImage.
     */
    @Override
    public void OnItemGridClick(int position, View view, boolean isLongClick, List<?> dataSet) {

        Fragment fragment = new AnnounceListFragment();
        Bundle bundle = new Bundle();

        FolderPojo flPojo = (FolderPojo) dataSet.get(position);
        bundle.putString("FolderID", flPojo.getId());
        fragment.setArguments(bundle);
        mBaseActivity.pushFragment(fragment, "Announce List Fragment", true);
    }

    /**
     * Reads the int stored under "ID" in the named preferences, or 0 when it is absent. Called
     * from the news task's background thread; if the read throws, the last value held in id is
     * returned.
     */
    private int getUserID(){
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
            id= prefs.getInt("ID", 0);
        }catch (Exception e){
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Alert callbacks for the offline dialog; both do nothing.
     */
    @Override
    public void onPositiveButtonClick(int from) {

    }

    @Override
    public void onNegativeButtonClick(int from) {

    }

    // Loads the internal news of the current user that match the given search key
    class InternalNews extends AsyncTask<String, Void, ArrayList<JSONObject>> {
        String postUrl ="https://portal.example/eventapp/app/internal-news.php" ;
        HashMap<String,String> params;
        /**
         * These fields belong to one task instance; each search makes a new task, so requests do
         * not share them.
         */
        JSONObject jsonObject,jsonlist;
        JSONArray jsonArray,jsonListArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread, so the list empties right away and stays empty until the
            // background result arrives. The first load runs before the adapter is built.
            internalnews_list.clear();
            if (internalNewsAdapter != null) {
                internalNewsAdapter.notifyDataSetChanged();
            }

        }
        @Override
        protected ArrayList<JSONObject> doInBackground(String... strings) {

            // Two form fields are sent: the user ID as a decimal string, such as "0" when none is
            // stored, and the search key exactly as typed.
            params = new HashMap<>();
            params.put("userid",""+getUserID());
            params.put("search_key",strings[0]);
            UploadMultipart mutipartMsg = new UploadMultipart(getActivity());
            // Runs synchronously, which is acceptable only because this method runs on a pool
            // thread and does not hold the main thread.
            String responseServer = mutipartMsg.multipartRequestText(postUrl,params, "text/*");
            // Filled here, off the main thread, and put into the shown list in onPostExecute.
            ArrayList<JSONObject> news = new ArrayList<>();

            try {
                Log.e("internalneews",responseServer);
                // The reply must be a top-level JSON array of objects.
                jsonArray = new JSONArray(responseServer);

                // If an element is not an object, getJSONObject throws and the loop stops, but
                // elements before it stay in news. For example, objects at 0 and 1 and a number at
                // 2 yield two rows.
                for (int i = 0;i<jsonArray.length();i++){

                    jsonlist = jsonArray.getJSONObject(i);
                    news.add(jsonlist);
                }
                Log.e("internalnews_list",String.valueOf(news));
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (NullPointerException e){
                e.printStackTrace();
            }catch (Exception e){
                // Any failure is only printed, and the method still returns the list, which may be
                // empty.
                e.printStackTrace();
            }
            // Never null, so onPostExecute can pass it straight to addAll; an empty result clears
            // the news shown.
            return news;
        }
        @Override
        protected void onPostExecute(ArrayList<JSONObject> s) {
            super.onPostExecute(s);

            // Only the latest search's result replaces the list the adapter holds; an earlier
            // search that replies late is dropped.
            if (this == internalNews) {
                internalnews_list.clear();
                internalnews_list.addAll(s);
                // The whole list may have changed, so every row is redrawn.
                internalNewsAdapter.notifyDataSetChanged();
            }
        }
    }
}
