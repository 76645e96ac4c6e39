/*
 * Runs a news search screen. When the keyboard's search action fires with non-empty text, the
 * keyboard is hidden and the query goes to the news search endpoint through Retrofit. The JSON
 * array reply becomes NewsListModel entries, keeping only elements whose "success" reads "true",
 * and these feed a new NewsListAdapter on the RecyclerView. The clear icon empties the box and the
 * cancel text goes through the host activity's back handling. A progress dialog is open while each
 * request runs.
 */
package com.telvira.xiaojuzi.dashboard;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.NewsListAdapter;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.model.NewsListModel;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchNewsFragment extends BaseFragment {
    private View rootView;
    /**
     * Holds the latest hits and is reused across searches: it is cleared only after a reply has
     * parsed as a JSON array, then passed to each new adapter.
     */
    private ArrayList<NewsListModel> newsListArray = new ArrayList<>();
    EditText edtSearch;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news_search, container, false);
        // Tints the status bar with colorAccent while this screen is built; getActivity() must be
        // attached at this point.
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));


        recyclerView = rootView.findViewById(R.id.id_recyclerview);

        // A LinearLayoutManager with its default orientation gives a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        ImageView imgClear = rootView.findViewById(R.id.id_clear);
        TextView txtCancel = rootView.findViewById(R.id.id_cancel);
        edtSearch = rootView.findViewById(R.id.search_view);

        //handle the back press
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not close anything itself; it defers to mBaseActivity's back
                // handling.
                mBaseActivity.onBackPressed();
            }
        });

        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged with count 0, so the clear icon is hidden
                // as a side effect.
                edtSearch.setText("");
            }
        });


        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters that replaced the changed span in this one
                // edit, not the total length. Typing "a" gives count 1 and shows the icon; a
                // backspace gives count 0 and hides it.
                if (count > 0) {
                    imgClear.setVisibility(View.VISIBLE);
                } else {
                    imgClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action starts a search and returns true to consume it. Other
                // actions return false, so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(edtSearch);
                    return true;
                }
                return false;
            }
        });


        return rootView;
    }

    /**
     * Empty text does nothing: no request is sent and focus and keyboard stay as they are.
     * Otherwise focus is cleared and the keyboard hidden before the request starts.
     */
    private void performSearch(EditText edtSearch) {
        if (edtSearch.getText().length() > 0) {
            edtSearch.clearFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
            // The text is sent untrimmed, so a lone space counts as non-empty and is searched for.
            callSearchNews(edtSearch.getText().toString());
        }
    }


    /**
     * Sends one search request and fills the list from its reply. Both callbacks close the
     * progress dialog opened here and show a toast on any error.
     */
    private void callSearchNews(String newsSearch) {
        Log.e("cxcxcxc", newsSearch + "");
        final ProgressDialog pd = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        // A client and service proxy are requested from ApiClient on every search. The base path
        // ends in a slash, as Retrofit needs for relative endpoint paths.
        ApiInterface apiInterface = ApiClient.getClient("https://backend.example/eventapp/app/").create(ApiInterface.class);

        Call<ResponseBody> callNews = apiInterface.getSearchNews(newsSearch);
        // enqueue returns at once; on Android, Retrofit delivers both callbacks on the main
        // thread, so they can touch the views directly.
        callNews.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any status other than 200 is reported as a failure; the dialog is closed either
                // way, below.
                if (response.code() == 200) {
                    try {
                        // The whole body is read once as a string and must be a top-level JSON
                        // array. A JSON object or malformed text throws JSONException, and a read
                        // error throws IOException; both end in the toast below.
                        JSONArray jArray = new JSONArray(response.body().string());
                        // Clearing happens after the array has parsed, so a reply that is not an
                        // array leaves the previous results in place.
                        newsListArray.clear();
                        NewsListModel newsListPojo;
                        // Every element must be an object with a "success" key. A missing key
                        // throws and aborts the rest of the loop, leaving the entries added so far
                        // in the list without setting a new adapter.
                        for (int i = 0; jArray.length() > i; i++) {
                            JSONObject jobj = jArray.getJSONObject(i);
                            String sucess = jobj.getString("success");
                            // The comparison is exact and case-sensitive. org.json's getString
                            // turns a JSON boolean true into "true", so both the string and the
                            // boolean pass, while "True" is skipped.
                            if (sucess.contentEquals("true")) {
                                // Each kept element needs an "events" object carrying all thirteen
                                // keys read below. Any missing key throws JSONException and drops
                                // the rest of the array.
                                JSONObject newsObject = jobj.getJSONObject("events");
                                String cid = newsObject.getString("id");
                                String newsTitle = newsObject.getString("newstitle");
                                String postDate = newsObject.getString("postdate");
                                String msg = newsObject.getString("message");
                                String att = newsObject.getString("attachement");
                                String entryDate = newsObject.getString("entrydate");
                                String newstype = newsObject.getString("newstype");
                                String news_scheduledate = newsObject.getString("news_scheduledate");
                                String news_scheduletype = newsObject.getString("news_scheduletype");
                                String flag = newsObject.getString("flg");
                                String newsId = newsObject.getString("newsid");
                                String categoryName = newsObject.getString("category_name");
                                String imageUrl = newsObject.getString("image");
                                // Arguments are positional, in the same order the fields were read
                                // above.
                                newsListPojo = new NewsListModel(cid, newsTitle, postDate, msg, att, entryDate, newstype, news_scheduledate, news_scheduletype, flag, newsId, categoryName, imageUrl);
                                newsListArray.add(newsListPojo);
                            }

                        }

                        // A fresh adapter is set for every non-empty result. An empty result hides
                        // the list with GONE rather than clearing the old adapter.
                        if (newsListArray.size() > 0) {
                            recyclerView.setAdapter(new NewsListAdapter(getContext(), newsListArray, recyclerView));
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Any status other than exactly 200 takes this branch, including other 2xx
                    // codes.
                    Toast.makeText(getContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
                }
                // The dialog is dismissed after parsing and after any error toast.
                AppUtils.getInstance().dismissProgressDialog(pd);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure or a conversion failure lands here with no list change.
                AppUtils.getInstance().dismissProgressDialog(pd);
                Toast.makeText(getContext(), "Something went wrong...", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only calls super; all view setup for this screen is done in onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
