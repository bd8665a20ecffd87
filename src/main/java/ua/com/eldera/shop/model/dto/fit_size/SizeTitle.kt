/*
 * Pairs a size id and title with an offer id, and flattens them into an Android Parcel so they can
 * be passed between components.
 */
package ua.com.eldera.shop.model.dto.fit_size

import android.os.Parcel
import android.os.Parcelable

data class SizeTitle(
    val id: String,
    val title: String,
    val offerId: Int,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SizeTitle> = object : Parcelable.Creator<SizeTitle> {
            // Reads id, title and offerId in the order that writeToParcel writes them, and both
            // strings are asserted non-null with !! to match their declared types.
            override fun createFromParcel(source: Parcel): SizeTitle = SizeTitle(
                id = source.readString()!!,
                title = source.readString()!!,
                offerId = source.readInt()
            )

            override fun newArray(size: Int): Array<SizeTitle?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeInt(offerId)
    }
}
