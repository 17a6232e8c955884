/*
 * Test helpers shared by DetectTest and Main2ActivityTest. waitFor moves the main looper and real
 * time on together until a condition holds or 20 s pass. settle waits until API's OkHttpClient has
 * no running calls and then runs what they posted. The other helpers lay out the history list,
 * save sample songs and rebind a list row. Everything runs on the test thread, which Robolectric
 * uses as the main thread, so views are touched directly.
 */
package com.lorvovex.acrclouduniversalsdkdemo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvovex.acrclouduniversalsdkdemo.anton.peer_id.network.API;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/**
 * Waits, as the host would, for answers of the stand-in server to reach the main thread.
 */
class Host {

    /**
     * Lets real time and the app's clock run together until done, as on a device: background
     * loopers, such as Picasso's, only see time pass on the app's clock.
     */
    static void waitFor(BooleanSupplier done) {
        // A 20 s real-time deadline; fail throws an AssertionError, which ends the test there.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each pass moves the app clock 20 ms and sleeps 20 ms, so both clocks advance at
            // about the same rate.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // waitFor declares no checked exceptions, so an interrupt is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The row at position, once the list is laid out as on a screen.
     */
    static View row(RecyclerView list, int position) {
        // Without a window no layout pass runs, so measure and a 480 by 800 layout make the list
        // create its rows; the position must fit in that height, or
        // findViewHolderForAdapterPosition gives null and this throws.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Lets every recognition call finish and its answer run, so none reaches a later test.
     */
    static void settle() {
        // Reads API's private client through reflection; the dispatcher's count of running calls
        // reaches 0 once every call's callback has returned.
        OkHttpClient client = ReflectionHelpers.getField(API.getInstance(), "client");
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        // Then runs the answers those callbacks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Saves a song with a cover that the server has, then one with none.
     */
    static void saveCoveredAndBare(Sqlite sqlite) {
        // Saved first, so it becomes row 0 in the list's insertion order.
        DBMusic covered = SqliteTest.song("One", "A");
        covered.setImage("https://img.youtube.com/vi/mtide01/0.jpg");
        sqlite.add(covered);
        DBMusic bare = SqliteTest.song("Two", "B");
        // Clears the image that SqliteTest.song set, so this song has no cover at all.
        bare.setImage(null);
        sqlite.add(bare);
    }

    /**
     * Once row 0 shows its cover (64 by 48, wider than the square placeholder), binds that row to
     * song 1 as the list does when it recycles a row, and gives the picture the row shows then.
     */
    @SuppressWarnings("unchecked")
    static Drawable rebindCoveredRow(RecyclerView list) {
        ImageView cover = row(list, 0).findViewById(R.id.imagei);
        // Waits for the loaded cover and not the placeholder: the cover is wider than tall and the
        // placeholder square, so width greater than height tells them apart.
        waitFor(() -> cover.getDrawable() != null
                && cover.getDrawable().getIntrinsicWidth() > cover.getDrawable().getIntrinsicHeight());
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.findViewHolderForAdapterPosition(0), 1);
        return cover.getDrawable();
    }
}
