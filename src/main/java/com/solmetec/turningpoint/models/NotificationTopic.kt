/*
 * Lists notification topics, each pairing a string value with the string resource id of its label.
 */
package com.solmetec.turningpoint.models

import com.solmetec.turningpoint.R

enum class NotificationTopic(val value: String, val title: Int) {
    BSP("BSP", R.string.bsp),
    MINISTRY_UPDATES("MinistryUpdates", R.string.ministry_updates),
    RESOURCES("Resources", R.string.resources),
    TEST("test", R.string.app_name)
}
