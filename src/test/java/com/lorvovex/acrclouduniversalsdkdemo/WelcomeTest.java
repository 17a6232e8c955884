/*
 * Tests the splash screen Welcome under Robolectric by advancing the main looper's clock in steps.
 * On first launch it shows the privacy policy dialog and waits. Once the policy is accepted it
 * opens Main2Activity after a delay. It also sets public_var.isvip from a stored end date compared
 * with the server's date. opened() advances the clock and reports which activity started. State
 * lives in the SharedPreferences files useappdb and paymentdb and in the static isvip flag.
 */
package com.lorvovex.acrclouduniversalsdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String opened(Welcome welcome, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        // Null when nothing was started in that time. getNextStartedActivity also consumes the
        // intent, so each start is seen only once.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Animations off, as a device's settings allow: the splash's 3 s colour animation would
     * otherwise run the clock past the timers under test.
     */
    @Before
    public void noAnimations() {
        ValueAnimator.setDurationScale(0);
    }

    @After
    public void notVip() {
        // isvip is static and outlives the test, so it is reset here to keep a VIP result from
        // leaking into the next test.
        public_var.isvip = false;
    }

    @Test
    public void firstLaunchShowsThePolicyUntilItsButtonAcceptsIt() {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.privacypolicy)).getText().toString().contains("privacy policy"));

        // Back must not dismiss the policy, and five seconds pass without the main screen opening:
        // nothing moves on until the policy is accepted.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertNull(opened(welcome, 5000));

        dialog.findViewById(R.id.rate).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(prefs("useappdb").getBoolean("accept", false));
        // After acceptance the main screen opens between 1.4 and 1.5 s later: nothing has started
        // at 1400 ms, and Main2Activity has started 100 ms after that.
        assertNull(opened(welcome, 1400));
        assertEquals(Main2Activity.class.getName(), opened(welcome, 100));
    }

    @Test
    public void acceptedPolicyOpensTheMainScreenAfterThreeSeconds() {
        prefs("useappdb").edit().putBoolean("accept", true).commit();
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        // With the policy already accepted the delay is 3 s: nothing at 2.9 s, the start by 3.0 s,
        // and no dialog at any point.
        assertNull(opened(welcome, 2900));
        assertEquals(Main2Activity.class.getName(), opened(welcome, 100));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void vipHoldsOnlyWhileTheServerDateIsBeforeTheEndDate() {
        prefs("useappdb").edit().putBoolean("accept", true).commit();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        // The end date is tomorrow, written as yyyy/MM/dd like the date the stub server's date.php
        // returns for today. Since today is earlier, isvip must become true.
        prefs("paymentdb").edit().putString("vipenddate", format.format(new Date(System.currentTimeMillis() + 86400000L))).commit();
        Robolectric.buildActivity(Welcome.class).setup();
        Host.waitFor(() -> public_var.isvip);

        // An end date equal to today must clear isvip, because an equal date is not before the end
        // date.
        prefs("paymentdb").edit().putString("vipenddate", format.format(new Date())).commit();
        Robolectric.buildActivity(Welcome.class).setup();
        Host.waitFor(() -> !public_var.isvip);
    }
}
