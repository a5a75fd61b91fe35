/*
 * Models one block of a screen layout as Gson reads it: type, title and subtitle strings, the bsp
 * and premium flags held as Ints, two item counts, and an untyped items list. A Section can pass
 * through a Parcel, and CREATOR rebuilds it by reading the seven constructor fields back in the
 * exact order writeToParcel wrote them.
 */
package com.solmetec.turningpoint.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Section(
        @SerializedName("type")
        val type: String,
        @SerializedName("title")
        val title: String,
        @SerializedName("subtitle")
        val subtitle: String,
        @SerializedName("bsp_only")
        val bspOnly: Int,
        @SerializedName("premium_only")
        val premiumOnly: Int,
        @SerializedName("items_total")
        val itemsTotal: Int,
        @SerializedName("item_count")
        val itemsCount: Int) : Parcelable {

    /**
     * This property is declared outside the constructor, so it is left out of the data class's
     * equals, hashCode and toString. It is also never written to the Parcel, so a Section rebuilt
     * by CREATOR starts with an empty list.
     */
    @SerializedName("items")
    var items: List<Any> = ArrayList()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(type)
            writeString(title)
            writeString(subtitle)
            writeInt(bspOnly)
            writeInt(premiumOnly)
            writeInt(itemsTotal)
            writeInt(itemsCount)
        }
    }


    // Parcelable
    companion object CREATOR : Parcelable.Creator<Section> {
        /**
         * Reads the three strings, then the four Ints, in writeToParcel's order. Changing the
         * order on only one side shifts every later field.
         */
        override fun createFromParcel(source: Parcel): Section {
            return Section(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt()
            )
        }

        override fun newArray(size: Int): Array<Section?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Pairs each item kind with its lowercase string key in type.
     */
    enum class ItemType(val type: String) {
        SECTION("section"),
        INFO_BLOCK("info_block"),
        TABS("tabs"),
        TAB("tab"),
        RADIO_BROADCAST("radio_broadcast");
    }

    /**
     * Pairs each known section with the display title held in title.
     */
    enum class SectionTitle(val title: String) {
        LISTEN_TABS("Listen Tabs"),
        WATCH_TABS("Watch Tabs"),
        CURRENT("Current"),
        FEATURED("Featured"),
        FEATURED_BROADCASTS("Featured Broadcasts"),
        ADVERT("Advert"),
        CURRENT_BROADCASTS("Current Broadcasts"),
        BROADCAST_SCHEDULE("Broadcast Schedule"),
        SCHEDULE("Schedule"),
        SERIES("Series"),
        TODAY("Today"),
        ON_RADIO("On Radio"),
        ON_TV("On TV"),
        READ("Read"),
        CURRENT_SERIES("Current Series");
    }
}
