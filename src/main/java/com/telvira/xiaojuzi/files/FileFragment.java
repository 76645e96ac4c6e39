/*
 * Lists education items from the server's getAllEducation endpoint in a RecyclerView, with a
 * search box that filters by title or subtitle and two buttons that push the FilesAll and
 * FilesVideos fragments. onActivityCreated finds the views, sets an adapter over the still-empty
 * list and then fetches only when the network is reachable; the response replaces both the list
 * and the adapter. Tapping an item copies its fields into a Bundle and opens EducationDetailView
 * for "Video" items and EducationAudioView for every other type.
 */
package com.telvira.xiaojuzi.files;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.EducationListAdapter;
import com.telvira.xiaojuzi.app.HanlinApplication;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.delegate.AlertDialogListener;
import com.telvira.xiaojuzi.delegate.ItemClickListener;
import com.telvira.xiaojuzi.model.EducationPojo;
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

public class FileFragment extends BaseFragment implements View.OnClickListener, ItemClickListener, AlertDialogListener {

    private View rootView;

    private RecyclerView fileRecyclerView;
    private EducationListAdapter educationListAdapter;

    private LinearLayout filesBtn, videosBtn;
    private EditText searchView;

    HanlinApplication hanlinApplication;

    /**
     * The full, unfiltered list: filter only reads it, so clearing the search box shows every item
     * again.
     */
    private List<EducationPojo> educationPojoList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_file, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        fileRecyclerView = rootView.findViewById(R.id.fileRecyclerView);
        filesBtn = rootView.findViewById(R.id.filesBtn);
        videosBtn = rootView.findViewById(R.id.videosBtn);
        searchView = rootView.findViewById(R.id.search_view);

        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecyclerView.addItemDecoration(new SimpleItemDividerDecoration(getActivity().getApplicationContext()));
        hanlinApplication = (HanlinApplication) getActivity().getApplication();
        // The adapter is set over the empty list so the RecyclerView has one before the network
        // reply arrives.
        educationListAdapter = new EducationListAdapter(getActivity(), educationPojoList, this);

        fileRecyclerView.setAdapter(educationListAdapter);

        // load the list when online, otherwise show the network alert
        if (AppUtils.getInstance().isInternetReachable(getActivity())) {
            getAllFilesList();
        } else {
            AppUtils.getInstance().showAlertDialog(true, getString(R.string.net),
                    getResources().getString(R.string.errorMsgNetwork), getActivity(), FileFragment.this, 0);
        }

        filesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons push a new fragment instance onto the base activity's stack under
                // the same tag string; FilesAll's back button pops it again.
                mBaseActivity.pushFragment(new FilesAll(), getString(R.string.dashboardFragment), true);

            }
        });

        videosBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaseActivity.pushFragment(new FilesVideos(), getString(R.string.dashboardFragment), true);
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit with the whole current text, so each keystroke rebuilds
                // the filtered list from the full list.
                filter(editable.toString());
            }
        });

    }

    /**
     * Keeps, in their original order, the items whose title or subtitle contains the text,
     * ignoring case; for example "yoga" matches the title "Morning Yoga". Empty text matches every
     * item, because contains("") is true. A null title or subtitle throws a NullPointerException.
     * The result replaces the adapter's shown list through filterList.
     */
    private void filter(String text) {
        //new array list that will hold the filtered data
        ArrayList<EducationPojo> filterdNames = new ArrayList<>();

        //looping through existing elements
        for (EducationPojo s : educationPojoList) {
            //if the existing elements contains the search input
            if (s.getTitle().toLowerCase().contains(text.toLowerCase())
                    || s.getSubtitle().toLowerCase().contains(text.toLowerCase())) {
                //adding the element to filtered list
                filterdNames.add(s);
            }
        }

        //calling a method of the adapter class and passing the filtered list
        educationListAdapter.filterList(filterdNames);
    }


    @Override
    public void onPositiveButtonClick(int requestCode) {

    }

    @Override
    public void onNegativeButtonClick(int requestCode) {

    }

    private void getAllFilesList() {
        // The dialog stays up until one of the two callbacks below dismisses it.
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "",
                getResources().getString(R.string.alert_wait), false);
        // Retrofit runs the request off the main thread and delivers onResponse and onFailure on
        // the main thread, so views can be touched in them.
        ApiClient.getClient("https://content-server.example/eventapp/app/").create(ApiInterface.class).getAllEducation().enqueue(new Callback<List<EducationPojo>>() {
            @Override
            public void onResponse(Call<List<EducationPojo>> call, Response<List<EducationPojo>> response) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                // The body is null on an HTTP error response; the list is then kept, so a later
                // filter still has one. The adapter is rebuilt rather than notified, so any
                // active filter is dropped.
                if (response.body() != null) {
                    educationPojoList = response.body();
                }
                educationListAdapter = new EducationListAdapter(getActivity(), educationPojoList, FileFragment.this);
                fileRecyclerView.setAdapter(educationListAdapter);
            }

            @Override
            public void onFailure(Call<List<EducationPojo>> call, Throwable t) {
                HanlinLog.d("ErrorServiceResponse", t.toString());
                // On a network or parsing failure, the list and adapter keep their earlier
                // contents, which is empty on the first load.
                AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });
    }

    @Override
    public void OnItemClick(int pos, View v, boolean moveAhead, List<?> dataSet) {
        Bundle bundle = new Bundle();
        EducationPojo educationData = (EducationPojo) dataSet.get(pos);
        // These keys, including "Attachement" and "Subtitle", must match what
        // EducationDetailView.onCreate reads.
        bundle.putString("FileType", educationData.getFiletype());
        bundle.putString("Attachement", educationData.getAttachment());
        bundle.putString("Title", educationData.getTitle());
        bundle.putString("Subtitle", educationData.getSubtitle());
        bundle.putString("Image", educationData.getThumbnail());
        bundle.putString("Description", educationData.getDescription());
        // The comparison is case-sensitive; "video" or any other value goes to EducationAudioView,
        // and a null file type throws here.
        if (educationData.getFiletype().equals("Video")) {
            Intent intent = new Intent(getActivity(), EducationDetailView.class);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), EducationAudioView.class);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(getActivity(), "Clicked OnClick", Toast.LENGTH_SHORT).show();
    }

}
