/*
 * Models a user read from JSON by Gson, keyed by snake_case field names, with an optional nested
 * Email record.
 */
package com.solmetec.turningpoint.models.user

import com.google.gson.annotations.SerializedName

/**
 * The first_name and last_name keys also accept the camelCase alternates. Subtitle has no
 * SerializedName, so Gson matches its field name. Data-class equality compares all twelve
 * properties, and the nested Email is compared by reference.
 */
data class User(@SerializedName("user_id") var userId: String? = null, @SerializedName("salutation") var salutation: String? = null, @SerializedName(value = "first_name", alternate = ["firstName"]) var firstName: String? = null, @SerializedName(value = "last_name", alternate = ["lastName"]) var lastName: String? = null, @SerializedName("gender") var gender: String? = null, @SerializedName("account_confirmed") var accountConfirmed: Int = 0, @SerializedName("email_address_id") var emailAddressId: String? = null, @SerializedName("email_address") var emailAddress: String? = null, @SerializedName("is_bsp") var isBsp: Boolean = false, @SerializedName("bsp_label")var bspLabel: String? = null, @SerializedName("email") var email: Email? = null, var subtitle: String? = null)
