/*
 * Turns each incoming push message that carries a notification payload into a system notification,
 * and ignores messages without one. onMessageReceived builds the notification and a PendingIntent
 * that opens HomeActivity with the message extras under "app_notification". On Android O and later
 * it makes sure the shared channel exists, then posts the notification. onNewToken does nothing
 * with the token.
 */
package com.solmetec.turningpoint.messaging

import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.solmetec.turningpoint.R
import com.solmetec.turningpoint.features.home.HomeActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
    }
    override fun onMessageReceived(message : RemoteMessage) {
        message.notification?.let {notification ->
            val notificationManager = this@MessagingService.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            // The millisecond timestamp serves as notification id and request code, so each message
            // gets its own notification and PendingIntent; all of them share one channel.
            val notificationId = System.currentTimeMillis()
            // The per-message channel id given here is replaced by setChannelId below, so every
            // notification lands in the shared channel.
            val builder = NotificationCompat.Builder(this, "notify_$notificationId")
            // toInt keeps only the low 32 bits of the millisecond timestamp, so the id and request
            // code can be negative. FLAG_UPDATE_CURRENT refreshes the extras if an equal request
            // code recurs.
            val pendingIntent = PendingIntent.getActivity(this@MessagingService, notificationId.toInt(),
                Intent(this@MessagingService, HomeActivity::class.java)
                    .putExtra("app_notification", message.toIntent().extras),
                PendingIntent.FLAG_UPDATE_CURRENT)
            val style = NotificationCompat.BigTextStyle()

            builder.apply {
                setContentIntent(pendingIntent)
                setSmallIcon(R.drawable.ic_new_message)
                setContentTitle(notification.title)
                setContentText(notification.body)
                // Priority only matters below Android O; from O on, the channel's
                // IMPORTANCE_DEFAULT governs.
                priority = NotificationCompat.PRIORITY_MAX
                setStyle(style)
            }

            val channelId = "channel_turning_point"
            val name = "Channel Turning Point"

            // Creating a channel whose id already exists does not add a second one, so repeating
            // this for every message leaves one channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(channelId, name, android.app.NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
            }
            // Auto-cancel removes the notification once the user taps it.
            builder.setChannelId(channelId).setAutoCancel(true)
            notificationManager.notify(notificationId.toInt(), builder.build())
        }

    }
}
