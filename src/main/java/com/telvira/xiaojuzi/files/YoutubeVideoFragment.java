/*
 * Lists the files of one video type in a vertical RecyclerView. onCreate reads the type from the
 * "videoid" argument. onActivityCreated picks the heading from that type, sets up the list and,
 * when the network is reachable, requests every file. The response keeps only entries whose
 * filetype equals the type exactly, and the adapter is built from those. Search text arriving
 * through onItemClick is passed to the adapter's filter once the adapter exists.
 */
package com.telvira.xiaojuzi.files;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.FileListAdapter;
import com.telvira.xiaojuzi.app.HanlinApplication;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.delegate.AlertDialogListener;
import com.telvira.xiaojuzi.event.DialogItemClick;
import com.telvira.xiaojuzi.model.FilesPojo;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YoutubeVideoFragment extends BaseFragment implements AlertDialogListener, DialogItemClick {

    private View rootView;
    private RecyclerView fileRecyclerView;
    private FileListAdapter fileListAdapter;
    /**
     * Receives the full, unfiltered response body, which can be null.
     */
    private List<FilesPojo> filesPojoList = new ArrayList<>();
    /**
     * Holds the entries of the selected type and backs the adapter. It is only added to, never
     * cleared.
     */
    List<FilesPojo> youtubeList = new ArrayList<>();
    private String selectedVideoType;
    private TextView myHeading;

    HanlinApplication hanlinApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The accent status bar color set here is switched back to white by FilesVideos when it
        // resumes.
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent));

        if(getArguments()!=null){
            selectedVideoType = getArguments().getString("videoid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.files_youtube_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        myHeading = rootView.findViewById(R.id.videoText);
        // selectedVideoType is null when no arguments were given, which would throw here. Any value
        // other than "Youtube Link" shows the YouKu heading.
        if (selectedVideoType.equals("Youtube Link")){
            myHeading.setText(getResources().getString(R.string.youtube));
        } else {
            myHeading.setText(getResources().getString(R.string.youku));
        }

        ImageView backBtn = rootView.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        fileRecyclerView =  rootView.findViewById(R.id.fileRecyclerView);
        // The layout manager is attached before any adapter exists, so the list is ready when the
        // response arrives.
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        hanlinApplication = (HanlinApplication) getActivity().getApplication();
        // Without a network, the alert's button callbacks do nothing, so the list stays without an
        // adapter.
        if(AppUtils.getInstance().isInternetReachable(getActivity())){
            getAllFiles();
        }else{
            AppUtils.getInstance().showAlertDialog(true, getString(R.string.net), getResources().getString(R.string.errorMsgNetwork), getActivity(), this, 0);
        }
    }

    @Override
    public void onPositiveButtonClick(int id) {

    }

    @Override
    public void onNegativeButtonClick(int id) {

    }

    private void getAllFiles() {
        ProgressDialog mProgressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        ApiInterface apiService = ApiClient.getClient("https://files-host.example/eventapp/app/").create(ApiInterface.class);
        // Unlike the PDF screen, this request takes no folder ID and fetches all files, so the
        // type filter below does all the selecting.
        Call<List<FilesPojo>> call = apiService.getAllFiles();
        call.enqueue(new Callback<List<FilesPojo>>() {
            @Override
            public void onResponse(Call<List<FilesPojo>> call, Response<List<FilesPojo>> response) {
                AppUtils.getInstance().dismissProgressDialog(mProgressDialog);
                filesPojoList = response.body();
                if (filesPojoList != null && filesPojoList.size() > 0) {
                    for (FilesPojo filesPojos : filesPojoList) {
                        // The match is case-sensitive. For example, a server type of "youku" does
                        // not match the argument "YouKu", and that entry is left out.
                        if (filesPojos.getFiletype().equals(selectedVideoType)) {
                            youtubeList.add(filesPojos);
                        }
                    }
                }
                    // The adapter is built even when no entry matched, which gives an empty list
                    // rather than no adapter.
                    fileListAdapter = new FileListAdapter(getActivity(), youtubeList);
                fileRecyclerView.setAdapter(fileListAdapter);

            }

            @Override
            public void onFailure(Call<List<FilesPojo>> call, Throwable t) {
                HanlinLog.d("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                // On failure no adapter is created, so later onItemClick calls are ignored by the
                // null check.
                AppUtils.getInstance().dismissProgressDialog(mProgressDialog);
            }
        });

    }

    @Override
    public void onItemClick(String string) {
        System.out.println("received = " + string);
        if (fileListAdapter!= null) {
            fileListAdapter.getFilter().filter(string);
        }
    }
}
