/*
 * Robolectric tests for events and promotions, inside the BaseActivity returned for user "2",
 * against StubBackend. They cover registering for chosen days and cancelling, listing one user's
 * registrations, registering from the activity list, filtering promotions and opening their
 * details, and server errors on the detail screens. Screens are pushed onto base and read back
 * through its views. The results are checked in StubBackend's registrations table through
 * registration(). error() waits for the error toast and then clears the toasts, so each failure is
 * seen separately.
 */
package com.telvira.xiaojuzi.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telvira.xiaojuzi.Harness;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.activity.ActivityAll;
import com.telvira.xiaojuzi.activity.ActivityDetailFragment;
import com.telvira.xiaojuzi.activity.PromotionFragment;
import com.telvira.xiaojuzi.base.BaseActivity;
import com.telvira.xiaojuzi.base.BaseFragment;
import com.telvira.xiaojuzi.dashboard.EventPromotionsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.Map;

import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private BaseActivity base;

    @Before
    public void setUp() {
        Harness.setUp();
        base = Harness.home("2");
    }

    @Test
    public void registersForChosenDaysOfAnEventAndCancels() {
        base.pushFragment(new EventFragment(), "events", true);
        // The list is looked up across the whole window, because the pushed fragment's views sit
        // in base's decor view.
        Harness.row(Harness.loaded(screen(), R.id.eventRecyclerView), "Spring Gala").performClick();
        Harness.waitFor("the event", () -> "Spring Gala".equals(text(R.id.eventName)));
        assertEquals("2025-06-10 to 2025-06-11", text(R.id.eventDate));
        // Day, month and year come from three separate views and are joined with spaces.
        assertEquals("10 6月 2025", text(R.id.eventDetailDate) + " " + text(R.id.evetnDetailMonth) + " " + text(R.id.eventDetailYear));
        assertTrue(shown(R.id.eventRegisterNowBtn) && !shown(R.id.cancelRegisterNowBtn));

        base.findViewById(R.id.linEventDetailDate).performClick();
        base.findViewById(R.id.linEventDetailDate).performClick();
        MaterialDialog days = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The day picker offers one entry per day of the event, here 10 and 11 June.
        assertEquals(2, days.getItems().size());
        Harness.settle();
        // On a phone set to Chinese, the chosen day's month shows as well.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        Harness.row(days.getRecyclerView(), "2025-06-11").performClick();
        // Confirming the 11th updates the date block shown above the register button.
        days.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("11 6月", text(R.id.eventDetailDate) + " " + text(R.id.evetnDetailMonth));

        base.findViewById(R.id.eventRegisterNowBtn).performClick();
        Harness.waitFor("the registration", () -> shown(R.id.cancelRegisterNowBtn)
                && "Registered successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The stored joindate is the day chosen in the picker, not the event's first day.
        assertEquals("2025-06-11", registration("2", "1").get("joindate"));
        // The confirm layout is hidden after registering, and comes back after cancelling.
        assertFalse(shown(R.id.registerConfirmLayout));

        base.findViewById(R.id.cancelRegisterNowBtn).performClick();
        Harness.waitFor("the cancellation", () -> shown(R.id.registerConfirmLayout));
        assertNull(registration("2", "1"));
        assertFalse(shown(R.id.cancelRegisterNowBtn));
    }

    @Test
    public void myEventsListsOnlyTheUsersRegistrations() {
        // Signing in as user "3" after the home screen is built; the list below must show only
        // that user's single registration.
        Harness.signIn("3");
        base.pushFragment(new EventFragment(), "events", true);
        Harness.loaded(screen(), R.id.eventRecyclerView);
        base.findViewById(R.id.registeredEventsBtn).performClick();
        ViewGroup mine = Harness.loaded(screen(), R.id.registeredEventRecyclerView);

        assertEquals(1, mine.getChildCount());
        // In the list the date is written with an English month abbreviation.
        assertTrue(Harness.shows(mine, "Spring Gala") && Harness.shows(mine, "10 Jun 2025"));
    }

    @Test
    public void eventListOpensAnEventWithoutImagesToRegisterAndCancel() {
        base.pushFragment(new ActivityAll(), "activities", true);
        Harness.row(Harness.loaded(screen(), R.id.activityRecyclerView), "Book Club").performClick();
        Harness.waitFor("the event", () -> "Book Club".equals(text(R.id.eventName)));

        base.findViewById(R.id.eventRegisterNowBtn).performClick();
        Harness.waitFor("the registration", () -> "Registered successfully".equals(ShadowToast.getTextOfLatestToast()));
        // With no day chosen, the stored joindate is "2025-08-02".
        assertEquals("2025-08-02", registration("2", "3").get("joindate"));

        base.findViewById(R.id.cancelRegisterNowBtn).performClick();
        Harness.waitFor("the cancellation", () -> "Registration cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(registration("2", "3"));
    }

    @Test
    public void promotionsFilterByNameAndOpenTheirDetails() {
        EventFragment events = new EventFragment();
        base.pushFragment(events, "events", true);
        Harness.settle();
        // The Promotions tab is found by its text in the page strip and clicked.
        withText(base.findViewById(R.id.page_strip), "Promotions").performClick();
        Harness.settle();
        View page = null;
        // The promotions page is a child fragment of the events screen; its view is taken from
        // there.
        for (Fragment f : events.getChildFragmentManager().getFragments()) {
            if (f instanceof EventPromotionsFragment) {
                page = f.getView();
            }
        }
        ViewGroup list = Harness.loaded(page, R.id.eventRecyclerView);
        assertTrue(Harness.shows(list, "Summer dining offer") && Harness.shows(list, "Gym membership"));

        ((EditText) page.findViewById(R.id.search_view)).setText("GYM");
        Harness.waitFor("the filter", () -> !Harness.shows(list, "Summer dining offer"));
        Harness.row(list, "Gym membership").performClick();
        Harness.waitFor("the promotion", () -> "Gym membership".equals(text(R.id.promotionName)));
        // The detail shows the promotion's range as day, short month and year.
        assertEquals("01 May 2025 to 31 Dec 2025", text(R.id.promotionDate));

        base.pushFragment(new PromotionFragment(), "promotions", true);
        Harness.row(Harness.loaded(screen(), R.id.promotionRecyclerView), "Summer dining offer").performClick();
        Harness.waitFor("the promotion", () -> "Summer dining offer".equals(text(R.id.promotionName)));
        assertEquals("01 Jun 2025 to 31 Aug 2025", text(R.id.promotionDate));
    }

    @Test
    public void registerAndCancelTellOfAServerErrorAndChangeNothing() {
        open(new EventDetailFragment(), "EventID", "3"); // an event without images
        Harness.waitFor("the event", () -> "Book Club".equals(text(R.id.eventName)));
        StubBackend.fail("joinedusers.php", 500);
        base.findViewById(R.id.eventRegisterNowBtn).performClick();
        error("the failed registration");
        assertNull(registration("2", "3"));
        // Clearing the failure lets the next registration go through, so cancelling can then be
        // tried against a real row.
        StubBackend.reset();
        base.findViewById(R.id.eventRegisterNowBtn).performClick();
        Harness.waitFor("the registration", () -> shown(R.id.cancelRegisterNowBtn));
        StubBackend.fail("joinedusers.php", 500);
        base.findViewById(R.id.cancelRegisterNowBtn).performClick();
        error("the failed cancellation");
        // The failed cancel leaves the row and its joindate untouched.
        assertEquals("2025-08-02", registration("2", "3").get("joindate"));

        // The joinedusers failure is still set, so on this second detail screen both register and
        // cancel fail, and no row appears.
        open(new ActivityDetailFragment(), "EventID", "1");
        Harness.waitFor("the event", () -> "Spring Gala".equals(text(R.id.eventName)));
        base.findViewById(R.id.eventRegisterNowBtn).performClick();
        error("the failed registration");
        base.findViewById(R.id.cancelRegisterNowBtn).performClick();
        error("the failed cancellation");
        assertNull(registration("2", "1"));
    }

    @Test
    public void detailScreensTellOfAServerErrorAndStayUsable() {
        StubBackend.fail("events.php", 500);
        StubBackend.fail("promotion.php", 500);
        // Both detail screens load event "1" against a failing events endpoint.
        for (BaseFragment screen : new BaseFragment[]{new EventDetailFragment(), new ActivityDetailFragment()}) {
            open(screen, "EventID", "1");
            error("the failed event");
            base.findViewById(R.id.cancelRegisterNowBtn).performClick();
            base.findViewById(R.id.eventRegisterNowBtn).performClick();
            Harness.settle();
            // Pressing both buttons after a failed load leaves no dialog showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        open(new PromotionDetailsFragment(), "PromotionID", "1");
        error("the failed promotion");
    }

    private void open(BaseFragment screen, String key, String id) {
        Bundle arguments = new Bundle();
        // The id goes into the arguments under the key each detail screen reads, before the push.
        arguments.putString(key, id);
        screen.setArguments(arguments);
        base.pushFragment(screen, "detail", true);
    }

    private static void error(String what) {
        Harness.waitFor(what, () -> "Error occurred.. Please try again".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts keeps a later error() from matching this same toast again.
        ShadowToast.reset();
    }

    private static View withText(View view, String text) {
        // Depth-first; the first TextView whose whole text equals the given text is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View screen() {
        return base.getWindow().getDecorView();
    }

    private String text(int id) {
        TextView view = base.findViewById(id);
        // An empty string while the view is absent lets waitFor keep polling instead of failing on
        // null.
        return view == null ? "" : view.getText().toString();
    }

    private boolean shown(int id) {
        return base.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Map<String, Object> registration(String user, String event) {
        // A linear search on userid and eventid; null means the user holds no registration for
        // that event.
        for (Map<String, Object> r : StubBackend.table("registrations")) {
            if (user.equals(r.get("userid")) && event.equals(r.get("eventid"))) {
                return r;
            }
        }
        return null;
    }
}
