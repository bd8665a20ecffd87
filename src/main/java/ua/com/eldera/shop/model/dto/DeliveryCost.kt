/*
 * Holds a delivery price, its discounted price and a currency code as a Parcelable data class,
 * written to and read from a Parcel in a fixed field order.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

data class DeliveryCost(
        val cost: Double = 0.0,
        val costWithDiscount: Double = 0.0,
        val currency: String = ""
) : Parcelable {
    override fun describeContents() = 0
    /**
     * Field order must match createFromParcel, which also requires currency to be non-null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(cost)
        dest.writeDouble(costWithDiscount)
        dest.writeString(currency)
    }

    companion object CREATOR : Parcelable.Creator<DeliveryCost> {
        override fun createFromParcel(parcel: Parcel) =
                DeliveryCost(parcel.readDouble(), parcel.readDouble(), parcel.readString()!!)
        override fun newArray(size: Int): Array<DeliveryCost?> = arrayOfNulls(size)
    }
}
