/*
 * Models a push notification's display fields, its type and its target URL, with every field
 * nullable.
 */
package com.solmetec.turningpoint.models

import com.google.firebase.messaging.RemoteMessage

/**
 * As a data class, equals and copy cover all eight properties.
 */
data class UserNotification(
    var id: String? = null,
    var alert: String? = null,
    var body: String? = null,
    var channelId: String? = null,
    var image: String? = null,
    var title: String? = null,
    var type: UserNotificationType? = null,
    var url: String? = null,
) {

    constructor(notification: RemoteMessage.Notification) : this()
}
