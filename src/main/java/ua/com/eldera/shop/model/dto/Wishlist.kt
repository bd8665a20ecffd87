/*
 * Holds one wish list with its paging state, offer ids and loaded offers, and parcels itself with
 * size-prefixed lists so nested Offer items can be rebuilt. isDefault is an Int flag, and two ids
 * are reserved constants.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import ua.com.eldera.shop.util.ext.toPlainText

data class Wishlist(
    var id: Int = WISH_LIST_ID_NEW,
    var title: String = "",
    var href: String = "",
    var isDefault: Int = 0,
    var totalOffers: Int = 0,
    var offersIds: ArrayList<Int> = arrayListOf(),
    var page: Int = 0,
    var totalPages: Int = 0,
    var offers: ArrayList<Offer> = arrayListOf()
) : Parcelable {

    /**
     * Only exactly 1 counts as default; 0, 2 or -1 all give false.
     */
    fun isDefaultSet(): Boolean = isDefault == 1
    fun getFormattedTitle(): String = title.toPlainText()

    /** The title as the first app's wish list screens read it (the same text as getFormattedTitle()). */
    val formattedTitle: String
        @JvmName("formattedTitle") get() = getFormattedTitle()

    /** Whether this is the user's default list, as the first app's screens ask it. */
    val isDefaultWishlist: Boolean
        get() = isDefaultSet()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(id)
            writeString(title)
            writeString(href)
            writeInt(isDefault)
            writeInt(totalOffers)
            // Each list is written as its size and then its items, so the reader knows how many to
            // read; offersIds [5, 9] becomes 2, 5, 9.
            writeInt(offersIds.size)
            offersIds.forEach { writeInt(it) }
            writeInt(page)
            writeInt(totalPages)
            writeInt(offers.size)
            // Offers go inline into the same parcel, so Offer.CREATOR must read exactly what
            // Offer.writeToParcel writes, or page and every later field shift.
            offers.forEach { it.writeToParcel(dest, flags) }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Wishlist> = object : Parcelable.Creator<Wishlist> {

            override fun createFromParcel(source: Parcel): Wishlist {
                return Wishlist(
                    id = source.readInt(),
                    title = source.readString()!!,
                    href = source.readString()!!,
                    isDefault = source.readInt(),
                    totalOffers = source.readInt(),
                    offersIds = ArrayList<Int>().apply { repeat(source.readInt()) { add(source.readInt()) } },
                    page = source.readInt(),
                    totalPages = source.readInt(),
                    offers = ArrayList<Offer>().apply { repeat(source.readInt()) { add(Offer.CREATOR.createFromParcel(source)) } }
                )
            }

            override fun newArray(size: Int): Array<Wishlist?> = arrayOfNulls(size)
        }

        const val WISH_LIST_ID_NEW: Int = -11
        const val WISH_LIST_ID_LOCAL: Int = 0
    }
}
