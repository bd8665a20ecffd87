/*
 * Carries an optional list of Offer items through a Parcel. writeToParcel writes a presence flag,
 * then the count, then each Offer in order. CREATOR reads that same sequence back, so both sides
 * must change together.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcel
import android.os.Parcelable
import ua.com.eldera.shop.model.dto.Offer

data class GetPersonalBlocksResult(
    val lastPurchaseAccessories: ArrayList<Offer>? = arrayListOf()
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Flag 0 marks a null list. An empty list is different: it writes 1 and then a size of 0.
        if (lastPurchaseAccessories == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(lastPurchaseAccessories.size)
            lastPurchaseAccessories.forEach { it.writeToParcel(dest, flags) }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GetPersonalBlocksResult> {

        override fun createFromParcel(source: Parcel) = GetPersonalBlocksResult(
            if (source.readInt() == 0) null
            else {
                val size = source.readInt()
                ArrayList<Offer>(size).apply {
                    repeat(size) {
                        // This works only if Offer.CREATOR consumes exactly the bytes that
                        // Offer.writeToParcel wrote.
                        add(Offer.CREATOR.createFromParcel(source))
                    }
                }
            }
        )

        override fun newArray(size: Int) = arrayOfNulls<GetPersonalBlocksResult>(size)
    }
}
