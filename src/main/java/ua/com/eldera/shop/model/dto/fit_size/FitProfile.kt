/*
 * Holds a fit profile's id, default flag, name and its total and filled size counts, and flattens
 * them into an Android Parcel so the profile can be passed between components.
 */
package ua.com.eldera.shop.model.dto.fit_size

import android.os.Parcel
import android.os.Parcelable

data class FitProfile(
    var id: Int = 0,
    var isDefault: Boolean = false,
    var name: String = "",
    var totalSizes: Int = 0,
    var filledSizes: Int = 0
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FitProfile> = object : Parcelable.Creator<FitProfile> {
            // Reads the fields in the same order that writeToParcel writes them, so changing the
            // order on one side alone shifts every later read.
            override fun createFromParcel(source: Parcel): FitProfile = FitProfile(
                id = source.readInt(),
                isDefault = source.readInt() != 0,
                name = source.readString()!!,
                totalSizes = source.readInt(),
                filledSizes = source.readInt()
            )

            override fun newArray(size: Int): Array<FitProfile?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        // The flag is sent as an int, 1 for true, and is read back as true when the int is
        // non-zero.
        dest.writeInt(if (isDefault) 1 else 0)
        dest.writeString(name)
        dest.writeInt(totalSizes)
        dest.writeInt(filledSizes)
    }
}
