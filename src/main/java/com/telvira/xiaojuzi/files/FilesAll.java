/*
 * Shows the folder list from the server's getAllFolder endpoint in a RecyclerView, with a search
 * box that filters through the adapter's own Filter and a back button that pops the fragment back
 * stack. onActivityCreated sets an adapter over an empty list, wires the search box, then fetches
 * only if the network is reachable; the response replaces the list and the adapter. Tapping a
 * folder pushes a FilesDetailFragment whose arguments carry the folder id under "FolderID".
 */
package com.telvira.xiaojuzi.files;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.FolderListAdapter;
import com.telvira.xiaojuzi.app.HanlinApplication;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.delegate.AlertDialogListener;
import com.telvira.xiaojuzi.delegate.ItemClickListener;
import com.telvira.xiaojuzi.model.FolderPojo;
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

public class FilesAll extends BaseFragment implements View.OnClickListener, ItemClickListener, AlertDialogListener {
    private View rootView;
    private TextView searchClose;
    private RecyclerView fileRecyclerView;
    private FolderListAdapter folderListAdapter;

    HanlinApplication hanlinApplication;

    private List<FolderPojo> folderPojoList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_files_all, container, false);
        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        fileRecyclerView = rootView.findViewById(R.id.fileRecyclerView);
        ImageView backBtn = rootView.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View w) {
                // Pops the top fragment transaction, returning to the screen that pushed this one,
                // such as FileFragment.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecyclerView.addItemDecoration(new SimpleItemDividerDecoration(getActivity().getApplicationContext()));
        hanlinApplication = (HanlinApplication) getActivity().getApplication();
        folderListAdapter = new FolderListAdapter(getActivity(), folderPojoList, this);
        fileRecyclerView.setAdapter(folderListAdapter);

        final EditText searchView = rootView.findViewById(R.id.search_view);

        // The clear runs on a later turn of the main thread, after this method returns and the
        // TextWatcher below is attached. Clearing therefore reaches onTextChanged and resets the
        // adapter's filter to empty text.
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
                // s is the whole current text, not only the changed part; the null check covers
                // the time before an adapter is set.
                if (folderListAdapter != null) {
                    folderListAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if (AppUtils.getInstance().isInternetReachable(getActivity())) {
            getAllFilesList();
        } else {
            AppUtils.getInstance().showAlertDialog(true, getString(R.string.net),
                    getResources().getString(R.string.errorMsgNetwork), getActivity(), this, 0);
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPositiveButtonClick(int requestCode) {

    }

    @Override
    public void onNegativeButtonClick(int requestCode) {

    }


    private void getAllFilesList() {
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "",
                getResources().getString(R.string.alert_wait), false);
        ApiClient.getClient("https://content-server.example/eventapp/app/")
                .create(ApiInterface.class)
                .getAllFolder().enqueue(new Callback<List<FolderPojo>>() {
            @Override
            public void onResponse(Call<List<FolderPojo>> call, Response<List<FolderPojo>> response) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                // The server list replaces folderPojoList and a new adapter is set, so search text
                // typed before the reply is not applied to the new list until the text changes
                // again.
                folderPojoList = response.body();
                folderListAdapter = new FolderListAdapter(getActivity(), folderPojoList, FilesAll.this);
                fileRecyclerView.setAdapter(folderListAdapter);

            }

            @Override
            public void onFailure(Call<List<FolderPojo>> call, Throwable t) {
                // On failure, the empty adapter from onActivityCreated stays in place.
                HanlinLog.d("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });
    }

    @Override
    public void OnItemClick(int pos, View v, boolean moveAhead, List<?> dataSet) {
        FilesDetailFragment filesDetailFragment = new FilesDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("FolderID", ((FolderPojo) dataSet.get(pos)).getId());
        filesDetailFragment.setArguments(bundle);
        // FilesDetailFragment gets the id through setArguments under "FolderID", so both sides
        // must use that key.
        mBaseActivity.pushFragment(filesDetailFragment, "File Detail Fragment", true);
    }
}
