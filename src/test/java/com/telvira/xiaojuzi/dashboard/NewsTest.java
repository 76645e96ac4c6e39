/*
 * Robolectric tests for the news part of the dashboard, for user "2", against StubBackend. setUp
 * waits until the HomeFragmentNew child of the dashboard has a view, its tabs are filled and no
 * progress dialog is showing. The tests cover tab switching, the empty view, pull-to-refresh,
 * opening an item, searching, and failed requests. idle() is the shared wait condition: it is true
 * when no ProgressDialog is showing.
 */
package com.telvira.xiaojuzi.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telvira.xiaojuzi.Harness;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.app.HanlinApplication;
import com.telvira.xiaojuzi.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private BaseActivity base;
    private View home;
    private TabLayout tabs;
    private ViewGroup list;

    @Before
    public void setUp() {
        Harness.setUp();
        Harness.signIn("2");
        base = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // home is reassigned on each poll because the child fragment and its view appear only
        // after the dashboard loads.
        Harness.waitFor("the news tab", () -> (home = homeView()) != null && ((TabLayout) home.findViewById(R.id.tabLayout)).getTabCount() > 0 && idle());
        tabs = home.findViewById(R.id.tabLayout);
        list = home.findViewById(R.id.list);
    }

    @Test
    public void newsTabShowsCategoriesTopNewsAndBannersAndRefreshes() {
        assertEquals("Latest Industry Community Events", tabTexts());
        assertTrue(Harness.shows(list, "Community clean-up day") && !Harness.shows(list, "Quarterly market report"));
        // A row shows title, category and date, in that order.
        assertEquals("[New member benefits announced, Industry, 2025-05-02]", Harness.texts(Harness.row(list, "New member benefits announced")).toString());
        Harness.waitFor("the banners", () -> ((HanlinApplication) base.getApplication()).getBannerList() != null);
        assertEquals(3, ((HanlinApplication) base.getApplication()).getBannerList().size());
        // The carousel's first child is its ViewPager.
        assertEquals(2, ((ViewPager) ((ViewGroup) home.findViewById(R.id.carouselView)).getChildAt(0)).getAdapter().getCount());

        open(1);
        assertTrue(Harness.shows(list, "Quarterly market report") && Harness.shows(list, "New member benefits announced"));
        assertFalse(Harness.shows(list, "Community clean-up day"));

        // Tab 3 has no news, so the list is hidden and the empty view is shown instead.
        open(3);
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(home.findViewById(R.id.id_empty_feed).isShown());

        refresh();
        // A refresh returns to the first tab and rebuilds all four tabs.
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(4, tabs.getTabCount());
        assertTrue(list.isShown() && Harness.shows(list, "Community clean-up day"));
        assertFalse(home.findViewById(R.id.id_empty_feed).isShown());
    }

    @Test
    public void tappingANewsRowOpensTheItem() {
        Harness.row(list, "Community clean-up day").performClick();
        Intent next = shadowOf(base).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());

        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, next).setup().get();
        Harness.waitFor("the news item", () -> "Community clean-up day".equals(text(detail.findViewById(R.id.newsTitle))));
        assertEquals("2025-05-10", text(detail.findViewById(R.id.newsDate)));
        // The WebView shadow records the last loadDataWithBaseURL call, so the item body can be
        // checked without rendering.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.newsMessage)).getLastLoadDataWithBaseURL().data.contains("harbour"));
    }

    @Test
    public void searchBarFindsNewsAndIgnoresEmptyText() {
        home.findViewById(R.id.id_search_fl).performClick();
        Intent next = shadowOf(base).getNextStartedActivity();
        assertEquals(NewsSearchActivity.class.getName(), next.getComponent().getClassName());
        NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class, next).setup().get();
        Harness.settle();
        EditText field = search.findViewById(R.id.search_view);
        ViewGroup results = search.findViewById(R.id.id_recyclerview);

        // Cleared so the assertion below proves that an empty search opens no dialog at all.
        ShadowDialog.reset();
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(ShadowDialog.getLatestDialog());

        // Upper-case text still finds the lower-case title, so matching ignores case.
        field.setText("REPORT");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Harness.waitFor("the results", () -> idle() && results.getChildCount() > 0);
        assertEquals(1, results.getChildCount());
        assertTrue(Harness.shows(results, "Quarterly market report"));

        field.setText("no such news");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With nothing found, the results list is hidden.
        Harness.waitFor("the results", () -> idle() && results.getVisibility() == View.GONE);
    }

    private View homeView() {
        // The news view lives in a child fragment of the dashboard, not in the activity's own
        // fragment manager.
        Fragment dashboard = base.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        for (Fragment f : dashboard.getChildFragmentManager().getFragments()) {
            if (f instanceof HomeFragmentNew) {
                return f.getView();
            }
        }
        return null;
    }

    /** Whether no progress dialog is up, i.e. every request that shows one has been answered. */
    private static boolean idle() {
        // Every shown dialog is checked, not just the latest, because several requests can each
        // have a dialog up at once.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return false;
            }
        }
        return true;
    }

    private String tabTexts() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // A single space goes between tab texts, but not before the first.
            out.append(i == 0 ? "" : " ").append(tabs.getTabAt(i).getText());
        }
        return out.toString();
    }

    private void open(int tab) {
        // Clicking the tab's view selects it as a tap does; the wait then covers that tab's
        // request.
        tabs.getTabAt(tab).view.performClick();
        Harness.waitFor("the news of " + tabs.getTabAt(tab).getText(), NewsTest::idle);
    }

    /** Pulls the list down: SwipeRefreshLayout calls its listener once the pull passes the trigger. */
    private void refresh() {
        try {
            // Reads the library's private listener field and calls onRefresh on it, the same call
            // a completed pull makes. If the field is not found, the resulting exception becomes
            // an AssertionError.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.id_refresh_ll))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Both conditions are needed: the tabs are rebuilt, and no request is still showing a
        // dialog.
        Harness.waitFor("the refresh", () -> tabs.getTabCount() > 0 && idle());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void failedNewsRequestsCloseTheirDialogAndOutliveTheScreen() {
        StubBackend.fail("news_search.php", 500);
        home.findViewById(R.id.id_search_fl).performClick();
        NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class, shadowOf(base).getNextStartedActivity()).setup().get();
        Harness.settle();
        EditText field = search.findViewById(R.id.search_view);
        field.setText("REPORT");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Harness.waitFor("the failure", () -> "Something went wrong...".equals(ShadowToast.getTextOfLatestToast()));
        // The failed search has also closed its progress dialog.
        assertTrue(idle());

        // A status line OkHttp cannot read fails the call, as a dropped connection does.
        StubBackend.fail("news.php", 1000);
        // Switching tabs starts the category request, which will fail.
        tabs.getTabAt(1).view.performClick();
        Fragment dashboard = base.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The dashboard is removed before that failure arrives. The waits below check that the
        // late failure still closes its dialog and does not break anything.
        base.getSupportFragmentManager().beginTransaction().remove(dashboard).commitNow();
        Harness.waitFor("the failed category news", NewsTest::idle);
        Harness.settle();
    }
}
