/*
 * Robolectric tests for the calendar screen, run inside BaseActivity against StubBackend. setUp
 * signs in user "2", builds the activity, pushes CalendarFragment and waits for the first month's
 * events request. The tests add, edit and delete an event through AddEventActivity, check that
 * empty fields are rejected, check marks and the title under a Chinese locale, and check that a
 * failed delete keeps the event. started() turns the next started intent into a running
 * AddEventActivity. fetched() and backToCalendar() wait on the progress dialog. day() and cell()
 * search the calendar's view tree for the cell of a day.
 */
package com.telvira.xiaojuzi.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.telvira.xiaojuzi.Harness;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseActivity;
import com.telvira.xiaojuzi.webService.RestApi.ApiClient;
import com.telvira.xiaojuzi.webService.RestApi.ApiInterface;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    /**
     * Kept so backToCalendar can pause and resume this same activity.
     */
    private ActivityController<BaseActivity> controller;
    private BaseActivity base;

    @Before
    public void setUp() {
        Harness.setUp();
        Harness.signIn("2");
        // setup() takes the activity through create, start and resume before the fragment is
        // pushed.
        controller = Robolectric.buildActivity(BaseActivity.class).setup();
        base = controller.get();
        Harness.settle();
        base.pushFragment(new CalendarFragment(), "calendar", true);
        // Without this wait, the first test steps would run against a calendar whose events have
        // not arrived yet.
        fetched();
    }

    @Test
    public void addsAnEventOverTheMonthEndThenEditsAndDeletesItFromTheList() {
        // A month of 31 days followed by a shorter one or by a new year, where month numbers and
        // month ends are easily mixed up.
        Calendar month = Calendar.getInstance();
        // Starting on day 1 keeps month.add from clamping the day, so getActualMaximum always
        // describes the month on screen.
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Stops at a 31-day month other than July, whose successor (August) also has 31 days.
        // Every other 31-day month is followed by a shorter one or by January. For example,
        // starting in June the loop swipes to July, then to August, and stops there, with
        // September as next.
        while (month.getActualMaximum(Calendar.DAY_OF_MONTH) < 31 || month.get(Calendar.MONTH) == Calendar.JULY) {
            View calendar = base.findViewById(R.id.calendar_view);
            // A leftward drag from beyond the right edge to x 0 within 50 ms. The loop counts each
            // drag as one step forward, in step with month.add below.
            calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, calendar.getWidth() + 100, 10, 0));
            calendar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0, 10, 0));
            // Each new month shown triggers its own events request, which must finish before the
            // next swipe.
            fetched();
            month.add(Calendar.MONTH, 1);
        }
        // Cloned so that moving next leaves month untouched.
        Calendar next = (Calendar) month.clone();
        next.add(Calendar.MONTH, 1);

        // Day 29 is selected before pressing add, so the add screen opens on that date, as the
        // next assertion checks.
        day(29).performClick();
        base.findViewById(R.id.addEvent).performClick();
        AddEventActivity add = started();
        assertEquals(date(month, 29), text(add, R.id.txtCurrentDate));
        ((EditText) add.findViewById(R.id.eventName)).setText("Board meeting");
        ((EditText) add.findViewById(R.id.location)).setText("Room 2");
        add.findViewById(R.id.timeStart).performClick();
        // Accepts the start time with whatever the picker shows by default.
        ok(add, "Timepickerdialog");
        add.findViewById(R.id.timeEnd).performClick();
        DatePickerDialog endDay = (DatePickerDialog) picker(add, "Datepickerdialog");
        // The end-date picker must refuse the 28th, which falls before the start day of the 29th.
        assertTrue(endDay.isOutOfRange(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 28));
        // The end moves into the next month, so the event runs 29, 30, 31 and on into day 2 of
        // next.
        endDay.onDayOfMonthSelected(next.get(Calendar.YEAR), next.get(Calendar.MONTH), 2);
        ok(add, "Datepickerdialog");
        ok(add, "Timepickerdialog");
        add.findViewById(R.id.signupBtn).performClick();
        Harness.waitFor("the new event", add::isFinishing);
        Map<String, Object> event = Harness.row("userevents", "title", "Board meeting");
        assertEquals("2", event.get("userid"));
        assertEquals("Room 2", event.get("location"));
        // Only the date part is compared, with its separating space, because the time part comes
        // from the picker's defaults.
        assertTrue(((String) event.get("eventdate")).startsWith(date(month, 29) + " "));
        assertTrue(((String) event.get("enddate")).startsWith(date(next, 2) + " "));

        backToCalendar();
        assertTrue(Harness.shows(list(), "Board meeting"));
        // The event's days are marked, but the day before its start is not.
        assertTrue(marked(29) && marked(30) && marked(31) && !marked(28));
        day(28).performClick();
        Harness.settle();
        // Selecting a day without events empties the list.
        assertEquals(0, list().getChildCount());
        day(31).performClick();
        Harness.settle();
        assertTrue(Harness.shows(list(), "Board meeting"));

        list().getChildAt(0).performClick();
        AddEventActivity edit = started();
        assertEquals(add.getString(R.string.updateEvent), text(edit, R.id.txtTitle));
        // The edit screen shows the stored start value unchanged.
        assertEquals(event.get("eventdate"), text(edit, R.id.timeStart));
        ((EditText) edit.findViewById(R.id.eventName)).setText("Board meeting moved");
        edit.findViewById(R.id.signupBtn).performClick();
        Harness.waitFor("the edit", edit::isFinishing);
        assertEquals("Board meeting moved", Harness.row("userevents", "id", (String) event.get("id")).get("title"));
        backToCalendar();
        assertTrue(Harness.shows(list(), "Board meeting moved"));

        list().getChildAt(0).performClick();
        AddEventActivity delete = started();
        delete.findViewById(R.id.deleteEvent).performClick();
        Harness.waitFor("the deletion", delete::isFinishing);
        // Back to the one row the table holds at the start (the same count the validation test
        // expects), so the event row is gone.
        assertEquals(1, StubBackend.table("userevents").size());
        backToCalendar();
        assertEquals(0, list().getChildCount());
    }

    @Test
    public void addTellsOfEveryEmptyFieldAndSendsNothing() {
        base.findViewById(R.id.addEvent).performClick();
        AddEventActivity add = started();
        add.findViewById(R.id.signupBtn).performClick();
        Harness.settle();

        // Each of the four required fields must produce its own toast.
        for (int message : new int[]{R.string.errorMsgEventName, R.string.errorMsgStartTime, R.string.errorMsgEndTime,
                R.string.errorMsgLocation}) {
            assertTrue(ShadowToast.showedToast(add.getString(message)));
        }
        assertFalse(add.isFinishing());
        // Still only the starting row, so nothing reached the backend.
        assertEquals(1, StubBackend.table("userevents").size());
    }

    @Test
    public void marksAndListsTheDaysEventsWithThePhoneInChinese() throws IOException {
        // Set before the fragment is pushed again below, so the new screen formats its text under
        // Chinese.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        Calendar month = Calendar.getInstance();
        // The event is added straight through the app's API client, synchronously via execute(),
        // before the screen exists. It spans days 1 and 2 of the current month.
        ApiClient.getClient("https://api.example/eventapp/app/").create(ApiInterface.class)
                .addEvent("2", "Dentist", "Clinic", date(month, 1) + " 09:00:00", date(month, 2) + " 10:00:00").execute();
        // A fresh CalendarFragment fetches again and picks up the new event.
        base.pushFragment(new CalendarFragment(), "calendar", true);
        fetched();

        assertTrue(marked(1) && marked(2));
        day(2).performClick();
        Harness.settle();
        assertTrue(Harness.shows(list(), "Dentist"));
        // For June 2025 this expects "02 6月 2025". Locale.ROOT keeps the digits plain whatever the
        // default locale is.
        assertEquals(String.format(Locale.ROOT, "02 %d月 %tY", month.get(Calendar.MONTH) + 1, month), text(base, R.id.txtTitle));
    }

    @Test
    public void deleteTellsOfAServerErrorAndKeepsTheEvent() {
        // The intent builds the screen for the existing event with id "1", with no calendar
        // involved.
        Intent intent = new Intent(base, AddEventActivity.class)
                .putExtra(AddEventActivity.KEY_DATE_TIME, "2025-06-12 10:00:00")
                .putExtra(AddEventActivity.KEY__END_DATE_TIME, "2025-06-12 11:00:00")
                .putExtra(AddEventActivity.KEY_USER_EVENT_ID, "1");
        AddEventActivity edit = Robolectric.buildActivity(AddEventActivity.class, intent).setup().get();
        // Set before the delete, so the first request to that endpoint answers 500.
        StubBackend.fail("edit-userevents.php", 500);
        edit.findViewById(R.id.deleteEvent).performClick();
        Harness.waitFor("the error", () -> "Server error 500".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertEquals(1, StubBackend.table("userevents").size());
    }

    /** Waits until the calendar's request for the month's events has been answered. */
    private static void fetched() {
        // Running the queued work first lets the request start and its progress dialog appear
        // before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        Harness.waitFor("the month's events", () -> !progress.isShowing());
    }

    /** As when the user comes back from AddEventActivity. */
    private void backToCalendar() {
        // Pause then resume, after which fetched waits for the month's request.
        controller.pause().resume();
        fetched();
    }

    private AddEventActivity started() {
        // getNextStartedActivity consumes the intent, so each start can be read only once.
        Intent intent = shadowOf(base).getNextStartedActivity();
        assertEquals(AddEventActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the start, so the activity is built from the recorded intent
        // here.
        return Robolectric.buildActivity(AddEventActivity.class, intent).setup().get();
    }

    private static DialogFragment picker(AddEventActivity screen, String tag) {
        // Idles first so the dialog fragment's pending commit has run before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void ok(AddEventActivity screen, String tag) {
        // Presses the picker library's own OK button inside the dialog's view.
        picker(screen, tag).getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup list() {
        return base.findViewById(R.id.registeredEventRecyclerView);
    }

    /** The calendar's cell of that day of the month on screen. */
    private View day(int dayOfMonth) {
        View cell = cell(base.findViewById(R.id.calendar_view), String.valueOf(dayOfMonth));
        if (cell == null) {
            throw new AssertionError("no day " + dayOfMonth);
        }
        return cell;
    }

    private static View cell(View view, String dayOfMonth) {
        // Hidden subtrees are skipped, so a hidden cell showing the same number never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        TextView number = view.findViewById(R.id.tv_day_of_month);
        // The number's direct parent must be this view. Because findViewById also searches
        // descendants, an outer group would otherwise match the first number found below it.
        if (number != null && number.getParent() == view && dayOfMonth.equals(number.getText().toString())) {
            return view;
        }
        // Depth-first in child order; the first visible match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = cell(((ViewGroup) view).getChildAt(i), dayOfMonth);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private boolean marked(int dayOfMonth) {
        View cell = day(dayOfMonth);
        // A day counts as marked when either of the two icons is visible.
        return cell.findViewById(R.id.iv_checkin_already).getVisibility() == View.VISIBLE
                || cell.findViewById(R.id.iv_sel_date).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String date(Calendar month, int dayOfMonth) {
        // "%<tm" reuses the Calendar argument for the month. For June 2025 and day 29 this gives
        // "2025-06-29". Locale.ROOT keeps ASCII digits under the Chinese default.
        return String.format(Locale.ROOT, "%tY-%<tm-%02d", month, dayOfMonth);
    }
}
