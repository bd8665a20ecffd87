/*
 * Holds a locality's mdmId, title and optional district and region, made Parcelable by writing the
 * four strings in a fixed order that Creator reads back.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

data class LocalityAddress(
    var mdmId: String = "",
    var title: String = "",
    var district: String? = null,
    var region: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mdmId)
        dest.writeString(title)
        dest.writeString(district)
        dest.writeString(region)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocalityAddress> = Creator()
    }

    class Creator : Parcelable.Creator<LocalityAddress> {
        /**
         * Reads the strings in the order writeToParcel wrote them; mdmId and title use !! and
         * throw if the parcel holds null there.
         */
        override fun createFromParcel(parcel: Parcel): LocalityAddress =
            LocalityAddress(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )

        override fun newArray(size: Int): Array<LocalityAddress?> = arrayOfNulls(size)
    }
}
