/*
 * A Parcelable price with a discount percent, new and old amounts and an optional currency;
 * writeToParcel and CREATOR must keep the same field order.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

data class Cost(
    val discountPercent: Int = 0,
    val newValue: Double = 0.0,
    val oldValue: Double = 0.0,
    val currency: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The order is int, double, double, string; changing it here without matching createFromParcel
     * would misread every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(discountPercent)
            writeDouble(newValue)
            writeDouble(oldValue)
            writeString(currency)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Cost> = object : Parcelable.Creator<Cost> {
            // currency is read without an assertion, so a null written by writeString comes back
            // as null.
            override fun createFromParcel(parcel: Parcel) =
                    Cost(
                        discountPercent = parcel.readInt(),
                        newValue = parcel.readDouble(),
                        oldValue = parcel.readDouble(),
                        currency = parcel.readString()
                    )

            override fun newArray(size: Int): Array<Cost?> = arrayOfNulls(size)
        }
    }
}
