/*
 * Lists the announcement files of one folder, whose ID and logo arrive as arguments set by
 * AnnounceFragment's item handlers. onCreate reads the arguments; onActivityCreated sets up the
 * list, back button and search box and then fetches the folder's files through Retrofit, so the ID
 * is in place before that call. The reply's list backs a new adapter that filters on typed text,
 * and tapping a row opens AnnounceView with that file's address.
 */
package com.telvira.xiaojuzi.announcement;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.adapter.AnnounceListAdapter;
import com.telvira.xiaojuzi.app.HanlinApplication;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.delegate.AlertDialogListener;
import com.telvira.xiaojuzi.delegate.ItemClickListener;
import com.telvira.xiaojuzi.model.AnnouncePojo;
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

public class AnnounceListFragment extends BaseFragment implements View.OnClickListener, ItemClickListener, AlertDialogListener {
    private View rootView;

    private TextView searchClose;
    private RecyclerView fileRecyclerView;
    HanlinApplication hanlinApplication;

    private List<AnnouncePojo> announcePojoList = new ArrayList<>();

    private AnnounceListAdapter announceListAdapter;
    /**
     * Both are null when no arguments were given; the image is also null when the screen is opened
     * from the grid handler.
     */
    private String selectedFolderID, selectedFolderImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedFolderID = getArguments().getString("FolderID");
            selectedFolderImage = getArguments().getString("FolderImage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_files_all, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        fileRecyclerView = rootView.findViewById(R.id.fileRecyclerView);

        ImageView backbtn = rootView.findViewById(R.id.backBtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the screen pushed before this one.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fileRecyclerView.addItemDecoration(new SimpleItemDividerDecoration(getActivity().getApplicationContext()));
        hanlinApplication = (HanlinApplication) getActivity().getApplication();

        final EditText searchView = rootView.findViewById(R.id.search_view);
        searchClose  = rootView.findViewById(R.id.searchClose);

        // Same deferred clear as AnnounceFragment's search box: it runs after the current
        // main-thread work.
        searchView.post(new Runnable() {
            @Override
            public void run() {
                searchView.getText().clear();
            }
        });

        searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs the watcher below, so the adapter is filtered with an
                // empty query.
                searchView.setText("");
                AppUtils.getInstance().hideKeyBoard(getActivity(),v);
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is null until a usable reply arrives, so typing before then filters
                // nothing.
                if (announceListAdapter != null)
                    announceListAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        // When offline, only the alert is shown; its handlers below are empty, so no fetch happens
        // later.
        if (AppUtils.getInstance().isInternetReachable(getActivity())) {
            getAllFilesList();
        } else {
            AppUtils.getInstance().showAlertDialog(true, getString(R.string.net), getResources().getString(R.string.errorMsgNetwork), getActivity(), this, 0);
        }
    }

    private void getAllFilesList() {
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        ApiInterface apiService = ApiClient.getClient("https://portal.example/eventapp/app/").create(ApiInterface.class);

        Call<List<AnnouncePojo>> call = apiService.getAllAnnouncementFiles(selectedFolderID);
        call.enqueue(new Callback<List<AnnouncePojo>>() {
            @Override
            public void onResponse(Call<List<AnnouncePojo>> call, Response<List<AnnouncePojo>> response) {
                // Dismissed first, so the dialog closes whatever the body holds.
                AppUtils.getInstance().dismissProgressDialog(progressDialog);

                List<AnnouncePojo> body = response.body();
                // A reply counts as data only when it is non-empty and its first item has a title.
                // A null body, an empty list or a single item with a null title all leave the list
                // without an adapter on the first load.
                if (body != null && !body.isEmpty() && body.get(0).getTitle() != null) {
                    announcePojoList = body;
                    // A new adapter is needed because the field now points at the reply's list.
                    // This fragment is passed as the item click listener, which is how taps reach
                    // OnItemClick.
                    announceListAdapter = new AnnounceListAdapter(getActivity(), announcePojoList, selectedFolderImage, AnnounceListFragment.this);
                    fileRecyclerView.setAdapter(announceListAdapter);
                }
            }

            @Override
            public void onFailure(Call<List<AnnouncePojo>> call, Throwable t) {
                // On failure any earlier rows stay in place and a short toast is shown.
                HanlinLog.d("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });
    }



    @Override
    public void onClick(View view) {

    }

    @Override
    public void OnItemClick(int position, View view, boolean isLongClick, List<?> dataSet) {
        // The tapped row's pdffile value goes to AnnounceView under "fileURL"; the cast assumes
        // the adapter's rows are AnnouncePojo.
        Fragment fragment = new AnnounceView();
        Bundle bundle = new Bundle();
        AnnouncePojo announcePojo = (AnnouncePojo) dataSet.get(position);
        bundle.putString("fileURL", announcePojo.getPdffile());
        fragment.setArguments(bundle);
        mBaseActivity.pushFragment(fragment, "Announce View", true);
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
}
