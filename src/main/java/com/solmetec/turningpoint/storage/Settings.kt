/*
 * Two notification toggles kept in a private SharedPreferences file, each defaulting to true until
 * it is first set.
 */
package com.solmetec.turningpoint.storage

import android.content.Context
import android.content.SharedPreferences

import com.solmetec.turningpoint.AndroidApp

object Settings {

    private const val NAME = "com.solmetec.turningpoint.storage.Settings.NAME"
    private const val MINISTRY_UPDATES = "com.solmetec.turningpoint.storage.Settings.MINISTRY_UPDATES"
    private const val RESOURCES = "com.solmetec.turningpoint.storage.Settings.RESOURCES"

    /**
     * The lookup runs on every access, but Android returns the same instance for a given file
     * name.
     */
    private val preferences: SharedPreferences
        get() {
            return AndroidApp.context().getSharedPreferences(NAME, Context.MODE_PRIVATE)
        }

    var ministryUpdatesNotifications: Boolean
        get() = preferences.getBoolean(MINISTRY_UPDATES, true)
        set(value) = preferences.edit().putBoolean(MINISTRY_UPDATES, value).apply()

    var resourcesUpdates: Boolean
        get() = preferences.getBoolean(RESOURCES, true)
        set(value) = preferences.edit().putBoolean(RESOURCES, value).apply()
}
