/*
 * Generic section with a list of items, empty by default, plus inherited SectionMeta fields.
 */
package com.solmetec.turningpoint.models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ItemsSection<T>(
    @SerializedName("items") var items: ArrayList<@JvmSuppressWildcards T> = arrayListOf()
) : SectionMeta()
