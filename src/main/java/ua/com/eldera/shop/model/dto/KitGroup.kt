/*
 * Models a kit of offers: a group with a base offer and a list of units, where each unit holds its
 * own offers, and both group and unit are Parcelable. Writing goes through the group fields, the
 * base offer, then each unit and each unit's offers. The creators read the stream back in exactly
 * that order, and a size written before each list tells them how many entries follow.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class KitGroup (
        var id: Int = 0,
        val baseOffer: Offer = Offer(),
        val isShowFullDiscount: Int = 1,
        val nameForBlock: String? = null,
        val status: String = "",
        val units: ArrayList<KitUnit> = arrayListOf()
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(id)
        // The base offer is written inline into the same parcel, so createFromParcel must read it
        // right after id through Offer.CREATOR.
        baseOffer.writeToParcel(out, flags)
        writeInt(isShowFullDiscount)
        writeString(nameForBlock)
        writeString(status)
        writeInt(units.size)
        units.forEach { it.writeToParcel(out, flags) }
    }

    companion object CREATOR : Parcelable.Creator<KitGroup> {
        override fun createFromParcel(parcel: Parcel) = KitGroup(
                id = parcel.readInt(),
                baseOffer = Offer.CREATOR.createFromParcel(parcel),
                isShowFullDiscount = parcel.readInt(),
                nameForBlock = parcel.readString(),
                status = parcel.readString()!!,
                units = arrayListOf<KitUnit>().apply {
                    // The stored count drives the loop. A count of 3 reads three KitUnits in turn,
                    // each consuming its own id, kitId, status, offer count and offers. An empty
                    // list writes only 0 and reads nothing further.
                    repeat(parcel.readInt()) { add(KitUnit.CREATOR.createFromParcel(parcel)) }

                }
        )

        override fun newArray(size: Int) = arrayOfNulls<KitGroup>(size)
    }

    data class KitUnit(
            val id: Int = 0,
            val kitId: Int = 0,
            val status: String = "",
            val offers: ArrayList<Offer> = arrayListOf()
    ) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(id)
            writeInt(kitId)
            writeString(status)
            writeInt(offers.size)
            offers.forEach { it.writeToParcel(dest, flags) }
        }


        companion object CREATOR : Parcelable.Creator<KitUnit> {
            override fun createFromParcel(parcel: Parcel) = KitUnit(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    arrayListOf<Offer>().apply {
                        val offersSize = parcel.readInt()
                        repeat(offersSize) { add(Offer.CREATOR.createFromParcel(parcel)) }
                    }
            )

            override fun newArray(size: Int) = arrayOfNulls<KitUnit>(size)
        }

    }

    /** One offer of a kit as the cart holds it: the offer with the quantity chosen for the kit. */
    open class KitOffer : Offer(), Serializable

}
