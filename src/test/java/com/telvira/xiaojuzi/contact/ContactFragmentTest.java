/*
 * Robolectric tests for the contact form, inside the BaseActivity returned for user "2". One test
 * sends the form twice: first with the first real team chosen, then with no team. It checks the
 * stored contacts rows and that the form is reset after each send. The other test leaves the
 * screen while the teams request is running, then makes the teams and contact requests fail, and
 * checks that the typed message is kept.
 */
package com.telvira.xiaojuzi.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.telvira.xiaojuzi.Harness;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {
    private BaseActivity base;

    @Before
    public void setUp() {
        Harness.setUp();
        base = Harness.home("2");
    }

    @Test
    public void sendsTheFormWithTheChosenTeamOrNone() {
        base.pushFragment(new ContactFragment(), "contact", true);
        // The spinner has an adapter only once the teams answer has been handled.
        Harness.waitFor("the teams", () -> base.findViewById(R.id.form_spinner) != null
                && ((Spinner) base.findViewById(R.id.form_spinner)).getAdapter() != null);
        Spinner teams = base.findViewById(R.id.form_spinner);
        // The first entry is the placeholder.
        assertEquals("Select group", teams.getSelectedItem());

        // Position 1 is the first real team, stored below as "Team Red" with id "1".
        teams.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        type(R.id.contactCompanyName, "Acme Ltd");
        type(R.id.contactAddress, "1 Harbour Road");
        type(R.id.contactid, "HL00002");
        type(R.id.contactMessage, "Please call me back.");
        base.findViewById(R.id.contactSendBtn).performClick();
        Harness.waitFor("the message", () -> StubBackend.table("contacts").size() == 1);

        Map<String, Object> sent = StubBackend.table("contacts").get(0);
        // All eight stored fields are joined with "|" so a single assertion shows any mismatch.
        // Phone and company_id both carry the contactid field.
        assertEquals("2|Please call me back.|Acme Ltd|1 Harbour Road|HL00002|HL00002|Team Red|1", String.join("|",
                (String) sent.get("userid"), (String) sent.get("message"), (String) sent.get("company"), (String) sent.get("address"),
                (String) sent.get("phone"), (String) sent.get("company_id"), (String) sent.get("groupName"), (String) sent.get("groupId")));
        Harness.waitFor("the reply", () -> "Message submited successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send the message is cleared and the spinner returns to the
        // placeholder.
        assertEquals("", ((EditText) base.findViewById(R.id.contactMessage)).getText().toString());
        assertEquals("Select group", teams.getSelectedItem());

        type(R.id.contactMessage, "No team this time.");
        base.findViewById(R.id.contactSendBtn).performClick();
        Harness.waitFor("the second message", () -> StubBackend.table("contacts").size() == 2);
        List<Map<String, Object>> contacts = StubBackend.table("contacts");
        // With the placeholder left selected, the team fields are sent as empty strings.
        assertEquals("", contacts.get(1).get("groupName"));
        assertEquals("", contacts.get(1).get("groupId"));
    }

    private void type(int field, String text) {
        ((EditText) base.findViewById(field)).setText(text);
    }

    @Test
    public void leavingEarlyOrFailingTeamsAndSendKeepTheForm() {
        base.pushFragment(new ContactFragment(), "contact", true);
        // Running the commit at once creates the fragment, so its teams progress dialog is the
        // latest dialog.
        base.getSupportFragmentManager().executePendingTransactions();
        Dialog teamsWait = ShadowDialog.getLatestDialog();
        // The screen is left while its teams request is still running. The wait then checks that
        // the dialog still closes.
        base.getSupportFragmentManager().popBackStackImmediate();
        Harness.waitFor("the teams of the left screen", () -> !teamsWait.isShowing());

        StubBackend.fail("teams.php", 500);
        StubBackend.fail("contact.php", 500);
        base.pushFragment(new ContactFragment(), "contact", true);
        Harness.waitFor("the teams", () -> base.findViewById(R.id.form_spinner) != null
                && ((Spinner) base.findViewById(R.id.form_spinner)).getAdapter() != null);
        // With teams failing, only the placeholder entry remains.
        assertEquals(1, ((Spinner) base.findViewById(R.id.form_spinner)).getAdapter().getCount());
        type(R.id.contactMessage, "Please call me back.");
        base.findViewById(R.id.contactSendBtn).performClick();
        Harness.waitFor("the failure", () -> "Error occurred.. Please try again".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed send the typed message is still there.
        assertEquals("Please call me back.", ((EditText) base.findViewById(R.id.contactMessage)).getText().toString());
    }
}
