/*
 * Result that adds a title and a description to a BaseListResult of Discount entries. Discount
 * writes its id, four strings and the enabled flag in a fixed order, and CREATOR reads them back
 * in that same order.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcel
import android.os.Parcelable
import ua.com.eldera.shop.api.response.BaseListResult

class PremiumDiscountsResult(
        val title: String = "",
        val description: String = ""
) : BaseListResult<PremiumDiscountsResult.Discount>() {

    data class Discount(
            val id: Int = 0,
            val image: String = "",
            val title: String = "",
            val shortDescription: String = "",
            val description: String = "",
            val enabled: Boolean = false
    ) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(image)
            dest.writeString(title)
            dest.writeString(shortDescription)
            dest.writeString(description)
            // The Boolean is stored as an int, 1 for true and 0 for false. On reading, any
            // non-zero value counts as true.
            dest.writeInt(if (enabled) 1 else 0)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Discount> {
            override fun createFromParcel(parcel: Parcel) = Discount(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<Discount?>(size)
        }
    }
}
