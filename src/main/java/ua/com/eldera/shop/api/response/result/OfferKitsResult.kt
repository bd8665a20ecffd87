/*
 * Holds a kits response: nested lists of simple kits, a list of full kits and an optional
 * analytics map. Only the nested kit types are Parcelable; the outer class and its analytics map
 * are not. Each writeToParcel writes its fields in a fixed order, and the matching Creator reads
 * them back in exactly that order. Nested objects, Offer included, are written and read through
 * their own writeToParcel and CREATOR. Lists are stored as a count followed by their items.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcel
import android.os.Parcelable
import ua.com.eldera.shop.model.dto.Offer

class OfferKitsResult(
        val simpleKits: List<List<SimpleKit>>,
        val kits: List<Kit>,
        val analytics: Map<String, String>?
) {
    data class SimpleKit(
            val id: Int,
            val title: String?,
            val kitPrice: KitPrice,
            val offer: Offer,
            val units: List<Unit>
    ) : Parcelable {

        data class KitPrice(
                val price: Double,
                val oldPrice: Double,
                val percentDiscount: Int
        ) : Parcelable {

            override fun describeContents() = 0

            /**
             * Parcel keeps no field names, so this order (two doubles, then an int) must match the
             * read order in Creator exactly.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeDouble(price)
                dest.writeDouble(oldPrice)
                dest.writeInt(percentDiscount)
            }

            class Creator : Parcelable.Creator<KitPrice> {

                /**
                 * Kotlin evaluates arguments left to right, so the first readDouble fills price
                 * and the second fills oldPrice.
                 */
                override fun createFromParcel(parcel: Parcel) = with(parcel) {
                    KitPrice(readDouble(), readDouble(), readInt())
                }

                override fun newArray(size: Int) = arrayOfNulls<KitPrice>(size)

            }

            companion object {

                @JvmField
                val CREATOR: Parcelable.Creator<KitPrice> = Creator()

            }
        }

        data class Unit(
                val kitId: Int,
                val quantity: Int,
                val offer: Offer,
                val anotherUnits: List<Unit>?
        ) : Parcelable {

            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(kitId)
                dest.writeInt(quantity)
                // Offer is written inline with no null marker, so the reader must call
                // Offer.CREATOR at exactly this position.
                offer.writeToParcel(dest, flags)
                // 0 marks a null list, 1 is followed by the size and the items
                val anotherUnits = anotherUnits
                if (anotherUnits == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    dest.writeInt(anotherUnits.size)
                    for (unit in anotherUnits) {
                        // Each nested unit writes its own anotherUnits in turn, so the nesting can
                        // be as deep as the data is.
                        unit.writeToParcel(dest, flags)
                    }
                }
            }

            class Creator : Parcelable.Creator<Unit> {

                override fun createFromParcel(parcel: Parcel) = with(parcel) {
                    // The first readInt after the offer is the null flag, and the size is read
                    // only when that flag is nonzero; for example, a unit with two sub-units reads
                    // 1, then 2, then two unit records.
                    Unit(readInt(), readInt(), Offer.CREATOR.createFromParcel(parcel),
                            if (readInt() == 0) null else readInt().let { size ->
                                ArrayList<Unit>(size).also { list ->
                                    repeat(size) { list.add(Unit.CREATOR.createFromParcel(parcel)) }
                                }
                            })
                }

                override fun newArray(size: Int) = arrayOfNulls<Unit>(size)

            }

            companion object {

                @JvmField
                val CREATOR: Parcelable.Creator<Unit> = Creator()

            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            // writeString accepts null, so a missing title survives the round trip and readString
            // returns it as null.
            dest.writeString(title)
            kitPrice.writeToParcel(dest, flags)
            offer.writeToParcel(dest, flags)
            // The units list is non-nullable, so it is written as a size alone, with no null flag,
            // unlike Unit.anotherUnits.
            dest.writeInt(units.size)
            for (unit in units) {
                unit.writeToParcel(dest, flags)
            }
        }

        class Creator : Parcelable.Creator<SimpleKit> {

            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                SimpleKit(readInt(), readString(), KitPrice.CREATOR.createFromParcel(parcel),
                        Offer.CREATOR.createFromParcel(parcel), readInt().let { size ->
                            ArrayList<Unit>(size).also { list ->
                                repeat(size) { list.add(Unit.CREATOR.createFromParcel(parcel)) }
                            }
                        })
            }

            override fun newArray(size: Int) = arrayOfNulls<SimpleKit>(size)

        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<SimpleKit> = Creator()

        }

    }

    /**
     * id is a var, so it can be changed after construction.
     */
    data class Kit(
            var id: Int,
            val baseOffer: Offer,
            val isShowFullDiscount: Int,
            val nameForBlock: String?,
            val status: String,
            val units: List<KitUnit>
    ) : Parcelable {
        data class KitUnit(
                val id: Int,
                val kitId: Long,
                val status: String,
                val offers: List<Offer>
        ) : Parcelable {

            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(id)
                // kitId is a Long here while Unit.kitId is an Int, so this pair must stay
                // writeLong and readLong.
                dest.writeLong(kitId)
                dest.writeString(status)
                dest.writeInt(offers.size)
                for (offer in offers) {
                    offer.writeToParcel(dest, flags)
                }
            }

            class Creator : Parcelable.Creator<KitUnit> {

                override fun createFromParcel(parcel: Parcel) = with(parcel) {
                    // status is a non-null constructor field, so it is never written as null; the
                    // !! throws NullPointerException if the bytes are misaligned and a null string
                    // is read.
                    KitUnit(readInt(), readLong(), readString()!!, readInt().let { size ->
                        ArrayList<Offer>(size).also { list ->
                            repeat(size) { list.add(Offer.CREATOR.createFromParcel(parcel)) }
                        }
                    })
                }

                override fun newArray(size: Int) = arrayOfNulls<KitUnit>(size)

            }

            companion object {

                @JvmField
                val CREATOR: Parcelable.Creator<KitUnit> = Creator()

            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            baseOffer.writeToParcel(dest, flags)
            // isShowFullDiscount is an Int, not a Boolean, and is parcelled with writeInt.
            dest.writeInt(isShowFullDiscount)
            dest.writeString(nameForBlock)
            dest.writeString(status)
            dest.writeInt(units.size)
            for (unit in units) {
                unit.writeToParcel(dest, flags)
            }
        }

        class Creator : Parcelable.Creator<Kit> {

            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // The two readString calls map to nameForBlock, which stays nullable, and then to
                // status, which is asserted non-null, in the same order they were written.
                Kit(readInt(), Offer.CREATOR.createFromParcel(parcel), readInt(), readString(), readString()!!,
                    readInt().let { size ->
                        ArrayList<KitUnit>(size).also { list ->
                            repeat(size) { list.add(KitUnit.CREATOR.createFromParcel(parcel)) }
                        }
                    })
            }

            /**
             * Returns an array of the requested size filled with nulls, for Android's Parcelable
             * array handling.
             */
            override fun newArray(size: Int) = arrayOfNulls<Kit>(size)

        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Kit> = Creator()

        }
    }
}
