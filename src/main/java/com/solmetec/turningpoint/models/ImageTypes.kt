/*
 * Parcelable holder of three nullable image strings, written to and read from a Parcel in a fixed
 * order.
 */
package com.solmetec.turningpoint.models

import android.os.Parcel
import android.os.Parcelable

class ImageTypes(
    var default: String? = null,
    var rectangle:String? = null,
    var square: String? = null) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes default, rectangle, square in that order; createFromParcel must read in the same
     * order or values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(default)
        parcel.writeString(rectangle)
        parcel.writeString(square)
    }

    /**
     * The companion is named CREATOR so Android can find it when rebuilding ImageTypes from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ImageTypes> {
        override fun createFromParcel(parcel: Parcel): ImageTypes {
            return ImageTypes(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<ImageTypes?> {
            return arrayOfNulls(size)
        }
    }
}
