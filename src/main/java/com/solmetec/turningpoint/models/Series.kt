/*
 * Holds one series and its items along with metadata, images and download state. Every field
 * except key is nullable, so only the fields that are known need to be set. writeToParcel and
 * createFromParcel are a matched pair: fields go out and come back in one fixed order. Each
 * nullable field that is not a String or Date is preceded by an Int marker that is 1 when a value
 * follows and 0 when it is null.
 */
package com.solmetec.turningpoint.models

import android.os.Parcel
import android.os.Parcelable

import com.solmetec.turningpoint.features.download.DownloadStatus
import com.google.gson.annotations.SerializedName

import java.util.Date

data class Series(
        var key: Int = 0,
        var id: String? = null,
        var title: String? = null,
        var subtitle: String? = null,
        var description: String? = null,
        var media: String? = null,
        var image: String? = null,
        var squareImage: String? = null,
        var type: SeriesType? = null,
        var airDate: Date? = null,
        var itemCount: Int? = null,
        var itemsTotal: Int? = null,
        @SerializedName("bsp_only")
        var bspOnly: Boolean? = null,
        var items: ArrayList<AVItem>? = null,
        var images: ImageTypes? = null,
        var downloadStatus: DownloadStatus? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Strings are written directly, because writeString accepts null. For itemCount = 12 the
     * method writes 1 and then 12, and for null it writes only 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {

            writeInt(key)
            writeString(id)
            writeString(title)
            writeString(subtitle)
            writeString(description)
            writeString(media)
            writeString(image)
            writeString(squareImage)

            // The enum is stored by name, and the reader rebuilds it with SeriesType.valueOf,
            // which throws if the name matches no constant.
            type?.apply {
                writeInt(1)
                writeString(name)
            } ?: run {
                writeInt(0)
            }

            // No presence marker is written here, and readSerializable's result is cast back to
            // Date?.
            writeSerializable(airDate)

            itemCount?.apply {
                writeInt(1)
                writeInt(this)
            } ?: run {
                writeInt(0)
            }

            itemsTotal?.apply {
                writeInt(1)
                writeInt(this)
            } ?: run {
                writeInt(0)
            }

            // A present Boolean takes two Ints: true writes 1, 1, false writes 1, 0, and null
            // writes 0.
            bspOnly?.apply {
                writeInt(1)
                writeInt(if (this) 1 else 0)
            } ?: run {
                writeInt(0)
            }

            // Writes the marker, then the count, then each item as a Parcelable, so the reader
            // knows how many items to read back.
            items?.apply {

                writeInt(1)
                writeInt(size)
                forEach {
                    writeParcelable(it, flags)
                }

            } ?: run {
                writeInt(0)
            }

            // The ImageTypes fields are written inline, without a class name, so the reader must
            // call ImageTypes.CREATOR directly instead of readParcelable.
            images?.apply {
                writeInt(1)
                writeToParcel(dest, 0)
            } ?: run {
                writeInt(0)
            }

            downloadStatus?.apply {
                writeInt(1)
                writeString(name)
            } ?: run {
                writeInt(0)
            }
        }
    }


    // Parcelable
    companion object CREATOR : Parcelable.Creator<Series> {
        override fun createFromParcel(source: Parcel): Series {
            val key = source.readInt()
            val id = source.readString()
            val title = source.readString()
            val subtitle = source.readString()
            val description = source.readString()
            val media = source.readString()
            val image: String? = source.readString()
            val squareImage = source.readString()

            val type: SeriesType? = source.run {
                if (readInt() != 0) {
                    SeriesType.valueOf(readString())
                } else {
                    null
                }
            }

            val airDate: Date? = source.readSerializable() as Date?

            val itemCount: Int? = source.run {
                if (readInt() != 0) {
                    readInt()
                } else {
                    null
                }
            }

            val itemsTotal: Int? = source.run {
                if (readInt() != 0) {
                    readInt()
                } else {
                    null
                }
            }

            val bspOnly: Boolean? = source.run {
                if (readInt() != 0) {
                    readInt() != 0
                } else {
                    null
                }
            }

            val items: ArrayList<AVItem>? = source.run {
                if (readInt() != 0) {
                    val listSize = readInt()
                    val list = ArrayList<AVItem>(listSize)
                    // The loop counts down only to run listSize times, and items are still
                    // appended in the order they were written. With listSize 0 the result is an
                    // empty list, not null.
                    for (i in listSize downTo 1) {
                        // Series's class loader lets readParcelable load the item class named in
                        // the parcel.
                        list.add(readParcelable(Series::class.java.classLoader))
                    }
                    list
                } else {
                    null
                }
            }


            val imagesType: ImageTypes? = source.run {
                if (readInt() != 0) {
                    ImageTypes.CREATOR.createFromParcel(source)
                } else {
                    null
                }
            }


            val downloadStatus = source.run {
                // Uses the same marker scheme as type: 0 yields null, and otherwise valueOf
                // restores the name.
                if (readInt() != 0) DownloadStatus.valueOf(readString()) else null
            }

            return Series(key, id, title, subtitle, description, media, image, squareImage, type, airDate,
                    itemCount, itemsTotal, bspOnly, items, imagesType, downloadStatus)
        }

        override fun newArray(size: Int): Array<Series?> {
            return arrayOfNulls(size)
        }
    }
}
