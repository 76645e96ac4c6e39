/*
 * Lists the backend's files other than PDFs, in a searchable RecyclerView. onCreateView only
 * inflates the layout; onActivityCreated sets up the list's layout manager and starts the fetch
 * when the network is reachable, otherwise showing an alert. The response is split against the
 * same "Pdf File" type test used for the PDF grid, but here every non-matching entry is kept in
 * youtubeList and shown through a new FileListAdapter. Filter strings arrive through onItemClick
 * and reach the adapter only after a response has installed it.
 */
package com.telvira.xiaojuzi.dashboard;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class FilesVideoFragment extends BaseFragment implements AlertDialogListener, DialogItemClick {

    private View rootView;
    private RecyclerView fileRecyclerView;
    private FileListAdapter fileListAdapter;
    HanlinApplication hanlinApplication;
    private List<FilesPojo> filesPojoList = new ArrayList<>();
    List<FilesPojo> youtubeList = new ArrayList<>();


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.files_youtube_fragment, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list view is set up here, after the layout exists, and before the fetch can install
        // an adapter.
        fileRecyclerView = rootView.findViewById(R.id.fileRecyclerView);
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        hanlinApplication = (HanlinApplication) getActivity().getApplication();

        // Without a network no adapter is set, and both alert button callbacks are empty, so the
        // list stays blank.
        if (AppUtils.getInstance().isInternetReachable(getActivity())) {
            getAllFiles();
        } else {
            AppUtils.getInstance().showAlertDialog(true, getString(R.string.net), getResources().getString(R.string.errorMsgNetwork),
                    getActivity(), this, 0);
        }
    }

    /*
    Fetches all files from the backend and lists every file that is not a PDF
    * */
    private void getAllFiles() {
        // Shown before the request and dismissed in either callback.
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        ApiInterface apiService = ApiClient.getClient("https://api.example/eventapp/app/").create(ApiInterface.class);
        Call<List<FilesPojo>> call = apiService.getAllFiles();
        call.enqueue(new Callback<List<FilesPojo>>() {
            @Override
            public void onResponse(Call<List<FilesPojo>> call, Response<List<FilesPojo>> response) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                // A null body skips the loop, and an empty adapter is still installed. A second
                // fetch in the same instance replaces the list.
                filesPojoList = response.body();
                if (filesPojoList != null && filesPojoList.size() > 0) {
                    youtubeList.clear();
                    for (FilesPojo filesPojo : filesPojoList) {
                        String fileType = filesPojo.getFiletype();
                        // Inverse of the PDF grid's test: "Pdf File" or "PDF FILE" is skipped,
                        // while any other type, including "pdf", is listed.
                        if (fileType.equalsIgnoreCase("Pdf File")) {
                            continue;
                        }
                        youtubeList.add(filesPojo);
                    }
                }
                // A new adapter is installed on every response, even when youtubeList is empty.
                fileListAdapter = new FileListAdapter(getActivity(), youtubeList);
                fileRecyclerView.setAdapter(fileListAdapter);
            }

            @Override
            public void onFailure(Call<List<FilesPojo>> call, Throwable t) {
                // On failure only a toast is shown, and any adapter already installed keeps its
                // items.
                HanlinLog.d("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });
    }

    @Override
    public void onPositiveButtonClick(int fromType) {

    }

    @Override
    public void onNegativeButtonClick(int fromType) {

    }

    /**
     * Search text from the host; a query that arrives before the first response is lost, because
     * the adapter is still null.
     */
    @Override
    public void onItemClick(String s) {
        // Echoes each received query to standard output.
        System.out.println("received = " + s);
        if(fileListAdapter!=null) {
            fileListAdapter.getFilter().filter(s);
        }
    }
}
