/*
 * Holds a pickup point's ids, street, house and coordinates, and makes it Parcelable so Android
 * can pass it in a Parcel. writeToParcel writes the fields in constructor order, and Creator reads
 * them back in that same order, so the two must change together.
 */
package ua.com.eldera.shop.model.dto.orders

import android.os.Parcel
import android.os.Parcelable

class Pickup(
        val id: Int = 0,
        val mdmId: String = "",
        val street: String = "",
        val house: String = "",
        val longitude: Double = 0.0,
        val latitude: Double = 0.0) : Parcelable {

    /**
     * Joins street and house with a comma, so default values give ", ".
     */
    val address: String
        get() = "$street, $house"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(mdmId)
        parcel.writeString(street)
        parcel.writeString(house)
        parcel.writeDouble(longitude)
        parcel.writeDouble(latitude)
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<Pickup> {
        /**
         * Reads must match the write order exactly. readString()!! throws on a null string, but
         * writeToParcel only writes the non-null String fields.
         */
        override fun createFromParcel(parcel: Parcel) = Pickup(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble())

        override fun newArray(size: Int) = arrayOfNulls<Pickup>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Pickup> = Creator()
    }
}
