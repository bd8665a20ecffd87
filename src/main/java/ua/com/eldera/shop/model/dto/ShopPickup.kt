/*
 * Holds one pickup point or shop with coordinates, schedule, photos and optional attributes and
 * city, and passes it between Android components through a hand-written Parcel layout.
 * writeToParcel writes the fields in constructor order and CREATOR reads them back in that same
 * order, so adding or moving a field means changing both. The icon property turns the type string
 * into a drawable resource.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ua.com.eldera.shop.R

data class ShopPickup(
    val id: String = "", val title: String = "",
    val type: String = "", val address: String = "",
    val schedule: String = "", val longitude: Double = .0, val latitude: Double = .0,
    val attributes: List<Attribute>? = null, val description: String = "",
    val photos: List<String> = emptyList(), val holidaySchedule: List<String> = emptyList(),
    val autonomous: Boolean = false, val city: City? = null
) : Parcelable {

    // 0 when the type has no icon
    val icon: Int get() = when (type) {
        BIG_SHOP -> R.drawable.ic_pickup_big_shop
        SHOP -> R.drawable.ic_pickup_shop
        MTB -> R.drawable.ic_pickup_mtb
        PICKUP -> R.drawable.ic_pickup_pick
        else -> 0
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(type)
        dest.writeString(address)
        dest.writeString(schedule)
        dest.writeDouble(longitude)
        dest.writeDouble(latitude)
        // presence flag, then size and items
        if (attributes == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(attributes.size)
            // Each attribute writes its own fields here, while CREATOR reads every item back as
            // two strings, id then title, so this only round-trips while Attribute's parcel form
            // is those two strings.
            attributes.forEach { it.writeToParcel(dest, flags) }
        }
        dest.writeString(description)
        dest.writeStringList(photos)
        dest.writeStringList(holidaySchedule)
        // Stored as 1 or 0; CREATOR treats any nonzero int as true.
        dest.writeInt(if (autonomous) 1 else 0)
        if (city == null) dest.writeInt(0) else {
            dest.writeInt(1)
            city.writeToParcel(dest, flags)
        }
    }

    companion object {
        const val PICKUP = "pickup"
        const val MTB = "mtb"
        const val SHOP = "shop"
        const val BIG_SHOP = "big_shop"

        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<ShopPickup> {
                // Kotlin evaluates arguments left to right, so the reads happen in write order;
                // the !! calls throw if a string slot was written as null.
                override fun createFromParcel(parcel: Parcel) = ShopPickup(
                    parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!, parcel.readDouble(), parcel.readDouble(), if (parcel.readInt() != 0)
                        parcel.readInt().let { size -> ArrayList<Attribute>(size).apply { repeat(size) { add(Attribute(parcel.readString()!!, parcel.readString()!!)) } } }
                    else null, parcel.readString()!!, parcel.createStringArrayList()!!, parcel.createStringArrayList()!!,
                    parcel.readInt() != 0, if (parcel.readInt() != 0) City(parcel.readString()!!, parcel.readString()!!) else null
                )

                override fun newArray(size: Int): Array<ShopPickup?> = arrayOfNulls(size)
            }
    }

    @Parcelize
    data class Attribute(val id: String, val title: String) : Parcelable
    @Parcelize
    data class City(val id: String, val title: String) : Parcelable
}
