/*
 * Checks under Robolectric that the notification service posts a notification for each incoming
 * message, and that a second message replaces the first instead of adding another. message()
 * builds a RemoteMessage from a raw bundle. The test feeds two of them to one service and reads
 * the result from the shadow of the system NotificationManager.
 */
package com.lorvovex.acrclouduniversalsdkdemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private static RemoteMessage message(String title, String body) {
        // The gcm.n. keys are where the Firebase library reads a message's notification title and
        // body, so the service receives it as it would a message from FCM.
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        return new RemoteMessage(bundle);
    }

    @Test
    public void postsEachMessageUnderOneIdSoTheNewestReplacesTheLast() {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        ShadowNotificationManager manager = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

        service.onMessageReceived(message("New song", "Tap to listen"));
        service.onMessageReceived(message("Newer song", "Tap again"));

        // One notification after two messages, holding the newer text under id 999, shows that
        // every post reuses that one id.
        assertEquals(1, manager.size());
        Notification notification = manager.getNotification(999);
        assertEquals("Newer song", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tap again", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("MusicSearch", notification.getChannelId());
    }
}
