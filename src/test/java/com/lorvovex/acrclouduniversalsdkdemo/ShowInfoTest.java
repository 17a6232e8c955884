/*
 * Drives the song detail screen ShowInfo under Robolectric. Each test starts it with the intent
 * extras the app passes for one song, then checks the header text, the link buttons, the pages of
 * its ViewPager and the history page of saved songs. show() runs the activity to resumed and
 * drains the main looper. tap() clicks a header and returns the pager's settled item, and page()
 * finds a page's view by its section_number argument. Songs come from SqliteTest.song, so their
 * URLs are known in advance.
 */
package com.lorvovex.acrclouduniversalsdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorvovex.acrclouduniversalsdkdemo.ShowInfo.ShowInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShowInfoTest {

    /**
     * ShowInfo started as the app starts it, with the song's extras.
     */
    private static ShowInfo show(DBMusic song) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowInfo.class);
        intent.putExtra("title", song.getTitle());
        intent.putExtra("artist", song.getArtist());
        intent.putExtra("spotifyurl", song.getSpotify());
        intent.putExtra("youtubeurl", song.getYoutube());
        intent.putExtra("imageurl", song.getImage());
        intent.putExtra("lyricsurl", song.getLyrics());
        ShowInfo activity = Robolectric.buildActivity(ShowInfo.class, intent).setup().get();
        // Runs whatever setup posted to the main thread, so the test reads views only after those
        // tasks have filled them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int tap(ShowInfo activity, int header) {
        activity.findViewById(header).performClick();
        // Advancing the clock by a second, rather than only idling, lets a timed page change
        // finish, so getCurrentItem gives the page the pager settled on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem();
    }

    private static View page(ShowInfo activity, int index) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // section_number is one above the pager item: lyrics is item 2 but page 3, and history
            // is item 3 but page 4. This assumes every fragment the manager holds has arguments.
            if (fragment.getArguments().getInt("section_number") == index) {
                return fragment.getView();
            }
        }
        // Null when no created fragment has that number, for instance a page far from the current
        // one that the pager has not built.
        return null;
    }

    @Test
    public void pagesShowTheSongAndItsHeadersSwitchThem() {
        DBMusic song = SqliteTest.song("One", "A");
        // Points the cover at the YouTube thumbnail host, because the default backend img/ path is
        // answered by the stub server only after dl.php has stored that file.
        song.setImage("https://img.youtube.com/vi/mtide01/0.jpg");
        ShowInfo activity = show(song);

        assertEquals("One", ((TextView) activity.findViewById(R.id.songtitle)).getText().toString());
        assertEquals("A", ((TextView) activity.findViewById(R.id.songartist)).getText().toString());
        activity.findViewById(R.id.spotify).performClick();
        // Robolectric records started activities instead of launching them, so the Spotify
        // button's ACTION_VIEW intent can be read back here.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://open.spotify.com/track/One"), open.getData());
        ImageView cover = activity.findViewById(R.id.imageView);
        // The cover loads asynchronously, so the test waits for a drawable instead of checking
        // once.
        Host.waitFor(() -> cover.getDrawable() != null);

        // Headers map to pager items as main 0, video 1, lyrics 2 and history 3. Each tap lands on
        // a page other than the one before it, so a header that did nothing would fail.
        assertEquals(2, tap(activity, R.id.lyrics));
        assertEquals("https://www.lyrics.com/artist/A", shadowOf((WebView) page(activity, 3)).getLastLoadedUrl());
        // The video page sits next to the lyrics page, so it has already been built and has loaded
        // the song's YouTube URL.
        assertEquals("https://www.youtube.com/watch?v=One", shadowOf((WebView) page(activity, 2)).getLastLoadedUrl());
        assertEquals(3, tap(activity, R.id.history));
        assertEquals(1, tap(activity, R.id.video));
        assertEquals(0, tap(activity, R.id.main));
    }

    /**
     * The menu opened from the detail screen hides Remove but keeps Share. The shared text is the
     * title line and the artist line separated by a blank line.
     */
    @Test
    public void dotMenuOnlySharesAndBackFinishes() {
        ShowInfo activity = show(SqliteTest.song("One", "A"));
        activity.findViewById(R.id.dot).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, menu.findViewById(R.id.remove).getVisibility());
        menu.findViewById(R.id.share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/plain", share.getType());
        assertEquals("Title : One\n\nArtist : A", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.goback).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens a bare song after one with every link. The URLs are static fields on ShowInfo, so this
     * checks that each launch resets them from its own intent, to null when an extra is missing,
     * and hides the Spotify and YouTube buttons.
     */
    @Test
    public void linksLeftOutOfALaterIntentDoNotCarryOver() {
        show(SqliteTest.song("One", "A"));
        DBMusic bare = new DBMusic();
        bare.setTitle("Two");
        ShowInfo activity = show(bare);
        assertNull(ShowInfo.spotifyurl);
        assertNull(ShowInfo.youtubeurl);
        assertNull(ShowInfo.lyricsurl);
        assertEquals(View.GONE, activity.findViewById(R.id.spotify).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.youtube).getVisibility());
    }

    @Test
    public void historyPageRemovesASavedSong() {
        // The final count of one holds only if the database starts empty, which relies on
        // Robolectric giving each test a fresh app data folder.
        Sqlite sqlite = new Sqlite(RuntimeEnvironment.getApplication());
        sqlite.add(SqliteTest.song("One", "A"));
        sqlite.add(SqliteTest.song("Two", "B"));
        ShowInfo activity = show(SqliteTest.song("One", "A"));
        tap(activity, R.id.history);

        RecyclerView list = (RecyclerView) page(activity, 4).findViewById(R.id.rvAnimals);
        // getall lists songs in the order they were added, so row 1 is Two. Its row menu, unlike
        // the one on the detail screen, offers Remove.
        Host.row(list, 1).findViewById(R.id.menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.remove).performClick();
        // The removal must reach both the adapter shown on screen and the database behind it.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("One", sqlite.getall().get(0).getTitle());
        assertEquals(1, sqlite.getall().size());
    }

    @Test
    public void historyRowReboundToASongWithoutCoverShowsNoOtherCover() {
        Host.saveCoveredAndBare(new Sqlite(RuntimeEnvironment.getApplication()));
        ShowInfo activity = show(SqliteTest.song("One", "A"));
        tap(activity, R.id.history);
        assertNull(Host.rebindCoveredRow(page(activity, 4).findViewById(R.id.rvAnimals)));
    }
}
