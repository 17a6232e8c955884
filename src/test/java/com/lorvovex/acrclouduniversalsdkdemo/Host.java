package com.lorvovex.acrclouduniversalsdkdemo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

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
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The row at position, once the list is laid out as on a screen.
     */
    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Lets every recognition call finish and its answer run, so none reaches a later test.
     */
    static void settle() {
        OkHttpClient client = ReflectionHelpers.getField(API.getInstance(), "client");
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
