package com.solmetec.turningpoint.models.firebase

import com.google.gson.annotations.SerializedName

/**
 * Data model that represents the app's remote config record stored in Firebase.
 */
data class AppRemoteConfig(

    @SerializedName("version_code")
    val versionCode: Int,

    @SerializedName("force_update")
    val forceUpdate: Boolean,

    @SerializedName("version_name")
    val versionName: String,

    @SerializedName("min_sdk")
    val minSdk: Int

)
