/*
 * Carries a delivery price in plain, discounted and premium forms plus a currency, and can be
 * passed between Android components as a Parcelable.
 */
package ua.com.eldera.shop.api.model

import android.os.Parcel
import android.os.Parcelable

data class DeliveryCost(
    val cost: Int = 0,
    val costWithDiscount: Int = 0,
    val costWithPremium: Int = 0,
    val currency: String = ""
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The three integers go out first and the currency last, and CREATOR reads them back in this
     * order, so both must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(cost)
        out.writeInt(costWithDiscount)
        out.writeInt(costWithPremium)
        out.writeString(currency)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryCost> = object : Parcelable.Creator<DeliveryCost> {
            // A null currency string in the parcel makes this throw instead of returning a record.
            override fun createFromParcel(parcel: Parcel): DeliveryCost =
                DeliveryCost(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!
                )

            override fun newArray(size: Int): Array<DeliveryCost?> = arrayOfNulls(size)
        }
    }
}
