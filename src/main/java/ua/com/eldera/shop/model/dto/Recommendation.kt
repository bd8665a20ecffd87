/*
 * Holds a recommendation's text, image, offer ids and button fields, and writes them to an Android
 * Parcel and rebuilds them from one. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them: three strings, the offer id list, then three button strings.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

data class Recommendation(
        val title: String = "",
        val message: String = "",
        val image: String = "",
        val offersIds: List<Int> = listOf(),
        val buttonTitle: String = "",
        val buttonType: String = "",
        val buttonName: String = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            mutableListOf<Int>().apply {
                // The list comes in as an Int count followed by that many Ints, as writeToParcel
                // writes it; a count of 0 makes the range 0..-1 empty, so the list stays empty.
                val size = parcel.readInt()
                for (i in 0..size - 1) {
                    add(parcel.readInt())
                }
            },
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
    )

    /**
     * Parcel data carries no field names, so swapping any two writes here without changing the
     * constructor would shift every later read. readString()!! in the constructor holds because
     * every property written here is a non-null String.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(message)
        dest.writeString(image)
        offersIds.let {
            dest.writeInt(it.size)
            for (i in it) {
                dest.writeInt(i)
            }
        }
        dest.writeString(buttonTitle)
        dest.writeString(buttonType)
        dest.writeString(buttonName)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Recommendation> = object : Parcelable.Creator<Recommendation> {
            override fun createFromParcel(parcel: Parcel): Recommendation = Recommendation(parcel)
            override fun newArray(size: Int): Array<Recommendation?> = arrayOfNulls(size)
        }
    }
}
