/*
 * Holds one video entry's metadata and makes it Parcelable. writeToParcel writes every field in a
 * fixed order, and CREATOR reads them back in that same order. The secondary constructor builds a
 * YouTube entry from an Attachment.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

data class Video(
	val id: Int = 0,
	val title: String = "",
	val description: String = "",
	val tag: String = "",
	val tagTitle: String = "",
	val href: String = "",
	val sourceId: String = "",
	val source: String = "",
	val isMpeg4: Boolean = false,
	val preview: String = ""
) : Parcelable {

	companion object {
		const val YOUTUBE = "youtube"
		const val USERS_UNPACK = "users_unpack"

		@JvmField
        val CREATOR: Parcelable.Creator<Video> = object : Parcelable.Creator<Video> {
			// Reads fields in exactly the order writeToParcel writes them. The non-null assertions
			// on strings hold because every String field here is non-nullable.
			override fun createFromParcel(parcel: Parcel): Video = Video(
				parcel.readInt(),
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readInt() != 0,
				parcel.readString()!!
			)

			override fun newArray(size: Int): Array<Video?> = arrayOfNulls(size)
		}
	}

	/**
	 * Only sourceId and source are set, and all other fields keep their defaults. Throws if the
	 * attachment's sourceId is null.
	 */
	constructor(attachment: Attachment) : this(
		sourceId = attachment.sourceId!!,
		source = YOUTUBE
	)

	/**
	 * Case-insensitive, so a source of "YouTube" also counts.
	 */
	val isYouTube: Boolean
		get() = source.equals(YOUTUBE, ignoreCase = true)

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
		writeInt(id)
		writeString(title)
		writeString(description)
		writeString(tag)
		writeString(tagTitle)
		writeString(href)
		writeString(sourceId)
		writeString(source)
		// Stored as 1 or 0 because createFromParcel restores it with readInt() != 0.
		writeInt(if (isMpeg4) 1 else 0)
		writeString(preview)
	}
}
