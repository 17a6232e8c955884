/*
 * Tests song detection end to end on the main screen. A test clicks listen and writes bytes into
 * the path the shadow MediaRecorder records to. It then runs 8 s of app clock for the recording
 * and waits in real time until ShowInfo is started or a toast shows. The tests then check the
 * started intent's extras, the Sqlite rows and whether a dialog shows. PlaceholderFragment and
 * public_var keep their state in statics, so the flags the tests change are reset after each one.
 */
package com.lorvovex.acrclouduniversalsdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;

import com.lorvovex.acrclouduniversalsdkdemo.ShowInfo.ShowInfo;
import com.lorvovex.acrclouduniversalsdkdemo.ui.main.PlaceholderFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetectTest {

    /**
     * Set by open(); detect reads its views and the activities it started.
     */
    private Main2Activity activity;

    /**
     * Taps listen, plays the microphone the given bytes for the 8 s of recording, and waits for
     * ShowInfo or the toast.
     */
    private Intent detect(byte[] sound) throws IOException {
        open();
        activity.findViewById(R.id.listenbtn).performClick();
        // recorder is a private static of the fragment, read through reflection; its shadow gives
        // the output path, and writing the bytes there stands for what the microphone heard.
        MediaRecorder recorder = ReflectionHelpers.getStaticField(PlaceholderFragment.class, "recorder");
        try (FileOutputStream out = new FileOutputStream(shadowOf(recorder).getOutputPath())) {
            out.write(sound);
        }
        // The recording lasts 8 s of app clock, so moving the clock that far ends it and lets the
        // app go on with the file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // The answer comes back on OkHttp's threads and is posted to the main looper, so real time
        // must pass as well; a toast (nothing found) or a started activity ends the wait.
        Host.waitFor(() -> ShadowToast.getLatestToast() != null
                || shadowOf(activity).peekNextStartedActivity() != null);
        // Takes the started intent off the queue; null when only the toast came.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void open() {
        // Grants the network and audio permissions up front so listening doesn't stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO);
        activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // Runs work posted during setup, such as fragment creation, so the listen button exists
        // before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] clip(String name) throws IOException {
        // Clips are read from stubs/clips relative to the directory the tests run in.
        return Files.readAllBytes(Paths.get("stubs/clips", name));
    }

    @After
    public void nothingPending() {
        // Both are statics that outlive a test, so a value set here would otherwise reach the next
        // test.
        public_var.isvip = false;
        PlaceholderFragment.willbeadd = false;
    }

    @Test
    public void aSongWithALinkGetsTheBackendsLinksIsSavedAndShown() throws IOException {
        Intent intent = detect(clip("morning-tide.m4a"));
        assertEquals(ShowInfo.class.getName(), intent.getComponent().getClassName());
        assertEquals("Morning Tide", intent.getStringExtra("title"));
        assertEquals("The Harbour Lights", intent.getStringExtra("artist"));
        assertEquals("https://open.spotify.com/track/4mTideHarbour", intent.getStringExtra("spotifyurl"));
        assertEquals("https://www.youtube.com/watch?v=mtide01", intent.getStringExtra("youtubeurl"));
        assertEquals("https://img.youtube.com/vi/mtide01/0.jpg", intent.getStringExtra("imageurl"));
        // The lyrics link is built from the artist's name as given, space included.
        assertEquals("https://www.lyrics.com/artist/The Harbour Lights", intent.getStringExtra("lyricsurl"));

        List<DBMusic> saved = new Sqlite(RuntimeEnvironment.getApplication()).getall();
        assertEquals(1, saved.size());
        assertEquals("Morning Tide", saved.get(0).getTitle());
        assertEquals("https://www.youtube.com/watch?v=mtide01", saved.get(0).getYoutube());
        // willbeadd set means Main2Activity.onResume will add the song to the history list.
        assertTrue(PlaceholderFragment.willbeadd);
        shadowOf(Looper.getMainLooper()).idle();
        // With isvip false a dialog shows once posted work runs; the next test sets isvip true and
        // expects none.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSongWithoutALinkGetsItsVideoAndTheBackendsCopyOfItsImage() throws IOException {
        // VIP, so no full-page ad and no dialog is expected at the end.
        public_var.isvip = true;
        Intent intent = detect(clip("quiet-fields.m4a"));
        assertEquals("Quiet Fields", intent.getStringExtra("title"));
        // No Spotify link came back, so the extra is absent rather than empty.
        assertNull(intent.getStringExtra("spotifyurl"));
        assertEquals("https://www.youtube.com/watch?v=qfield2", intent.getStringExtra("youtubeurl"));
        assertEquals("https://backend.example/img/qfield2.jpg", intent.getStringExtra("imageurl"));
        assertEquals("Quiet Fields", new Sqlite(RuntimeEnvironment.getApplication()).getall().get(0).getTitle());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anUnknownRecordingSaysSoAndBringsBackTheListenButton() throws IOException {
        // Bytes that aren't audio start no ShowInfo, show the toast and put the screen back as it
        // was, with tabs shown and nothing saved.
        assertNull(detect("not a song".getBytes()));
        assertEquals("Oops Can not detect music", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listenbtn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cancel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabs).getVisibility());
        assertTrue(new Sqlite(RuntimeEnvironment.getApplication()).getall().isEmpty());
    }

    @Test
    public void aSongWhoseLinksTheBackendLacksSaysSo() throws IOException {
        // Ends like an unknown recording: toast, listen button back and no ShowInfo.
        assertNull(detect(clip("far-signal.m4a")));
        assertEquals("Oops Can not detect music", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listenbtn).getVisibility());
    }

    @Test
    public void listeningAgainAfterCancelRecordsTheFullEightSeconds() {
        open();
        activity.findViewById(R.id.listenbtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.findViewById(R.id.cancel).performClick();
        // settle waits for any call the cancelled session left running, and for its answer, before
        // listening again.
        Host.settle();
        activity.findViewById(R.id.listenbtn).performClick();
        // The first session had 5 s left when cancelled, so a timer left over from it would have
        // ended recording by 6 s; RECORDING shows the second session keeps its own 8 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(PlaceholderFragment.RECORDING, PlaceholderFragment.status);
        // Two more seconds make 8 since the second start, when recording ends and status goes back
        // to DEFAULT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(PlaceholderFragment.DEFAULT, PlaceholderFragment.status);
        // Lets the upload begun at the end finish here, so its answer doesn't reach a later test.
        Host.settle();
    }
}
