/*
 * A form screen that creates, edits or deletes a calendar event for the session user. The
 * launching intent must carry a start date-time string whose part before the first space is a date
 * shaped like yyyy-MM-dd. If it also carries an event id, the form is pre-filled and switches to
 * edit mode with delete shown. The start time is picked as a time on that date. The end is picked
 * as a date no earlier than that date, then a time. Saving sends an add request after validation
 * in add mode, or an update request directly in edit mode. Every request shows a progress dialog
 * that its callbacks dismiss, and the screen closes on a successful reply.
 */
package com.telvira.xiaojuzi.calendar;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.delegate.AlertDialogListener;
import com.telvira.xiaojuzi.model.APIServiceResponse;
import com.telvira.xiaojuzi.model.AddEventResponse;
import com.telvira.xiaojuzi.session.HanlinSession;
import com.telvira.xiaojuzi.utils.AppUtils;
import com.telvira.xiaojuzi.utils.HanlinLog;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DateRangeLimiter;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddEventActivity extends AppCompatActivity implements View.OnClickListener, AlertDialogListener,
        com.wdullaer.materialdatetimepicker.time.TimePickerDialog.OnTimeSetListener {

    private EditText eventName, eventLocation;
    private Button signupBtn, deleteBtn;
    private TextView txtDateTime, eventEndTime, eventStartTime, txtTitle;
    /**
     * Raw start date-time from the intent; only its date part is kept in eventDate.
     */
    private String eventDateTime;
    /**
     * Shared by the start-time handler and every part of the end-date picker, which read year,
     * month and day from fixed character offsets 0-4, 5-7 and 8-10.
     */
    private String eventDate;
    private String eventDateEndTime;
    private TimePickerDialog tpd;
    private TimePickerDialog tpe;
    /**
     * Stays null in add mode. In edit mode it holds the event id, which decides what the save
     * button sends and identifies the event for update and delete.
     */
    String eventUserId = null;
    /**
     * Extra keys that callers must use when starting this activity.
     */
    public static String KEY_DATE_TIME = "Event_Date_Time", KEY_TITLE = "title",
            KEY_LOCATION = "location", KEY_USER_EVENT_ID = "usereventid", KEY__END_DATE_TIME = "Event_End_Date_Time";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_event);

        txtTitle = findViewById(R.id.txtTitle);
        eventName = findViewById(R.id.eventName);
        eventStartTime = findViewById(R.id.timeStart);
        eventEndTime = findViewById(R.id.timeEnd);
        eventStartTime.setOnClickListener(this);
        eventEndTime.setOnClickListener(this);

        eventLocation = findViewById(R.id.location);
        txtDateTime = findViewById(R.id.txtCurrentDate);

        signupBtn = findViewById(R.id.signupBtn);
        signupBtn.setOnClickListener(this);
        deleteBtn = findViewById(R.id.deleteEvent);
        deleteBtn.setOnClickListener(this);

        findViewById(R.id.backBtn).setOnClickListener(this);
        // Delete is hidden by default and only shown below in edit mode.
        deleteBtn.setVisibility(View.GONE);

        // Without extras, or without a space in the date-time, there is no date to build times on,
        // so the screen closes at once.
        if (getIntent().getExtras() != null) {

            Bundle bundle = getIntent().getExtras();
            eventDateTime = bundle.getString(KEY_DATE_TIME);
            eventDateEndTime = bundle.getString(KEY__END_DATE_TIME);
            // Splitting "yyyy-MM-dd HH:mm:ss" on a space gives two parts, and the date is the
            // first. A value with no space gives one part and leads to finish.
            String[] splitDate = eventDateTime.split(" ");

            if (splitDate.length > 1) {
                eventDate = splitDate[0];

                txtDateTime.setText(eventDate);
                // The add title is set first and is overwritten below when an event id is present.
                txtTitle.setText(getResources().getString(R.string.addEvent));

                // An event id means an existing event is being edited
                if (bundle.getString(KEY_USER_EVENT_ID) != null) {
                    eventUserId = bundle.getString(KEY_USER_EVENT_ID);

                    eventName.setText(bundle.getString(KEY_TITLE));
                    eventLocation.setText(bundle.getString(KEY_LOCATION));
                    // In edit mode the time fields show the full date-time strings from the
                    // extras, the same shape that the pickers write.
                    eventStartTime.setText(eventDateTime);
                    eventEndTime.setText(eventDateEndTime);
                    txtTitle.setText(getResources().getString(R.string.updateEvent));

                    deleteBtn.setVisibility(View.VISIBLE);

                }

            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each empty field shows its own toast, so several toasts can queue up. The add request is
     * only sent when all four fields are filled and the network is reachable; otherwise an alert
     * with request code 0 is shown.
     */
    private void registrationValidation() {

        boolean isValidate = true;

        if (eventName.getText().toString().length() <= 0) {

            isValidate = false;
            showToast(getResources().getString(R.string.errorMsgEventName));

        }
        if (eventStartTime.getText().toString().length() <= 0) {

            isValidate = false;
            showToast(getResources().getString(R.string.errorMsgStartTime));

        }
        if (eventEndTime.getText().toString().length() <= 0) {

            isValidate = false;
            showToast(getResources().getString(R.string.errorMsgEndTime));

        }
        if (eventLocation.getText().toString().length() <= 0) {

            isValidate = false;
            showToast(getResources().getString(R.string.errorMsgLocation));

        }

        if (isValidate) {
            if (AppUtils.getInstance().isInternetReachable(AddEventActivity.this)) {
                addEventRequest();
            } else {
                AppUtils.getInstance().showAlertDialog(true, getString(R.string.net),
                        getResources().getString(R.string.errorMsgNetwork), AddEventActivity.this, AddEventActivity.this, 0);

            }
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.backBtn:
                finish();
                break;

            case R.id.signupBtn:

                // Add mode goes through validation, while edit mode sends the update without the
                // empty-field checks.
                if (eventUserId == null) {
                    registrationValidation();

                } else {
                    updateEventRequest();
                }

                break;
            case R.id.deleteEvent:
                deleteEvent();
                break;

            case R.id.timeStart:
                // The start picker opens at the current time in 24-hour mode. No date is asked
                // for, because onTimeSet always places the start on eventDate.
                final java.util.Calendar calander = java.util.Calendar.getInstance();
                int hour = calander.get(java.util.Calendar.HOUR_OF_DAY);
                int minute = calander.get(java.util.Calendar.MINUTE);

                tpd = TimePickerDialog.newInstance(
                        this,
                        hour,
                        minute,
                        true
                );
                tpd.show(getSupportFragmentManager(), "Timepickerdialog");


                break;
            case R.id.timeEnd:

                // Supplies the fallback year, month and day when eventDate is null, and the
                // initial hour and minute of the end-time picker.
                final Calendar calander1 = Calendar.getInstance();

                // Dates before the event's start date cannot be picked
                com.wdullaer.materialdatetimepicker.date.DateRangeLimiter dateLimiter = new com.wdullaer.materialdatetimepicker.date.DateRangeLimiter() {
                    @Override
                    public int getMinYear() {
                        // The year is parsed from the first four characters of eventDate.
                        return eventDate != null ? Integer.valueOf(eventDate.substring(0, 4)) : calander1.get(java.util.Calendar.YEAR);
                    }

                    @Override
                    public int getMaxYear() {
                        // Matches the year used in getEndDate.
                        return 2100;
                    }

                    @Override
                    public java.util.Calendar getStartDate() {
                        Calendar start = Calendar.getInstance();
                        start.set(Calendar.YEAR, eventDate != null ? Integer.valueOf(eventDate.substring(0, 4)) : calander1.get(java.util.Calendar.YEAR));
                        // Characters 5-6 hold the month, and one is subtracted because Calendar
                        // months are zero-based: "03" gives 2.
                        start.set(Calendar.MONTH, eventDate != null ? Integer.valueOf(eventDate.substring(5, 7)) - 1 : calander1.get(java.util.Calendar.MONTH));
                        start.set(Calendar.DAY_OF_MONTH, eventDate != null ? Integer.valueOf(eventDate.substring(8, 10)) : calander1.get(java.util.Calendar.DAY_OF_MONTH));
                        return start;
                    }

                    @Override
                    public java.util.Calendar getEndDate() {
                        // Month 11 is December in Calendar's zero-based months, so the end is the
                        // last day of year 2100. The time of day is left as the current time.
                        Calendar end = Calendar.getInstance();
                        end.set(java.util.Calendar.YEAR, 2100);
                        end.set(java.util.Calendar.DAY_OF_MONTH, 31);
                        end.set(java.util.Calendar.MONTH, 11);
                        return end;
                    }

                    @Override
                    public java.util.Calendar setToNearestDate(java.util.Calendar selectedDate) {
                        return selectedDate;
                    }


                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }

                    // Both calendars are set to midnight with milliseconds zeroed, so only the day
                    // counts. A day equal to the start date is allowed, since only strictly
                    // earlier days are out of range. For example, with a start on day 7, a tapped
                    // day 6 gives check < start and is disabled.
                    @Override
                    public boolean isOutOfRange(int year, int month, int day) {
                        Calendar check = Calendar.getInstance();
                        // month is used directly as a zero-based Calendar month, the same basis as
                        // start's month minus one.
                        check.set(year, month, day, 0, 0, 0);
                        check.set(java.util.Calendar.MILLISECOND, 0);

                        Calendar start = Calendar.getInstance();
                        start.set(eventDate != null ? Integer.valueOf(eventDate.substring(0, 4)) : calander1.get(java.util.Calendar.YEAR),
                                eventDate != null ? Integer.valueOf(eventDate.substring(5, 7)) - 1 : calander1.get(java.util.Calendar.MONTH),
                                eventDate != null ? Integer.valueOf(eventDate.substring(8, 10)) : calander1.get(java.util.Calendar.DAY_OF_MONTH),
                                0, 0, 0);
                        start.set(java.util.Calendar.MILLISECOND, 0);

                        return check.getTimeInMillis() < start.getTimeInMillis();
                    }
                };

                // Picking a date opens a time picker, and the date and time together fill the end
                // field.
                DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {


                        // Opens at the hour and minute captured when the end field was tapped, in
                        // 24-hour mode.
                        tpe = TimePickerDialog.newInstance(
                                AddEventActivity.this,
                                calander1.get(java.util.Calendar.HOUR_OF_DAY),
                                calander1.get(java.util.Calendar.MINUTE),
                                true
                        );
                        // This listener takes the place of the activity passed to newInstance, so
                        // the end pick lands in the end field and not in the start field through
                        // the activity's onTimeSet.
                        tpe.setOnTimeSetListener(new com.wdullaer.materialdatetimepicker.time.TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(com.wdullaer.materialdatetimepicker.time.TimePickerDialog view, int hourOfDay, int minute, int second) {
                                String hourStr = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
                                String mins = minute < 10 ? "0" + minute : "" + minute;
                                String secs = second < 10 ? "0" + second : "" + second;
                                // The month is shifted back to 1-based and zero-padded:
                                // monthOfYear 2 gives "03", and dayOfMonth 7 gives "07". The
                                // string ends as "yyyy-MM-dd HH:mm:ss", the same shape as the
                                // start field.
                                String date = year + "-" + (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : Integer.valueOf(monthOfYear + 1)) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : Integer.valueOf(dayOfMonth)) + " " + hourStr + ":" + mins + ":" + secs;
                                eventEndTime.setText(date);
                            }
                        });
                        tpe.show(getSupportFragmentManager(), "Timepickerdialog");


                    }
                };


                // The date picker opens on eventDate, or on today when it is null, and the limiter
                // blocks earlier days.
                DatePickerDialog dpd = DatePickerDialog.newInstance(dateListener,
                        eventDate != null ? Integer.valueOf(eventDate.substring(0, 4)) : calander1.get(java.util.Calendar.YEAR),
                        eventDate != null ? Integer.valueOf(eventDate.substring(5, 7)) - 1 : calander1.get(java.util.Calendar.MONTH),
                        eventDate != null ? Integer.valueOf(eventDate.substring(8, 10)) : calander1.get(java.util.Calendar.DAY_OF_MONTH));
                dpd.setDateRangeLimiter(dateLimiter);

                dpd.show(getSupportFragmentManager(), "Datepickerdialog");


                break;
        }

    }

    /**
     * Neither button of the network alert from registrationValidation triggers any action here.
     */
    @Override
    public void onNegativeButtonClick(int requestCode) {

    }

    @Override
    public void onPositiveButtonClick(int requestCode) {

    }


    private void addEventRequest() {

        // The progress dialog is dismissed as the first step of both callbacks, so it closes on
        // every reply path.
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(AddEventActivity.this, "", "Loading...", false);
        ApiInterface apiInterface = ApiClient.getClient("https://events.example/eventapp/app/").create(ApiInterface.class);
        // The user id comes from the session, and the start and end are sent as the strings shown
        // in their fields.
        Call<List<AddEventResponse>> call = apiInterface.addEvent(HanlinSession.getInstance(AddEventActivity.this).getString("userID")
                , eventName.getText().toString(), eventLocation.getText().toString(), eventStartTime.getText().toString(), eventEndTime.getText().toString());

        call.enqueue(new Callback<List<AddEventResponse>>() {
            @Override
            public void onResponse(Call<List<AddEventResponse>> call, Response<List<AddEventResponse>> response) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                List<AddEventResponse> eventResponses = response.body();

                if (eventResponses != null && response.isSuccessful()) {
                    // Only the first element of the reply list is read. A success reply shows its
                    // message and closes the screen; a failure shows its message, or "Unknown
                    // Issue." when that message is empty.
                    if (eventResponses.get(0).getSuccess()) {
                        HanlinLog.d("Login", "Success");
                        Toast.makeText(AddEventActivity.this, eventResponses.get(0).getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (!eventResponses.get(0).getMsg().isEmpty()) {
                        Toast.makeText(AddEventActivity.this, eventResponses.get(0).getMsg(), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(AddEventActivity.this, "Unknown Issue.", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // On an unsuccessful status or a null body, the error body is read as a JSON
                    // object with a "msg" field. If it cannot be read, the exception is only
                    // printed and no message is shown.
                    try {
                        JSONObject jObjError = null;
                        jObjError = new JSONObject(response.errorBody().string());
                        HanlinLog.e("Login Error", jObjError.getString("msg"));
                        Toast.makeText(AddEventActivity.this, jObjError.getString("msg"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<AddEventResponse>> call, Throwable t) {

                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                // Network or conversion failures show the exception's own message.
                Toast.makeText(AddEventActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onTimeSet(com.wdullaer.materialdatetimepicker.time.TimePickerDialog view, int hourOfDay, int minute, int second) {


        // Values below 10 get a leading zero, so 9, 5 and 0 become "09:05:00". The date part is
        // always eventDate, which keeps the start on the event's day.
        String hourStr = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
        String mins = minute < 10 ? "0" + minute : "" + minute;
        String secs = second < 10 ? "0" + second : "" + second;
        String date = eventDate + " " + hourStr + ":" + mins + ":" + secs;
        eventStartTime.setText(date);
    }


    /*
     *              Edit Event
     * */
    private void updateEventRequest() {

        // Handles the reply exactly as addEventRequest does; the difference is that the event is
        // identified by eventUserId rather than by the session user id.
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(AddEventActivity.this, "", "Loading...", false);
        ApiInterface apiInterface = ApiClient.getClient("https://events.example/eventapp/app/").create(ApiInterface.class);
        Call<List<AddEventResponse>> call = apiInterface.updateEvent(eventUserId
                , eventName.getText().toString(), eventLocation.getText().toString(), eventStartTime.getText().toString(), eventEndTime.getText().toString());

        call.enqueue(new Callback<List<AddEventResponse>>() {
            @Override
            public void onResponse(Call<List<AddEventResponse>> call, Response<List<AddEventResponse>> response) {
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                List<AddEventResponse> eventResponses = response.body();

                if (eventResponses != null && response.isSuccessful()) {
                    if (eventResponses.get(0).getSuccess()) {
                        HanlinLog.d("Login", "Success");
                        Toast.makeText(AddEventActivity.this, eventResponses.get(0).getMsg(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (!eventResponses.get(0).getMsg().isEmpty()) {
                        Toast.makeText(AddEventActivity.this, eventResponses.get(0).getMsg(), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(AddEventActivity.this, "Unknown Issue.", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    try {
                        JSONObject jObjError = null;
                        jObjError = new JSONObject(response.errorBody().string());
                        HanlinLog.e("Login Error", jObjError.getString("msg"));
                        Toast.makeText(AddEventActivity.this, jObjError.getString("msg"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<AddEventResponse>> call, Throwable t) {

                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                Toast.makeText(AddEventActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Calls the delete event service.
     */

    private void deleteEvent() {
        final ProgressDialog progressDialog = AppUtils.getInstance().showProgressDialog(AddEventActivity.this, "",
                getResources().getString(R.string.alert_wait), false);
        ApiInterface apiInterface = ApiClient.getClient("https://events.example/eventapp/app/").create(ApiInterface.class);
        // Identifies the event by eventUserId, together with the fixed second argument "del".
        Call<List<APIServiceResponse>> call = apiInterface.
                deleteEvent(eventUserId, "del");


        call.enqueue(new Callback<List<APIServiceResponse>>() {
            @Override
            public void onResponse(Call<List<APIServiceResponse>> call, Response<List<APIServiceResponse>> response) {

                // The progress dialog is dismissed before the reply is read, so it closes whether
                // or not parsing succeeds.
                AppUtils.getInstance().dismissProgressDialog(progressDialog);
                List<APIServiceResponse> deleteResponses = response.body();

                // On an HTTP error the body is null; the error body's "msg" is shown as for add
                // and update.
                if (deleteResponses == null) {
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        AppUtils.getInstance().showShortToastMessages(AddEventActivity.this, jObjError.getString("msg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (deleteResponses.get(0).getSuccess()) {
                    AppUtils.getInstance().showShortToastMessages(AddEventActivity.this, deleteResponses.get(0).getMsg());
                    finish();

                } else {
                    AppUtils.getInstance().showShortToastMessages(AddEventActivity.this, deleteResponses.get(0).getMsg());

                }


            }

            @Override
            public void onFailure(Call<List<APIServiceResponse>> call, Throwable t) {


                // Unlike add and update, this shows fixed text instead of the exception's message,
                // and the progress dialog is dismissed after the toast.
                HanlinLog.d("ErrorServiceResponse", t.toString());
                AppUtils.getInstance().showShortToastMessages(AddEventActivity.this, "Error occurred.. Please try again");
                AppUtils.getInstance().dismissProgressDialog(progressDialog);

            }
        });

    }

}
