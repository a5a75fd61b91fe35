/*
 * Lists playback speeds, each with a label resource id and a rate multiplier, declared in rising
 * order from 0.5 to 2 in steps of 0.25.
 */
package com.solmetec.turningpoint.models

import com.solmetec.turningpoint.R

enum class PlaybackSpeed(val title: Int, val speed: Float) {
    Minimum(R.string.speed_minimum, 0.5f),
    Low(R.string.speed_low, 0.75f),
    Normal(R.string.speed_normal, 1f),
    NormalPlus(R.string.speed_normal_plus, 1.25f),
    High(R.string.speed_high, 1.5f),
    HighPlus(R.string.speed_high_plus, 1.75f),
    Double(R.string.speed_double, 2f)
}
