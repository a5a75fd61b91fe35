/*
 * Subscribes or unsubscribes this device from the push topic named by a NotificationTopic's value,
 * through the default FirebaseMessaging instance. Both calls are asynchronous and return without
 * waiting for or reporting their outcome.
 */
package com.solmetec.turningpoint.messaging

import com.solmetec.turningpoint.models.NotificationTopic
import com.google.firebase.messaging.FirebaseMessaging

object NotificationManager {
    fun subscribe(notificationTopic: NotificationTopic) {
        FirebaseMessaging.getInstance().subscribeToTopic(notificationTopic.value)
            .addOnCompleteListener { }
    }

    fun unsubscribe(notificationTopic: NotificationTopic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(notificationTopic.value)
            .addOnCompleteListener { }
    }
}
