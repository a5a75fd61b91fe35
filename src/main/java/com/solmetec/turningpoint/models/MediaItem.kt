/*
 * Models one piece of media content as a mutable record that Gson can map from JSON and that can
 * be passed between Android components as a Parcelable. Identity rests on id alone, so equals and
 * hashCode ignore every other field. Two derived getters pick one value from overlapping fields:
 * validImage chooses between the two image fields, and playableUrl chooses between the local path
 * and four URL fields. writeToParcel and the private Parcel constructor form a matched pair that
 * CREATOR uses to rebuild an item, so both must handle the fields in the same order.
 */
package com.solmetec.turningpoint.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

open class MediaItem(

    var key: Int = 0,
    var id: String? = null,

    var type: MediaType? = null,

    var title: String? = null,

    var subTitle: String? = null,

    var author: String? = null,

    var description: String? = null,

    var image: String? = null,

    @SerializedName("air_date")
    var airDate: Date? = null,

    var img: String? = null,

    var mediaUrl: String? = null,

    var mediaPlayer: String? = null,

    @SerializedName("media_class")
    var mediaClass: String? = null,

    var exists: Boolean = false,

    var mediaLength: String? = null,

    var gradientColor: String? = null,

    var isBspOnly: Boolean? = null,

    var mobileUrl: String? = null,

    var appM3U8URL: String? = null,

    var m3u8Url: String? = null,

    var captionUrl: String? = null,

    var offlineMediaPath: String? = null,

    var userProgress: Float? = null,

    var delay: Double? = null
) : Parcelable {

    /**
     * Prefers image, and falls back to img only when image is null.
     */
    val validImage: String?
        get() = image ?: img

    override fun equals(other: Any?): Boolean {

        if (other == null) {
            return false
        }

        if (other === this) {
            return true
        }

        if (other !is MediaItem) {
            return false
        }

        // Only id is compared, so two items with null ids count as equal, and items that differ in
        // every other field still match.
        return EqualsBuilder()
            .append(id, other.id)
            .isEquals
    }

    override fun hashCode(): Int {
        // A null id hashes like an empty string, which keeps hashCode consistent with equals when
        // ids are null.
        return HashCodeBuilder(61129, 24517)
            .append(id ?: "")
            .toHashCode()
    }

    /**
     * Only a null offlineMediaPath falls through to the URLs, and each URL is skipped when it is
     * null or empty. For example, an empty mobileUrl with appM3U8URL set returns appM3U8URL, and
     * mediaUrl is returned as it is when the other three are blank.
     */
    val playableUrl: String?
        get() = offlineMediaPath ?: if (!mobileUrl.isNullOrEmpty()) {
            this.mobileUrl
        } else if (!appM3U8URL.isNullOrEmpty()) {
            this.appM3U8URL
        } else if (!m3u8Url.isNullOrEmpty()) {
            this.m3u8Url
        } else {
            this.mediaUrl
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(key)
        parcel.writeString(id)
        // Each nullable non-string field is written as a 1 or 0 presence flag, and its value
        // follows only when the flag is 1. The constructor reads the flag first to learn whether a
        // value follows.
        if (type != null) {
            parcel.writeInt(1)
            // The type is stored by constant name, and valueOf throws on read when a name matches
            // no MediaType constant.
            parcel.writeString(type!!.name)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(author)
        parcel.writeString(description)
        parcel.writeString(image)
        parcel.writeSerializable(airDate)
        parcel.writeString(img)
        parcel.writeString(mediaUrl)
        parcel.writeString(mediaPlayer)
        parcel.writeString(mediaClass)
        parcel.writeInt(if (exists) 1 else 0)
        parcel.writeString(mediaLength)
        parcel.writeString(gradientColor)
        if (isBspOnly != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isBspOnly!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(mobileUrl)
        parcel.writeString(appM3U8URL)
        parcel.writeString(m3u8Url)
        parcel.writeString(captionUrl)
        parcel.writeString(offlineMediaPath)
        if (userProgress != null) {
            parcel.writeInt(1)
            parcel.writeFloat(userProgress!!)
        } else {
            parcel.writeInt(0)
        }
        if (delay != null) {
            parcel.writeInt(1)
            parcel.writeDouble(delay!!)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Starts from the primary constructor's defaults, so any field whose presence flag is 0 stays
     * null. Reads must follow the order of writeToParcel exactly, or every later field is misread.
     */
    private constructor(parcel: Parcel) : this() {
        key = parcel.readInt()
        id = parcel.readString()
        type = if (parcel.readInt() != 0) {
            MediaType.valueOf(parcel.readString()!!)
        } else {
            null
        }
        title = parcel.readString()
        subTitle = parcel.readString()
        author = parcel.readString()
        description = parcel.readString()
        image = parcel.readString()
        airDate = parcel.readSerializable() as Date?
        img = parcel.readString()
        mediaUrl = parcel.readString()
        mediaPlayer = parcel.readString()
        mediaClass = parcel.readString()
        exists = parcel.readInt() != 0
        mediaLength = parcel.readString()
        gradientColor = parcel.readString()
        if (parcel.readInt() != 0) {
            isBspOnly = parcel.readInt() != 0
        }
        mobileUrl = parcel.readString()
        appM3U8URL = parcel.readString()
        m3u8Url = parcel.readString()
        captionUrl = parcel.readString()
        offlineMediaPath = parcel.readString()
        if (parcel.readInt() != 0) {
            userProgress = parcel.readFloat()
        }
        if (parcel.readInt() != 0) {
            delay = parcel.readDouble()
        }
    }

    class Creator : Parcelable.Creator<MediaItem> {
        override fun createFromParcel(parcel: Parcel): MediaItem {
            return MediaItem(parcel)
        }

        override fun newArray(size: Int): Array<MediaItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaItem> = Creator()
    }
}
