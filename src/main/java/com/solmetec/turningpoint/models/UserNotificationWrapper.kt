/*
 * Pairs a notification payload with the topic it is addressed to.
 */
package com.solmetec.turningpoint.models

class UserNotificationWrapper (val data: UserNotification, val to: NotificationTopic) {}
