/*
 * Turns each incoming Firebase message into a local notification on the "MusicSearch" channel,
 * using the title and body of the message's notification part. Every message is posted under id
 * 999, so a newer one replaces any still shown.
 */
package com.lorvovex.acrclouduniversalsdkdemo;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class NotificationService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // On Android 8 and later this channel id must match the channel Welcome creates, or the
        // notification is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "MusicSearch")
                .setSmallIcon(R.mipmap.newicon)
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(NotificationCompat.DEFAULT_SOUND);
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);

        notificationManagerCompat.notify(999,builder.build());
    }
}
