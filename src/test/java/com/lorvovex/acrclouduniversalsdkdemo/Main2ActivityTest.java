/*
 * Tests the main screen's history page and tab bar against a Sqlite database each test fills. The
 * tests cover listing and opening songs, the row menu's share and remove, and the empty state's
 * start-search button. They also cover hiding the tabs while listening, adding a detected song on
 * resume, and clearing the cover of a rebound row. Each test starts a fresh Main2Activity with
 * start(), which idles the main looper so the pager's fragments and list exist before views are
 * looked up.
 */
package com.lorvovex.acrclouduniversalsdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvovex.acrclouduniversalsdkdemo.ShowInfo.ShowInfo;
import com.lorvovex.acrclouduniversalsdkdemo.ui.main.PlaceholderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    /**
     * Built on the test's application, so songs added before start() are what the history page
     * loads.
     */
    private final Sqlite sqlite = new Sqlite(RuntimeEnvironment.getApplication());

    private static ActivityController<Main2Activity> start() {
        // setup() takes the activity to resumed; the idle that follows runs the fragment work it
        // posted.
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Lays out the history list first, since its rows don't exist until then.
     */
    private static View row(Main2Activity activity, int position) {
        return Host.row(activity.findViewById(R.id.rvAnimals), position);
    }

    @Test
    public void historyListsSavedSongsAndTappingOneOpensIt() {
        sqlite.add(SqliteTest.song("One", "A"));
        sqlite.add(SqliteTest.song("Two", "B"));
        Main2Activity activity = start().get();

        RecyclerView list = activity.findViewById(R.id.rvAnimals);
        assertEquals(2, list.getAdapter().getItemCount());
        // With songs saved, the empty placeholder is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.emptybox).getVisibility());
        // Row 1 is the second song added, so the list keeps insertion order.
        View row = row(activity, 1);
        assertEquals("Two", ((TextView) row.findViewById(R.id.titler)).getText().toString());

        row.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowInfo.class.getName(), intent.getComponent().getClassName());
        assertEquals("Two", intent.getStringExtra("title"));
        assertEquals("B", intent.getStringExtra("artist"));
        assertEquals("https://open.spotify.com/track/Two", intent.getStringExtra("spotifyurl"));
        assertEquals("https://www.youtube.com/watch?v=Two", intent.getStringExtra("youtubeurl"));
        assertEquals("https://backend.example/img/Two.jpg", intent.getStringExtra("imageurl"));
        // The lyrics link has the same lyrics.com/artist/ form, followed by the artist, as in
        // DetectTest.
        assertEquals("https://www.lyrics.com/artist/B", intent.getStringExtra("lyricsurl"));
    }

    @Test
    public void rowMenuSharesAndRemovesTheSong() {
        sqlite.add(SqliteTest.song("One", "A"));
        sqlite.add(SqliteTest.song("Two", "B"));
        Main2Activity activity = start().get();

        // The row's menu button opens a dialog; its share item starts a plain-text ACTION_SEND
        // intent.
        row(activity, 0).findViewById(R.id.menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Share text is "Title : " and the title, a blank line, then "Artist : " and the artist.
        assertEquals("Title : One\n\nArtist : A", share.getStringExtra(Intent.EXTRA_TEXT));

        // The menu is opened again for remove, and the new dialog is the latest one.
        row(activity, 0).findViewById(R.id.menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.remove).performClick();
        // Remove deletes the row from Sqlite and from the adapter, so both counts drop to 1 and
        // row 0 becomes "Two".
        assertEquals(1, sqlite.getall().size());
        assertEquals("Two", sqlite.getall().get(0).getTitle());
        RecyclerView list = activity.findViewById(R.id.rvAnimals);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Two", ((TextView) row(activity, 0).findViewById(R.id.titler)).getText().toString());
    }

    @Test
    public void emptyHistoryStartSearchBringsTheDetectPage() {
        Main2Activity activity = start().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Page 1 is history; with nothing saved its empty box shows.
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptybox).getVisibility());

        // startsearch brings the pager back to page 0, the detect page.
        activity.findViewById(R.id.startsearch).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void listeningHidesTheTabBarAndCancelBringsBackTheListenButton() {
        Main2Activity activity = start().get();
        View tabs = activity.findViewById(R.id.tabs);

        // While recording the tab bar is GONE and cancel shows; status is the fragment's static
        // state.
        activity.findViewById(R.id.listenbtn).performClick();
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel).getVisibility());
        assertEquals(PlaceholderFragment.RECORDING, PlaceholderFragment.status);

        activity.findViewById(R.id.cancel).performClick();
        // settle waits for any call the cancel left running, and for its answer, before the
        // restored state is checked.
        Host.settle();
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listenbtn).getVisibility());
        // The view with id listen is hidden again; listenbtn is a separate view and shows.
        assertEquals(View.GONE, activity.findViewById(R.id.listen).getVisibility());
        assertEquals(PlaceholderFragment.DEFAULT, PlaceholderFragment.status);
    }

    @Test
    public void aSongDetectedMeanwhileJoinsTheHistoryOnReturn() {
        sqlite.add(SqliteTest.song("One", "A"));
        ActivityController<Main2Activity> controller = start();
        // detectedmusic is a static DBMusic; only its title is set here.
        PlaceholderFragment.detectedmusic.setTitle("Found");
        PlaceholderFragment.willbeadd = true;

        // Pausing and resuming calls onResume without recreating the activity, so with willbeadd
        // true the list grows from 1 to 2 and the new song is row 1.
        controller.pause().resume();
        RecyclerView list = controller.get().findViewById(R.id.rvAnimals);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Found", ((TextView) row(controller.get(), 1).findViewById(R.id.titler)).getText().toString());
    }

    @Test
    public void aRowReboundToASongWithoutCoverShowsNoOtherCover() {
        Host.saveCoveredAndBare(sqlite);
        // Row 0 first shows song One's cover; once rebound to the bare song its ImageView must
        // have no drawable, not the old cover.
        assertNull(Host.rebindCoveredRow(start().get().findViewById(R.id.rvAnimals)));
    }
}
