/*
 * Drives the app by polling. Each pass builds any activity the app asked to start and prints the
 * text of its visible views. It also prints a newly shown dialog, then moves the main looper and
 * real time on by 20 ms before taking the next started intent. A count of quiet passes ends the
 * run, and anything new resets it.
 */
package com.lorvovex.acrclouduniversalsdkdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here, and does the host's part: it starts Welcome as
 * the launcher does, runs the clock with real time, starts each activity the app asks for, and
 * prints what each screen and dialog shows. It ends once nothing new has shown for 10 s.
 * Run only by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        // The first pass treats this launcher intent as if the app had just started it, so Welcome
        // goes through the same path as every later screen.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), Welcome.class.getName());
        // Remembers the dialog last printed, since getLatestDialog keeps returning the same dialog
        // on every pass until another one shows.
        Dialog shown = null;
        // Each pass waits about 20 ms, so 500 passes in a row with nothing new make the 10 s
        // limit; a new screen or dialog puts quiet back to 0.
        for (int quiet = 0; quiet < 500; quiet++) {
            // Only an intent naming a component can be built as one of the app's activities; one
            // without, such as a view intent for a link, is only printed.
            if (intent != null && intent.getComponent() != null) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() takes the activity through create, start and resume and makes it
                // visible, so its views exist before they are printed.
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                print("screen " + screen.getSimpleName(), activity.getWindow().getDecorView());
                quiet = 0;
            } else if (intent != null) {
                System.out.println("== asks to open " + intent);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                print("dialog", dialog.getWindow().getDecorView());
                quiet = 0;
            }
            // Moves the app's clock and then sleeps as long in real time, so posted delays and
            // work on other threads both move forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            // getNextStartedActivity removes the intent it returns, so each start is handled once;
            // it gives null when the app started nothing new.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        show(root);
    }

    /**
     * Walks the tree depth first, printing each visible TextView with text; a view that isn't
     * VISIBLE returns at once, so its whole subtree is skipped.
     */
    private static void show(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
