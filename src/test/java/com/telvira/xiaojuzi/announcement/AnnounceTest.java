/*
 * Robolectric tests of the announcement screen as user "2". In setUp the home screen opens,
 * AnnounceFragment is pushed, and the test waits until the internal-news list fills from the stub
 * backend. The tests search the news and open an item in AnnounceNewsActivity, switch to notices,
 * filter them and open a detail shown in a WebView. Others list a folder's files and load one
 * through a document-viewer URL, or check that the screen survives a failed notices request and a
 * recreated activity.
 */
package com.telvira.xiaojuzi.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvira.xiaojuzi.Harness;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseActivity;
import com.telvira.xiaojuzi.model.FolderPojo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class AnnounceTest {
    private BaseActivity base;
    private AnnounceFragment announce;
    private ViewGroup news;

    @Before
    public void setUp() {
        Harness.setUp();
        base = Harness.home("2");
        announce = new AnnounceFragment();
        base.pushFragment(announce, "announce", true);
        // News is the list shown first, and the first test relies on it already holding rows.
        news = loaded(R.id.newsRecyclerView);
    }

    @Test
    public void internalNewsSearchesAndOpensAnItem() {
        assertTrue(Harness.shows(news, "Board election results") && Harness.shows(news, "Office move"));

        ((EditText) base.findViewById(R.id.searchnews_view)).setText("board");
        Harness.waitFor("the search", () -> news.getChildCount() == 1 && Harness.shows(news, "Board election results"));
        Harness.row(news, "Board election results").performClick();

        Intent next = shadowOf(base).getNextStartedActivity();
        AnnounceNewsActivity item = Robolectric.buildActivity(AnnounceNewsActivity.class, next).setup().get();
        assertEquals("Board election results", text(item.findViewById(R.id.newsTitle)));
        assertEquals("2025-05-12", text(item.findViewById(R.id.newsDate)));
        // The message reaches the WebView as data with a base URL, so the test reads that data
        // instead of rendered text.
        assertTrue(shadowOf((WebView) item.findViewById(R.id.newsMessage)).getLastLoadDataWithBaseURL().data.contains("new board"));
    }

    @Test
    public void noticesFilterByNameAndOpenTheirDetail() {
        base.findViewById(R.id.notice).performClick();
        ViewGroup notices = loaded(R.id.announceRecyclerView);
        assertFalse(news.isShown());
        // The adapter's count covers every notice, not only the rows that are attached.
        assertEquals(3, ((RecyclerView) notices).getAdapter().getItemCount());
        // Line breaks inside the row's texts are removed so the list compares as one line.
        assertEquals("[Annual general meeting, 2025-05-01, The AGM takes place on 1 June.]", Harness.texts(notices.getChildAt(0)).toString().replace("\n", ""));

        ((EditText) base.findViewById(R.id.search_view)).setText("FEE");
        Harness.waitFor("the filter", () -> ((RecyclerView) notices).getAdapter().getItemCount() == 1);
        Harness.row(notices, "Fee schedule").performClick();
        // The detail appears in the same window, so the test waits for its title view to exist.
        Harness.waitFor("the notice", () -> base.findViewById(R.id.eventName) != null);
        assertEquals("Fee schedule", text(base.findViewById(R.id.eventName)));
        assertEquals("2025-03-20", text(base.findViewById(R.id.eventDate)));
        assertEquals("<p>Fees for 2025.</p>", shadowOf((WebView) base.findViewById(R.id.eventDetail)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void folderListsItsFilesAndOpensOne() {
        FolderPojo folder = new FolderPojo();
        folder.setId("1");
        folder.setFolderlogo("folder.png");
        // The fragment's item callback is called directly with position 0 of a one-folder list, as
        // a tap on that folder would call it.
        announce.OnItemClick(0, null, false, Collections.singletonList(folder));
        ViewGroup files = loaded(R.id.fileRecyclerView);
        // Folder "1" holds two files in the stub data.
        assertEquals(2, files.getChildCount());
        assertTrue(Harness.shows(files, "Annual general meeting") && Harness.shows(files, "New office hours"));

        Harness.row(files, "New office hours").performClick();
        Harness.waitFor("the file", () -> base.findViewById(R.id.notificationWebView) != null);
        // The file's PDF link is wrapped in a Google Docs viewer URL before the WebView loads it.
        assertEquals("http://docs.google.com/gview?embedded=true&url=https://portal.example/eventapp/guide.pdf",
                shadowOf((WebView) base.findViewById(R.id.notificationWebView)).getLastLoadedUrl());
    }

    private ViewGroup loaded(int listId) {
        return Harness.loaded(base.getWindow().getDecorView(), listId);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void noticesOutliveAServerErrorAndARecreatedHomeKeepsThem() {
        // From here on the stub answers requests to announcement.php with status 500.
        StubBackend.fail("announcement.php", 500);
        // A second BaseActivity is built here; the session from setUp still holds user "2".
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        controller.get().pushFragment(new AnnounceFragment(), "announce", true);
        // The progress dialog closing shows that the failed reply was handled before the notices
        // tab is tapped.
        Harness.waitFor("the notices' reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        controller.get().findViewById(R.id.notice).performClick();
        Harness.settle();
        // Recreating destroys and rebuilds the activity from its saved state, and the restored
        // container must still hold an AnnounceFragment.
        controller.recreate();
        Harness.settle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof AnnounceFragment);
    }
}
