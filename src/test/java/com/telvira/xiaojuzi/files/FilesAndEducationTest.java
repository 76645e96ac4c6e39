/*
 * Robolectric tests of the files and education screens, each run inside the home activity that
 * `Harness.home("2")` returns, with content served by `StubBackend`. Each test selects a tab or
 * pushes a fragment and waits through `Harness` for a list to appear. It then checks which rows
 * show which text and what tapping a row starts. The shared helpers form one path: `host` pushes a
 * screen and hands off to `loaded`, which waits for a view id, and `rowWith` picks a row by its
 * text. `open` taps that row and builds the activity its intent names, and `webViewUrl` and
 * `playing` read what that screen loads or plays.
 */
package com.telvira.xiaojuzi.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.material.tabs.TabLayout;
import com.telvira.xiaojuzi.Harness;
import com.telvira.xiaojuzi.R;
import com.telvira.xiaojuzi.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubbackend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class FilesAndEducationTest {
    /**
     * Rebuilt in every `setUp`, so fragments pushed by one test never carry into the next.
     */
    private BaseActivity base;

    @Before
    public void setUp() {
        // Runs before `Harness.home` so the activity is built on the state the harness has just
        // reset.
        Harness.setUp();
        base = Harness.home("2");
    }

    @Test
    public void videoTabListsLinksOfTheChosenSiteAndOpensOne() {
        ((TabLayout) base.findViewById(R.id.tabs)).getTabAt(2).select();
        // Lets the tab at index 2 attach its fragment; without this `itemYoutube` may not exist
        // yet.
        Harness.settle();
        // Narrows the list to one site's links: "Welcome video" must show but "Gala highlights",
        // listed on the files screen, must not.
        base.findViewById(R.id.itemYoutube).performClick();
        RecyclerView list = loaded(R.id.fileRecyclerView);

        assertTrue(Harness.shows(list, "Welcome video"));
        assertTrue(Harness.shows(list, "07 Jan 2025"));
        assertFalse(Harness.shows(list, "Gala highlights"));
        // A video link is loaded as the bare page URL, unlike the PDFs below, which are wrapped in
        // the gview viewer URL.
        assertEquals("https://www.youtube.com/watch?v=aaaaaaaaaaa", webViewUrl(rowWith(list, "Welcome video")));
    }

    @Test
    public void filesTabsSplitPdfsFromVideoLinksAndOpenAPdf() {
        // `FilesFragment` holds both a grid of PDFs and a list of video links, so both are awaited
        // before any assert.
        FilesFragment files = new FilesFragment();
        GridView grid = host(files, R.id.grid_view);
        RecyclerView videos = loaded(R.id.fileRecyclerView);

        // Exactly the two PDFs; a video link leaking into the grid would raise this count.
        assertEquals(2, grid.getCount());
        assertTrue(Harness.shows(grid, "Member guide") && Harness.shows(grid, "Annual report"));
        assertTrue(Harness.shows(videos, "Welcome video") && Harness.shows(videos, "Gala highlights"));
        assertFalse(Harness.shows(videos, "Member guide"));
        // The viewer URL embeds the PDF's address after `url=`; the folder test below expects the
        // same URL for the same row.
        assertEquals("http://docs.google.com/gview?embedded=true&url=https://events.example/eventapp/guide.pdf",
                webViewUrl(rowWith(grid, "Annual report")));

        ((ViewPager) files.getView().findViewById(R.id.pager)).setCurrentItem(1);
        // The header title follows the pager, switching to the `video_links` string once page 1 is
        // current.
        assertEquals(base.getString(R.string.video_links), ((TextView) files.getView().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void folderSearchOpensAFolderOfPdfs() {
        // `FilesAll` lists folders rather than files; both folder names must show before
        // searching.
        RecyclerView folders = host(new FilesAll(), R.id.fileRecyclerView);
        assertTrue(Harness.shows(folders, "Guides") && Harness.shows(folders, "Reports"));

        ((EditText) base.findViewById(R.id.search_view)).setText("REP");
        // The upper-case "REP" still has to match "Reports", and the wait ends only once "Guides"
        // has dropped out.
        Harness.waitFor("filtered folders", () -> !Harness.shows(folders, "Guides"));
        rowWith(folders, "Reports").performClick();
        // Tapping a folder opens a grid of only that folder's PDFs, found anywhere in the window
        // by `loaded`.
        GridView grid = loaded(R.id.grid_view);

        // One PDF in "Reports" where `FilesFragment` showed two overall.
        assertEquals(1, grid.getCount());
        assertTrue(Harness.shows(grid, "Annual report"));
        assertEquals("http://docs.google.com/gview?embedded=true&url=https://events.example/eventapp/guide.pdf",
                webViewUrl(rowWith(grid, "Annual report")));
    }

    @Test
    public void educationItemsPlayInTheScreenOfTheirType() {
        RecyclerView list = host(new FileFragment(), R.id.fileRecyclerView);

        // `open` asserts the started intent names `EducationAudioView`, so an audio item routed to
        // the detail screen fails here.
        Activity audio = open(rowWith(list, "Morning talk"), EducationAudioView.class);
        assertEquals("https://content-server.example/eventapp/talk.wav", playing(audio));
        assertTrue(Harness.shows(audio.getWindow().getDecorView(), "Audio lesson"));

        Activity video = open(rowWith(list, "Getting started"), EducationDetailView.class);
        // Both items point at the same media URL in the stub data; what tells them apart is the
        // screen class and the title it shows.
        assertEquals("https://content-server.example/eventapp/talk.wav", playing(video));
        assertTrue(Harness.shows(video.getWindow().getDecorView(), "Lesson one"));
    }

    @Test
    public void educationLoadsOnceAndSearchesTitlesAndSubtitles() {
        // `ShadowDialog` keeps every dialog shown so far, so the count is taken first and only new
        // dialogs are compared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        RecyclerView list = host(new FileFragment(), R.id.fileRecyclerView);
        Harness.settle();
        // A difference of exactly one after load and settle means the fragment showed its loading
        // dialog once, not once per request.
        assertEquals(1, ShadowDialog.getShownDialogs().size() - dialogs);

        EditText search = base.findViewById(R.id.search_view);
        // "audio" is not in the title "Morning talk", so this match must come from a field other
        // than the title.
        search.setText("audio");
        Harness.settle();
        assertTrue(Harness.shows(list, "Morning talk"));
        assertFalse(Harness.shows(list, "Getting started"));

        // An empty query must restore every item, not leave the last filtered list.
        search.setText("");
        Harness.settle();
        assertTrue(Harness.shows(list, "Morning talk") && Harness.shows(list, "Getting started"));
    }

    /** Pushes the screen into BaseActivity as its callers do, and waits for its list. */
    private <T extends ViewGroup> T host(Fragment screen, int listId) {
        base.pushFragment(screen, "screen", true);
        // The cast to `T` is unchecked, so the caller's variable type must match the view that has
        // `listId`, or a `ClassCastException` follows.
        return loaded(listId);
    }

    private <T extends ViewGroup> T loaded(int listId) {
        // Searches the whole window, so it finds views of the pushed fragment as well as of the
        // activity itself.
        return Harness.loaded(base.getWindow().getDecorView(), listId);
    }

    /**
     * Returns the first attached child whose subtree shows the text. Only laid-out children are
     * searched, so a row scrolled out of a recycler list is not found. It throws `AssertionError`
     * naming the text, so a missing row fails the test.
     */
    private static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Harness.shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the row (grid cells through their grid), and starts the activity it asks for. */
    private Activity open(View row, Class<? extends Activity> expected) {
        // A cell's own `performClick` does not reach a `GridView`'s `OnItemClickListener`, so grid
        // cells are clicked through the grid with their adapter position and id.
        if (row.getParent() instanceof GridView) {
            GridView grid = (GridView) row.getParent();
            int position = grid.getPositionForView(row);
            grid.performItemClick(row, position, grid.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
        // Pops the next recorded started intent; if the tap started nothing it is null and the
        // next line throws.
        Intent intent = shadowOf(base).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // `setup` drives the new activity through create, start and resume, so its web view or
        // player is ready when returned.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private String webViewUrl(View row) {
        // Expects the row to open `CommonWebView` and reads the last URL its `notificationWebView`
        // was asked to load.
        WebView web = open(row, CommonWebView.class).findViewById(R.id.notificationWebView);
        return shadowOf(web).getLastLoadedUrl();
    }

    private static String playing(Activity screen) {
        // The play-when-ready assert runs before the URL is read, so a screen that prepares media
        // but never starts it fails here.
        SimpleExoPlayer player = ((SimpleExoPlayerView) screen.findViewById(R.id.videoView)).getPlayer();
        assertTrue(player.getPlayWhenReady());
        // The cast fails if the screen builds any media source other than `ExtractorMediaSource`.
        Uri uri = ((ExtractorMediaSource) player.getMediaSource()).getUri();
        return uri.toString();
    }

    @Test
    public void filesTabsListEachFileOnceAfterComingBack() {
        host(new FilesFragment(), R.id.grid_view);
        loaded(R.id.fileRecyclerView);
        base.pushFragment(new FilesAll(), "screen", true);
        Harness.settle();
        // Pops `FilesAll` and brings `FilesFragment` back, which builds its views and loads again.
        base.onBackPressed();
        GridView grid = loaded(R.id.grid_view);
        RecyclerView videos = loaded(R.id.fileRecyclerView);
        // Settles after both views exist so any second load has run before counting. A count of 4
        // would mean the items were appended again on return.
        Harness.settle();
        assertEquals(2, grid.getCount());
        assertEquals(2, videos.getAdapter().getItemCount());
    }

    @Test
    public void educationReleasesItsPlayerOnRotationAndSearchesAfterAServerError() {
        RecyclerView list = host(new FileFragment(), R.id.fileRecyclerView);
        rowWith(list, "Getting started").performClick();
        // Keeps the controller, not just the activity, so the same screen can be recreated below.
        ActivityController<EducationDetailView> video = Robolectric.buildActivity(EducationDetailView.class, shadowOf(base).getNextStartedActivity()).setup();
        // Taken from the first instance so it can be checked after that instance is torn down.
        SimpleExoPlayer player = ((SimpleExoPlayerView) video.get().findViewById(R.id.videoView)).getPlayer();
        video.recreate();
        // Rotation must clear the old player's media source, while the new instance plays the same
        // URL again.
        assertNull(player.getMediaSource());
        assertEquals("https://content-server.example/eventapp/talk.wav", playing(video.get()));

        // From here the stub answers `education.php` with status 500.
        StubBackend.fail("education.php", 500);
        base.pushFragment(new FileFragment(), "screen", true);
        // Waits until the search view exists and the latest dialog is closed, which marks the
        // failed reply as handled.
        Harness.waitFor("the education reply", () -> base.findViewById(R.id.search_view) != null && !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) base.findViewById(R.id.search_view)).setText("talk");
        // No assert follows: the test passes as long as searching after the failed load throws
        // nothing on the main looper.
        Harness.settle();
    }
}
