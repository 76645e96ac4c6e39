/*
 * Shows a contact form whose team spinner is filled from a web service, then posts the form to
 * that service. On creation it requests the team list and rebuilds hanlinTeams with a placeholder
 * row first, so each spinner position equals an index into that list. The spinner listener keeps
 * selectedFormPos in step with the user's choice. The send button checks connectivity and calls
 * sendContactDetails, which reads every field plus the chosen team's name and id. A successful
 * reply clears the form and resets both the stored position and the spinner to the placeholder.
 */
package com.telvira.xiaojuzi.contact;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.delegate.AlertDialogListener;
import com.telvira.xiaojuzi.model.APIServiceResponse;
import com.telvira.xiaojuzi.model.Team;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is itself the click listener for the send button and the touch listener for the
 * message field; its two alert-dialog callbacks do nothing.
 */
public class ContactFragment extends BaseFragment implements View.OnClickListener, AlertDialogListener, View.OnTouchListener {
    private View rootView;
    private EditText contactCompanyName, contactAddress, contactId, contactMessage;
    private Button contactSendBtn;
    private Spinner formSpinner;
    /**
     * Spinner index into hanlinTeams; 0 is the placeholder row, for which no team is sent.
     */
    private int selectedFormPos = 0;
    private ImageView backBtn;
    /**
     * Rows are kept in the same order as the spinner items, so selectedFormPos can index it
     * directly; it is refilled on every team-list response.
     */
    private List<Team> hanlinTeams = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, and widgets are looked up
        // later in onActivityCreated through rootView.
        rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        contactMessage = rootView.findViewById(R.id.contactMessage);
        contactCompanyName = rootView.findViewById(R.id.contactCompanyName);
        contactAddress = rootView.findViewById(R.id.contactAddress);
        contactId = rootView.findViewById(R.id.contactid);
        contactSendBtn = rootView.findViewById(R.id.contactSendBtn);
        contactSendBtn.setOnClickListener(this);
        // See onTouch: this lets the multi-line message box scroll without its scrolling parent
        // taking the gesture.
        contactMessage.setOnTouchListener(this);

        formSpinner = rootView.findViewById(R.id.form_spinner);
        ApiInterface apiService =
                ApiClient.getClient("https://events.example/eventapp/app/").create(ApiInterface.class);

