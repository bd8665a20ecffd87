/*
 * Parcelable row for a kit offer in the choose-kit list. For diffing, rows are the same item when
 * their offer ids match, and have the same content when their selected flags match. The parcel
 * holds kitId, then quantity, then the offer written by Offer itself, then selected as an int. The
 * parcel constructor reads them back in that same order.
 */
package ua.com.eldera.shop.ui.dialogs.offer

import android.os.Parcel
import android.os.Parcelable
import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class ChooseKitOfferItem(
    val kitId: Int,
    val quantity: Int,
    val offer: Offer,
    var selected: Boolean
) : ListItem2, Parcelable {
    /**
     * The layout resource id serves as the adapter's view type.
     */
    override val type: Int = R.layout.list_item_kit_offer_with_choice

    override fun hasSameContent(other: ListItem2): Boolean {
        return other is ChooseKitOfferItem && selected == other.selected
    }

    override fun isSameItem(other: ListItem2): Boolean {
        return other is ChooseKitOfferItem && offer.id == other.offer.id
    }

    /**
     * The reads must keep the order and types of writeToParcel, or every later field is read from
     * the wrong bytes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        Offer.CREATOR.createFromParcel(parcel),
        parcel.readInt() != 0
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(kitId)
        dest.writeInt(quantity)
        offer.writeToParcel(dest, flags)
        // Written as 1 or 0; the reader treats any nonzero value as true.
        dest.writeInt(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChooseKitOfferItem> {
        override fun createFromParcel(parcel: Parcel): ChooseKitOfferItem {
            return ChooseKitOfferItem(parcel)
        }

        override fun newArray(size: Int): Array<ChooseKitOfferItem?> {
            return arrayOfNulls(size)
        }
    }
}
