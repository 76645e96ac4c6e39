/*
 * A Robolectric test of the notification bell for user "2". It waits until the home child fragment
 * shows the bell with the notific_on drawable, then opens NotificationActivity. There it checks
 * the two rows and their read and unread backgrounds, opens the unread one, and checks that its
 * stored read_status becomes "1". After a pause and resume of the base activity, the bell switches
 * to notific_off. bell() and bellIcon() find the bell in the dashboard's child fragments and read
 * back which drawable resource it was given.
 */
package com.telvira.xiaojuzi.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvira.xiaojuzi.Harness;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    @Before
    public void setUp() {
        Harness.setUp();
    }

    @Test
    public void bellListsNotificationsAndReadingOneClearsTheBadge() {
        Harness.signIn("2");
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity base = controller.get();
        // bell() can be null until the home fragment has a view, so it is checked before bellIcon
        // uses it.
        Harness.waitFor("the lit bell", () -> bell(base) != null && bellIcon(base) == R.drawable.notific_on);

        bell(base).performClick();
        Intent next = shadowOf(base).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        NotificationActivity notes = Robolectric.buildActivity(NotificationActivity.class, next).setup().get();
        ViewGroup list = notes.findViewById(R.id.pushnotificationRecyclerView);
        Harness.waitFor("the notifications", () -> list.getChildCount() > 0);
        assertEquals(2, list.getChildCount());
        View unread = Harness.row(list, "Add Post Comment");
        // The unread row uses colorUnread and the read row colorBrownLite; both are read as
        // ColorDrawable colours.
        assertEquals(notes.getColor(R.color.colorUnread), ((ColorDrawable) unread.getBackground()).getColor());
        assertEquals(notes.getColor(R.color.colorBrownLite), ((ColorDrawable) Harness.row(list, "Vip User").getBackground()).getColor());

        // The click goes to the row's inner layout, which is what starts the detail screen.
        unread.findViewById(R.id.linearLayoutRow).performClick();
        next = shadowOf(notes).getNextStartedActivity();
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, next).setup().get();
        assertEquals("Add Post Comment", text(detail, R.id.notificationTitle));
        assertEquals("Bob Li commented on your post", text(detail, R.id.notificationDescription));
        // Opening the detail marks row "1" as read in the backend.
        Harness.waitFor("the notification read", () -> "1".equals(Harness.row("notifications", "id", "1").get("read_status")));

        // Pause and resume so the base screen checks the unread state again.
        controller.pause().resume();
        Harness.waitFor("the bell off", () -> bellIcon(base) == R.drawable.notific_off);
    }

    private static ImageView bell(BaseActivity base) {
        Fragment dashboard = base.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        for (Fragment f : dashboard.getChildFragmentManager().getFragments()) {
            // The fragment can exist before its view does, so the check avoids a null view.
            if (f instanceof HomeFragmentNew && f.getView() != null) {
                return f.getView().findViewById(R.id.notification);
            }
        }
        return null;
    }

    private static int bellIcon(BaseActivity base) {
        // The shadow records which resource the drawable was created from, so the icon can be
        // compared by resource id.
        return shadowOf(bell(base).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
