/*
 * Maps the JSON series kinds to enum values, each with a display title.
 */
package com.solmetec.turningpoint.models

import com.google.gson.annotations.SerializedName

enum class SeriesType(val title: String) {
    @SerializedName("radio_series") RADIO_SERIES("Listen"),
    @SerializedName("tv_series") TV_SERIES("Watch")
}
