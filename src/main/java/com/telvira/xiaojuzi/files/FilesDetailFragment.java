/*
 * Shows the PDF entries of one folder in a grid, loaded from a remote service, and opens a tapped
 * entry in CommonWebView. onCreate reads the folder ID from the arguments. onActivityCreated binds
 * the views and click handlers, then either starts the request or shows a network alert. The
 * asynchronous response keeps only entries whose type matches FILE_TYPE, stores them in
 * pdfFileList and builds the grid adapter from that list. The item click handler indexes the same
 * list by grid position.
 */
package com.telvira.xiaojuzi.files;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.FileGridViewAdapter;
import com.telvira.xiaojuzi.app.HanlinApplication;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.delegate.AlertDialogListener;
import com.telvira.xiaojuzi.model.SpecificFiles;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilesDetailFragment extends BaseFragment implements View.OnClickListener, AlertDialogListener {

    private View rootView;
    private GridView gridView;
    /**
     * Holds only the entries that passed the type filter, in response order, so grid position N is
     * element N of this list.
     */
    List<SpecificFiles> pdfFileList=new ArrayList<>();
    /**
     * Replaced by the raw response body on each reply, so it can become null when the body is
     * null.
     */
    private List<SpecificFiles> filesPojoList =new ArrayList<>();

    HanlinApplication hanlinApplication;
    private FileGridViewAdapter gridviewAdapter;
    private String selectedFolderID;
    /**
     * Compared with equalsIgnoreCase, so a server type of "PDF FILE" also counts as a PDF entry.
     */
    private String FILE_TYPE="Pdf File";
    private String VIDEO_YOUTUBE="Youtube Link";
    private String VIDEO_YOUKU = "YouKu";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The key is "FolderID". Without arguments selectedFolderID stays null, and that null
            // is passed unchanged to getAllPdfFiles.
            selectedFolderID = getArguments().getString("FolderID");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.files_pdf_fragment, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, not in onCreateView. This relies on onCreateView having
        // already set rootView, which the fragment lifecycle guarantees.
        gridView = rootView.findViewById(R.id.grid_view);
        ImageView backBtn = rootView.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back removes the top entry of the activity's fragment back stack, returning to
                // whatever pushed this screen.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                Bundle args = new Bundle();
                SpecificFiles specificFiles = gridviewAdapter.getFilesPojos().get(position);
                Intent intent = new Intent(getActivity(),CommonWebView.class);
                // The position indexes pdfFileList, the list the adapter was built from. Example:
                // a response of [video, pdf A, pdf B] yields [A, B], so tapping cell 1 sends B's
                // name, type and attachment.
                intent.putExtra("filename",pdfFileList.get(position).getName());
                intent.putExtra("filetype",pdfFileList.get(position).getFiletype());
                intent.putExtra("fileattachment",pdfFileList.get(position).getAttachment());
                getActivity().startActivity(intent);
            }
        });
        hanlinApplication = (HanlinApplication) getActivity().getApplication();
        // The request runs only when the network is reachable. Otherwise an alert with id 0 is
        // shown, and both of its button callbacks below do nothing, so the grid never gets an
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
        // The progress dialog is dismissed in both onResponse and onFailure, so each outcome of
        // the call clears it.
        ProgressDialog mProgressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        ApiInterface apiService = ApiClient.getClient("https://files-host.example/eventapp/app/").create(ApiInterface.class);
        Call<List<SpecificFiles>> call = apiService.getAllPdfFiles(selectedFolderID);
        call.enqueue(new Callback<List<SpecificFiles>>() {
            @Override
            public void onResponse(Call<List<SpecificFiles>> call, Response<List<SpecificFiles>> response) {
                AppUtils.getInstance().dismissProgressDialog(mProgressDialog);
                // Retrofit returns a null body for non-2xx responses, so the null check below also
                // covers server errors.
                filesPojoList = response.body();
                if (filesPojoList != null && filesPojoList.size() > 0) {
                    //to set only pdf files in list
                    for (SpecificFiles specificFiles : filesPojoList) {
                        if (specificFiles.getFiletype().equalsIgnoreCase(FILE_TYPE)) {
                            pdfFileList.add(specificFiles);
                        }
                    }
                }
                // The adapter is built even when nothing matched, which leaves an empty grid
                // rather than no adapter at all.
                gridviewAdapter = new FileGridViewAdapter(getContext(), pdfFileList);
                gridView.setAdapter(gridviewAdapter);
            }

            @Override
            public void onFailure(Call<List<SpecificFiles>> call, Throwable t) {
                HanlinLog.d("ErrorServiceResponse", t.toString());
                // On failure no adapter is set, so the grid stays empty until the fragment is
                // recreated.
                AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                AppUtils.getInstance().dismissProgressDialog(mProgressDialog);
            }
        });

    }



    @Override
    public void onClick(View v) {

    }
}