        // The dialog is shown before the request, and both callbacks dismiss it, so it never
        // outlives the call.
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);

        Call<List<Team>> teamsCall = apiService.getTeams();
        // The call runs asynchronously; Retrofit on Android delivers these callbacks on the main
        // thread, so they may touch the spinner directly.
        teamsCall.enqueue(new Callback<List<Team>>() {
            @Override
            public void onResponse(Call<List<Team>> call, Response<List<Team>> response) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                // A reply that comes after the screen was left has no activity to build the
                // spinner with.
                if (!isAdded()) {
                    return;
                }
                // Clearing first keeps rows from being appended twice when the view is created
                // again on the same fragment instance.
                hanlinTeams.clear();
                hanlinTeams.add(new Team("0", "0", getResources().getString(R.string.select_group)));
                // The body is null on an error status such as 404 or 500; the spinner then offers
                // only the placeholder, so the form can still be sent without a team.
                if (response.body() != null) {
                    hanlinTeams.addAll(response.body());
                }

                // Only names are shown, and teamStrings keeps hanlinTeams' order, so spinner row i
                // is team i, with row 0 being the placeholder.
                List<String> teamStrings = new ArrayList<>();
                for (Team team : hanlinTeams) {
                    teamStrings.add(team.getTeamname());
                }

                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, teamStrings);

                // Drop down layout style - list view with radio button
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // attaching data adapter to spinner
                formSpinner.setAdapter(dataAdapter);
            }

            @Override
            public void onFailure(Call<List<Team>> call, Throwable t) {
                // On failure the spinner gets no adapter and selectedFormPos stays 0, so a later
                // send carries empty team fields.
                t.printStackTrace();
                HanlinLog.d("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });
        // Each selection overwrites selectedFormPos, which sendContactDetails and clearFields both
        // rely on.
        formSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedFormPos = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the send button is registered with this listener, so only its id is handled.
        switch (v.getId()) {
            case R.id.contactSendBtn:
                AppUtils.getInstance().hideKeyBoard(getActivity(), contactSendBtn);

                // Without connectivity an alert with request code 0 is shown instead, and its
                // button callbacks do nothing.
                if (AppUtils.getInstance().isInternetReachable(getActivity()))
                    sendContactDetails();
                else
                    AppUtils.getInstance().showAlertDialog(true, getString(R.string.net),
                            getResources().getString(R.string.errorMsgNetwork), getActivity(), this, 0);
                break;
        }
    }

    private void sendContactDetails() {
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(getActivity(), "", getResources().getString(R.string.alert_wait), false);
        ApiInterface service = ApiClient.getClient("https://events.example/eventapp/app/").create(ApiInterface.class);

        // The sender is identified by the userID value stored in the session.
        String userId = HanlinSession.getInstance(getActivity()).getString("userID");
        String message = contactMessage.getText().toString();
        String companyName = contactCompanyName.getText().toString();

        String address = contactAddress.getText().toString();
        String id = contactId.getText().toString();
        // id and userUniqueId are both read from the contactId field, so the request carries the
        // same text in two parameters.
        String userUniqueId = contactId.getText().toString();
        // Position 0 sends no team
        String formName = selectedFormPos == 0 ?
                "" : hanlinTeams.get(selectedFormPos).getTeamname();
        // Example: with selectedFormPos 2, both values come from hanlinTeams.get(2), the second
        // team from the server, because index 0 is the placeholder.
        String teamid = selectedFormPos == 0 ?
                "" : hanlinTeams.get(selectedFormPos).getTeamid();

        // Arguments are passed in the order the interface method declares: user, message, company,
        // address, the two id values, team name, team id.
        Call<List<APIServiceResponse>> call = service.contackUs(userId, message, companyName, address, id, userUniqueId,formName ,teamid);

        call.enqueue(new Callback<List<APIServiceResponse>>() {
            @Override
            public void onResponse(Call<List<APIServiceResponse>> call, Response<List<APIServiceResponse>> response) {

                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                // Nothing is shown once the screen was left.
                if (!isAdded()) {
                    return;
                }
                // Only the first element is read; an error status (null body) or an empty list is
                // reported as a failure, and the fields are kept.
                if (response.body() == null || response.body().isEmpty()) {
                    AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                    return;
                }
                APIServiceResponse resp = response.body().get(0);
                // A reply whose first element reports no success dismisses the dialog silently and
                // keeps the typed fields.
                if (resp.getSuccess()) {
                    AppUtils.getInstance().showShortToastMessages(getActivity(), "Message submited successfully.");
                    clearFields();
                }
            }

            @Override
            public void onFailure(Call<List<APIServiceResponse>> call, Throwable t) {
                HanlinLog.d("ErrorServiceResponse", t.toString());
                // The toast needs an activity, so it is skipped once the fragment is detached; the
                // dialog is still dismissed below.
                if (isAdded()) {
                    AppUtils.getInstance().showShortToastMessages(getActivity(), "Error occurred.. Please try again");
                }
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
            }
        });
    }

    /**
     * Alert button callbacks for the network dialog; no request code needs handling here.
     */
    @Override
    public void onNegativeButtonClick(int requestCode) {

    }

    @Override
    public void onPositiveButtonClick(int requestCode) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Let the message field scroll inside its scrolling parent
        if (v.getId() == R.id.contactMessage) {
            // While the finger is down the parent may not intercept, so vertical drags scroll the
            // text box itself.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // Masking strips the pointer-index bits, so the action compares cleanly with ACTION_UP
            // even in multi-touch events.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    // On lifting the finger, interception is allowed again so the surrounding page
                    // can scroll normally.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // Returning false leaves the event to the EditText, so cursor placement and its own
        // scrolling still work.
        return false;
    }

    /**
     * Empties the form after a successful send.
     */
    private void clearFields() {
        contactCompanyName.getText().clear();
        contactAddress.getText().clear();
        contactMessage.getText().clear();
        contactId.getText().clear();
        // The stored position is reset directly as well as through the spinner, so a send right
        // after clearing carries no team even before the listener fires.
        selectedFormPos = 0;
        formSpinner.setSelection(0);
    }
}
