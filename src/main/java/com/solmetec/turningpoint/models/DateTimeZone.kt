/*
 * Date with time zone details, mapped by Gson; each field is nullable and stays null when absent.
 */
package com.solmetec.turningpoint.models

import com.google.gson.annotations.SerializedName

import java.util.Date

data class DateTimeZone(
    @SerializedName("date") var date: Date? = null,
    @SerializedName("timezone_type") var timeZoneType: Int? = null,
    @SerializedName("timezone") var timeZone: String? = null
)
