package com.solmetec.turningpoint.models

import com.google.gson.annotations.SerializedName

/**
 * The envelope every page reply carries. The page deserializers fill these fields by hand; Gson
 * fills them by reflection for the plain replies.
 */
open class PageResponse {

    @SerializedName("success")
    var success: Boolean = false

    @SerializedName("message")
    var message: String = ""

    @SerializedName("item_count")
    var itemCount: Int = 0

    @SerializedName("items_total")
    var itemsTotal: Int = 0
}
