/*
 * A purchased line: quantity, regular and discounted cost, offer, coupon id and an optional href,
 * made Parcelable. Each nullable nested Parcelable is written as an int flag (0 for null, 1 for
 * present), followed only when present by that object's own fields. Creator reads the flag and
 * calls the nested CREATOR only when the flag is nonzero.
 */
package ua.com.eldera.shop.model.dto.orders

import android.os.Parcel
import android.os.Parcelable

import ua.com.eldera.shop.model.dto.CostArray
import ua.com.eldera.shop.model.dto.Offer

data class Purchase(
        val quantity: Int = 0,
        val cost: CostArray? = null,
        val costWithDiscount: CostArray? = null,
        val offer: Offer? = null,
        val couponId: Int = 0,
        val configurableHrefByService: String? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(quantity)
        // The flag lets the reader tell null apart from a written object without knowing the
        // nested layout.
        if (cost == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            cost.writeToParcel(parcel, flags)
        }
        if (costWithDiscount == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            costWithDiscount.writeToParcel(parcel, flags)
        }
        if (offer == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            offer.writeToParcel(parcel, flags)
        }
        parcel.writeInt(couponId)
        // writeString accepts null, and readString gives back null for it, so no flag is needed
        // here.
        parcel.writeString(configurableHrefByService)
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<Purchase> {
        /**
         * Arguments are evaluated left to right, so flag reads and nested reads interleave as
         * written. For example, with only offer set the parcel holds quantity, 0, 0, 1, the offer
         * fields, couponId and the href.
         */
        override fun createFromParcel(parcel: Parcel) = Purchase(
                parcel.readInt(),
                if (parcel.readInt() == 0) null else CostArray.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CostArray.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Offer.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<Purchase>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Purchase> = Creator()
    }
}
