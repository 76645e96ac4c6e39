/*
 * Contact-form screen: it fills three fields from intent extras, loads a team list from the server
 * into a spinner, and on send posts the message with the chosen team. The spinner listener stores
 * the picked position in selectedFormPos, and sendContactDetails uses that position as an index
 * into hanlinTeams, so the team response handler keeps the list and the spinner rows aligned.
 * Sending first checks reachability and shows an alert when offline. A successful reply shows a
 * toast, resets the form and closes the screen. A touch listener on the message field lets it
 * scroll inside its parent.
 */
package com.telvira.xiaojuzi.forum;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.telvira.xiaojuzi.R;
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

public class FeedbackActivity extends AppCompatActivity implements
		View.OnClickListener, AlertDialogListener, View.OnTouchListener {

	/**
	 * contactId is prefilled with the phone extra and is sent twice, as the contact number and as
	 * the hanlinid argument.
	 */
	private EditText contactAddress, contactCompanyName, contactMessage,
			contactId;
	private Button contactSendBtn;
	private ImageView backBtn;
	private Spinner formSpinner;
	/**
	 * Backs the spinner row for row once the teams call answers: placeholder at index 0, then the
	 * server's teams. It is empty before that.
	 */
	private List<Team> hanlinTeams = new ArrayList<Team>();
	/**
	 * Zero means no team is chosen. It stays 0 until the user picks a row, and clearFields resets
	 * it to 0.
	 */
	private int selectedFormPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		backBtn = findViewById(R.id.backBtn);
		contactMessage = findViewById(R.id.contactMessage);
		contactCompanyName = findViewById(R.id.contactCompanyName);
		contactAddress = findViewById(R.id.contactAddress);
		contactId = findViewById(R.id.contactid);
		contactSendBtn = findViewById(R.id.contactSendBtn);
		contactSendBtn.setOnClickListener(this);
		contactMessage.setOnTouchListener(this);
		backBtn.setOnClickListener(this);

		// The launching intent must carry extras. getString returns null for any key that is
		// absent.
		final Bundle getData = getIntent().getExtras();
		String nm = getData.getString("fname");
		String em = getData.getString("pemail");
		String ph = getData.getString("pphone");
		getData.getString("pteam");
		getData.getString("groupid");

		contactCompanyName.setText(nm);
		contactAddress.setText(em);
		contactId.setText(ph);

		formSpinner = findViewById(R.id.form_spinner);

		// Both requests in this class build their service from this same base URL. Endpoint paths
		// resolve against it.
		ApiInterface apiInterface = ApiClient.getClient(
				"https://api.example/eventapp/app/").create(
				ApiInterface.class);

		// The wait dialog stays up until one of the two callbacks below dismisses it.
		final ProgressDialog pd = AppUtils.getInstance().showProgressDialog(
				this, "", getResources().getString(R.string.alert_wait), false);

		Call<List<Team>> hanlinTeamsCall = apiInterface.getTeams();

		// enqueue runs the request off the main thread, and Retrofit on Android delivers both
		// callbacks on the main thread, so they can touch views directly.
		hanlinTeamsCall.enqueue(new Callback<List<Team>>() {
			@Override
			public void onResponse(Call<List<Team>> call,
					Response<List<Team>> response) {
				AppUtils.getInstance().dismissProgressDialog(pd);
				// Cleared before refilling so the spinner rows and hanlinTeams stay index-aligned:
				// the "select group" placeholder at 0, then one row per team in server order. An
				// error status has no body and leaves the placeholder alone.
				hanlinTeams.clear();
				hanlinTeams.add(new Team("0", "0", getResources().getString(R.string.select_group)));
				if (response.body() != null)
					hanlinTeams.addAll(response.body());

				// The labels are built in hanlinTeams order, so spinner position n always shows
				// hanlinTeams.get(n). For example, with two teams, position 2 is the second team.
				List<String> teams = new ArrayList<String>();
				for (Team team : hanlinTeams) {
					teams.add(team.getTeamname());
				}

				ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
						FeedbackActivity.this,
						android.R.layout.simple_spinner_item, teams);
				dataAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				formSpinner.setAdapter(dataAdapter);
			}

			@Override
			public void onFailure(Call<List<Team>> call, Throwable t) {
				// On a transport failure the spinner never gets an adapter, so selectedFormPos
				// stays 0 and a send goes out with empty team fields.
				t.printStackTrace();
				HanlinLog.d("ErrorServiceResponse", t.toString());
				AppUtils.getInstance().dismissProgressDialog(pd);
			}
		});

		// Registering after enqueue is fine, because the response callback cannot run before
		// onCreate returns.
		formSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// This position is used later, unchanged, as the hanlinTeams index.
						selectedFormPos = position;
					}
				});
	}

	@Override
	public void onClick(View v) {

		// Handles the send and back buttons, which onCreate registers with this listener.
		switch (v.getId()) {
		case R.id.contactSendBtn:
			AppUtils.getInstance().hideKeyBoard(FeedbackActivity.this,
					contactSendBtn);
			// When offline, the alert uses resultId 0. Both button handlers are empty, so closing
			// the alert just returns to the filled form.
			if (AppUtils.getInstance().isInternetReachable(
					FeedbackActivity.this))
				sendContactDetails();
			else
				AppUtils.getInstance().showAlertDialog(
						true,
						getString(R.string.net),
						getResources().getString(
								R.string.errorMsgNetwork),
						FeedbackActivity.this, this, 0);
			break;

		case R.id.backBtn:
			// getCurrentFocus() can return null when no view has focus. The empty catch absorbs
			// that, so finish() still runs.
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(FeedbackActivity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
			} catch (Exception e) {
			}
			finish();
			break;
		}
	}

	/**
	 * Reads every field, turns the spinner choice into a team name and id, and posts them through
	 * contackUs. A wait dialog covers the request until either callback runs.
	 */
	private void sendContactDetails() {
		final ProgressDialog pd = AppUtils.getInstance().showProgressDialog(
				this, "", getResources().getString(R.string.alert_wait), false);
		ApiInterface apiInterface = ApiClient.getClient(
				"https://api.example/eventapp/app/").create(
				ApiInterface.class);

		// The current user's id, read from the session store under the key "userID".
		String usrID = HanlinSession.getInstance(this).getString("userID");
		String msg = contactMessage.getText().toString();
		String company = contactCompanyName.getText().toString();
		String address = contactAddress.getText().toString();
		String contactNum = contactId.getText().toString();
		String hanlinid = contactId.getText().toString();

		// Position 0, the placeholder, is treated as no team chosen and sends empty strings for
		// both team name and id. Any other position indexes hanlinTeams directly, so the spinner
		// rows must stay in the same order as that list.
		String teamName = selectedFormPos == 0 ? "" : hanlinTeams.get(
				selectedFormPos).getTeamname();
		String teamId = selectedFormPos == 0 ? "" : hanlinTeams.get(
				selectedFormPos).getTeamid();
		// The arguments are positional and must match the contackUs declaration: user, message,
		// company, address, number, hanlinid, team name, team id.
		Call<List<APIServiceResponse>> response = apiInterface.contackUs(usrID,
				msg, company, address, contactNum, hanlinid, teamName, teamId);

		response.enqueue(new Callback<List<APIServiceResponse>>() {
			@Override
			public void onResponse(Call<List<APIServiceResponse>> call,
					Response<List<APIServiceResponse>> response) {
				AppUtils.getInstance().dismissProgressDialog(pd);
				// Only the first response element's success flag matters. On a false flag, an
				// error status or an empty reply the dialog closes but the form stays filled and
				// no message is shown.
				if (response.body() != null && !response.body().isEmpty()
						&& response.body().get(0).getSuccess()) {
					AppUtils.getInstance().showShortToastMessages(
							FeedbackActivity.this,
							"Message submited successfully.");
					clearFields();
				}
			}

			@Override
			public void onFailure(Call<List<APIServiceResponse>> call,
					Throwable t) {
				// Connection errors, timeouts and replies that cannot be converted arrive here.
				// The retry toast is shown and the typed fields are kept.
				HanlinLog.d("ErrorServiceResponse", t.toString());
				AppUtils.getInstance().showShortToastMessages(
						FeedbackActivity.this,
						"Error occurred.. Please try again");
				AppUtils.getInstance().dismissProgressDialog(pd);
			}
		});
	}

	/**
	 * The offline alert's buttons need no action, so both handlers stay empty.
	 */
	@Override
	public void onPositiveButtonClick(int resultId) {

	}

	@Override
	public void onNegativeButtonClick(int resultId) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Let the message field scroll inside its scrolling parent until the finger lifts
		if (v.getId() == R.id.contactMessage) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
			// Masking drops the pointer-index bits. Only ACTION_UP hands interception back to the
			// parent.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		// Returning false lets the EditText handle the event itself, so cursor placement and text
		// scrolling keep working.
		return false;
	}

	/**
	 * Empties all four inputs, moves the spinner back to the placeholder, then closes the
	 * activity.
	 */
	private void clearFields() {
		contactCompanyName.getText().clear();
		contactAddress.getText().clear();
		contactMessage.getText().clear();
		contactId.getText().clear();
		selectedFormPos = 0;
		formSpinner.setSelection(0);
		finish();
	}
}
