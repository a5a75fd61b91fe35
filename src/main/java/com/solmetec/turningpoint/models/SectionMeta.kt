package com.solmetec.turningpoint.models

import com.google.gson.annotations.SerializedName

/**
 * What every section of a page carries besides its items. bsp_only and premium_only are integer
 * flags: 0 means not restricted.
 */
open class SectionMeta {

    @SerializedName("type")
    var type: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("subtitle")
    var subtitle: String? = null

    @SerializedName("bsp_only")
    var bspOnly: Int = 0

    @SerializedName("premium_only")
    var premiumOnly: Int = 0

    @SerializedName("item_count")
    var itemCount: Int = 0

    @SerializedName("items_total")
    var itemsTotal: Int = 0
}
