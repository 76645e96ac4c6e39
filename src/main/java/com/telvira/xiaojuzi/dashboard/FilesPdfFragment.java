/*
 * Shows only the PDF entries from the backend's file list in a grid, opens a tapped entry in
 * CommonWebView, and filters the grid by strings delivered through onItemClick. onCreateView only
 * inflates the layout; onActivityCreated finds the grid, sets its click listener, and starts the
 * fetch when the network is reachable, otherwise showing an alert. The response is narrowed to
 * entries whose file type is "Pdf File" in any letter case, collected in pdfFileList, and a new
 * GridviewAdapter over that list is installed. Both the click handler and the filter go through
 * the current adapter, which exists only once a response has arrived.
 */
package com.telvira.xiaojuzi.dashboard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.GridviewAdapter;
import com.telvira.xiaojuzi.app.HanlinApplication;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.delegate.AlertDialogListener;
import com.telvira.xiaojuzi.event.DialogItemClick;
import com.telvira.xiaojuzi.files.CommonWebView;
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

public class FilesPdfFragment extends BaseFragment implements AlertDialogListener, DialogItemClick {

    private View rootView;
    HanlinApplication hanlinApplication;
    private GridviewAdapter gridviewAdapter;
    private List<FilesPojo> filesPojoList = new ArrayList<>();
    List<FilesPojo> pdfFileList = new ArrayList<>();
    private GridView gridView;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.files_pdf_fragment, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gridView = rootView.findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Reads the entry from the adapter's own list rather than pdfFileList, so the
                // position is resolved against the list the adapter holds.
                FilesPojo filesPojo = gridviewAdapter.getFilesPojos().get(position);
                // Name, type, entry date and attachment travel as extras; the date uses
                // CommonWebView's key constant, while the other three keys are plain strings.
                bundle.putString("filename", filesPojo.getName());
                bundle.putString("filetype", filesPojo.getFiletype());
                bundle.putString(CommonWebView.KEY_FILE_ENTRY_DATE, filesPojo.getEntrydate());
                bundle.putString("fileattachment", filesPojo.getAttachement());

                // The viewer is a separate activity, started from the host activity with these
                // extras.
                Intent intent = new Intent(getActivity(), CommonWebView.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);

            }
        });
        // Stored for later use; the grid does not depend on it.
        hanlinApplication = (HanlinApplication) getActivity().getApplication();

        // Without a network no adapter is ever set, so the grid stays empty and filter calls are
        // ignored.
        if (AppUtils.getInstance().isInternetReachable(getActivity())) {
            getAllFiles();
        } else {
            AppUtils.getInstance().showAlertDialog(true, getString(R.string.net), getResources().getString(R.string.errorMsgNetwork),
                    getActivity(), this, 0);
        }
    }

    /*
    Fetches all files from the backend and shows only the PDF files in the grid
    * */
    private void getAllFiles() {
        // Shown before the request and dismissed in both callbacks.
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        // A client and service proxy are built on every fetch.
        ApiInterface apiService = ApiClient.getClient("https://api.example/eventapp/app/").create(ApiInterface.class);
        Call<List<FilesPojo>> call = apiService.getAllFiles();
        call.enqueue(new Callback<List<FilesPojo>>() {
            @Override
            public void onResponse(Call<List<FilesPojo>> call, Response<List<FilesPojo>> response) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                // The body may be null; the guard then leaves pdfFileList as it was, and an empty
                // grid is still set. A second fetch in the same instance replaces the list.
                filesPojoList = response.body();
                if (filesPojoList != null && filesPojoList.size() > 0) {
                    pdfFileList.clear();
                    for (FilesPojo filesPojo : filesPojoList) {
                        String fileType = filesPojo.getFiletype();
                        // The match ignores case but needs the whole words: "PDF FILE" is kept,
                        // while "pdf" or "Pdf" is dropped.
                        if (fileType.equalsIgnoreCase("Pdf File")) {
                            pdfFileList.add(filesPojo);
                        }
                    }
                }
                // The adapter is rebuilt on every response, even when pdfFileList is empty.
                gridviewAdapter = new GridviewAdapter(getContext(), pdfFileList);
                gridView.setAdapter(gridviewAdapter);
            }

            @Override
            public void onFailure(Call<List<FilesPojo>> call, Throwable t) {
                // On failure no adapter is set, so earlier grid contents, if any, stay on screen.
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
     * Search text from the host arrives here; before the first response the adapter is null, and
     * the query is dropped.
     */
    @Override
    public void onItemClick(String s) {
        // Echoes each received query to standard output.
        System.out.println("received = " + s);
        if(gridviewAdapter!=null) {
            gridviewAdapter.getFilter().filter(s);
        }
    }
}
