/*
 * Function forms of the app property for Activity and Fragment callers.
 */
package com.solmetec.turningpoint.extensions

import android.app.Activity

import androidx.fragment.app.Fragment

import com.solmetec.turningpoint.AndroidApp

fun getApp(activity: Activity): AndroidApp = activity.app

fun getApp(fragment: Fragment): AndroidApp = fragment.app

/**
 * Without this name it would compile to the same JVM signature as getApp(Fragment) above.
 */
@JvmName("getFragmentApp")
fun Fragment.getApp(): AndroidApp = app
