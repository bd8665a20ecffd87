/*
 * Models an offer's group of compatible services, and the items in it, as Android Parcelables.
 * Each class writes its fields in a fixed order in writeToParcel, and its Parcel constructor reads
 * them back in that same order. The item list is stored as a count followed by each Item's own
 * record, and each Item embeds its CostArray the same way, so the write and read orders must stay
 * in step across all three types.
 */
package ua.com.eldera.shop.api.model

import android.os.Parcel
import android.os.Parcelable
import ua.com.eldera.shop.model.dto.CostArray

/**
 * Object that represents list compatible services for offer.
 */
data class OfferService(val id: Int = 0,
                        val title: String = "",
                        val description: String? = null,
                        val allowSelectQuantity: Boolean = false,
                        val items: ArrayList<Item> = arrayListOf()) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them. A null title in the parcel makes !!
     * throw. The list is rebuilt from the leading count, so a count of 2 reads two Item records in
     * a row.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt().let { count ->
                ArrayList<Item>(count).apply { for (i in 0 until count) add(Item.CREATOR.createFromParcel(parcel)) }
            }) {
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(title)
        out.writeString(description)
        // Booleans travel as 1 or 0, and the constructor treats any non-zero int as true.
        out.writeInt(if (allowSelectQuantity) 1 else 0)
        // The size must come before the items so the reader knows how many Item records follow.
        out.writeInt(items.size)
        items.forEach { it.writeToParcel(out, flags) }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OfferService> = object : Parcelable.Creator<OfferService> {
            override fun createFromParcel(parcel: Parcel) = OfferService(parcel)

            override fun newArray(size: Int): Array<OfferService?> = arrayOfNulls(size)
        }
    }

    /**
     * Object that represents compatible service for offer.
     */
    data class Item(val id: Int = 0,
                    val title: String = "",
                    val cost: CostArray = CostArray(),
                    val image: String? = null,
                    val offerId: Int = 0,
                    val description: String? = null) : Parcelable {
        /**
         * Cost is read inline through CostArray.CREATOR between title and image, matching
         * writeToParcel. Changing the order on one side alone shifts every later field.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readString()!!,
                CostArray.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString())

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(id)
            out.writeString(title)
            cost.writeToParcel(out, flags)
            out.writeString(image)
            out.writeInt(offerId)
            out.writeString(description)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Item> = object : Parcelable.Creator<Item> {
                override fun createFromParcel(parcel: Parcel) = Item(parcel)

                override fun newArray(size: Int): Array<Item?> = arrayOfNulls(size)
            }
        }
    }
}
