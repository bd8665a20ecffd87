/*
 * Describes one premium benefit with an id and four non-null text fields, carried between Android
 * components as a Parcelable. writeToParcel emits id, title, description, fullDescription and
 * image in that order, and CREATOR reads them back in the same order.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

data class PremiumBenefit(
        val id: Int = -1,
        val title: String = "",
        val description: String = "",
        val fullDescription: String = "",
        val image: String = ""
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PremiumBenefit> {
            // The !! asserts each string is present; writeToParcel only writes non-null strings,
            // but a parcel holding a null there throws NullPointerException.
            override fun createFromParcel(parcel: Parcel) = parcel.run {
                PremiumBenefit(
                        id = readInt(),
                        title = readString()!!,
                        description = readString()!!,
                        fullDescription = readString()!!,
                        image = readString()!!
                )
            }

            override fun newArray(size: Int): Array<PremiumBenefit?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Expression body returns what run returns, the Unit from the last writeString.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeInt(id)
        writeString(title)
        writeString(description)
        writeString(fullDescription)
        writeString(image)
    }
}
