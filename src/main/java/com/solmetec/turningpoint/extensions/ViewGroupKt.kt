/*
 * Inflates a layout with this group as parent so its layout params apply, and leaves it unattached
 * unless attachToRoot is set.
 */
package com.solmetec.turningpoint.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layout, this, attachToRoot)
