/*
 * Gson-mapped reply envelope holding a success flag, a message, item counts and a typed item list,
 * where the private setters leave filling them to deserialization.
 */
package com.solmetec.turningpoint.network.response

import com.google.gson.annotations.SerializedName

class DataResponse<T> {

    @SerializedName("success")
    var success: Boolean = false
        private set

    @SerializedName("message")
    val message: String = ""

    @SerializedName("items_total")
    var itemsTotal: Int = 0
        private set

    @SerializedName("item_count")
    var itemsCount: Int = 0
        private set

    @SerializedName("items")
    val items: List<T> = mutableListOf()
}
