package com.solmetec.turningpoint.models

import com.google.gson.annotations.SerializedName

/**
 * A reply whose items are all of one type. If "items" is absent, this stays an empty list.
 */
class ItemResponse<T> : PageResponse() {

    @SerializedName("items")
    var items: List<T> = arrayListOf()
}
