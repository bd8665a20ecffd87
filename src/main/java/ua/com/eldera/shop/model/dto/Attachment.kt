/*
 * Represents an attachment of a comment, such as an image or video, and can be passed as either a
 * Parcelable or a Serializable. The type and source strings are compared with the companion
 * constants to classify it.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class Attachment(
    val id: Int = 0,
    var commentId: Int = 0,
    var sourceId: String? = null,
    var source: String? = null,
    var previewImage: String? = null,
    var href: String = "",
    var type: String = "",
    var commentType: String = ""
) : Parcelable, Serializable {

    val isImage: Boolean get() = type == TYPE_IMAGES

    val isVideo: Boolean get() = type == TYPE_VIDEO

    /**
     * source is nullable, and equals on a null receiver returns false rather than throwing, so a
     * missing source reads as not YouTube.
     */
    val isYouTube: Boolean get() = source.equals(YOUTUBE)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeInt(commentId)
        writeString(sourceId)
        writeString(source)
        writeString(previewImage)
        writeString(href)
        writeString(type)
        writeString(commentType)
    }

    companion object CREATOR : Parcelable.Creator<Attachment> {

        const val TYPE_IMAGES = "images"
        const val TYPE_VIDEO = "video"
        const val YOUTUBE = "youtube"

        /**
         * Reads in the same order that writeToParcel writes, and asserts that the last three
         * strings are non-null.
         */
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            Attachment(
                readInt(),
                readInt(),
                readString(),
                readString(),
                readString(),
                readString()!!,
                readString()!!,
                readString()!!
            )
        }

        override fun newArray(size: Int): Array<Attachment?> = arrayOfNulls(size)
    }
}
