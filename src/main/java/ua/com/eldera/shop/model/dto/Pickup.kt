/*
 * Holds one pickup point (coordinates, schedules, address, optional delivery cost, attributes and
 * autonomous flag) and flattens it into an Android Parcel and back. writeToParcel and
 * CREATOR.createFromParcel must touch the fields in exactly the same order, because a Parcel is
 * read sequentially with no field names. Nullable nested values and the nullable Boolean are each
 * preceded by an int marker, 0 for null and 1 for present, which the reader checks before
 * consuming anything else.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

data class Pickup(
    val id: String,
    val iconType: String?,
    val longitude: Double,
    val latitude: Double,
    val title: String,
    val schedule: String?,
    val holidaySchedule: List<String>?,
    val address: String,
    val deliveryTimeText: String?,
    val deliveryCost: DeliveryCost?,
    val attributes: List<OfferPickup.Item.Attribute>?,
    val autonomous: Boolean?,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(iconType)
        parcel.writeDouble(longitude)
        parcel.writeDouble(latitude)
        parcel.writeString(title)
        parcel.writeString(schedule)
        parcel.writeStringList(holidaySchedule)
        parcel.writeString(address)
        parcel.writeString(deliveryTimeText)
        // A 1 marker means the DeliveryCost fields follow immediately; createFromParcel reads this
        // same int to decide whether to call DeliveryCost.CREATOR.
        if (deliveryCost == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            deliveryCost.writeToParcel(parcel, flags)
        }
        if (attributes == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size is written after the presence marker so the reader knows how many attribute
            // records to consume; an empty list writes 1 then 0 and reads back as an empty list,
            // not null.
            parcel.writeInt(attributes.size)
            for (value in attributes) {
                value.writeToParcel(parcel, flags)
            }
        }
        // The nullable Boolean takes two ints: null writes 0 only, false writes 1,0 and true
        // writes 1,1.
        if (autonomous == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (autonomous) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Pickup> {
        override fun createFromParcel(parcel: Parcel): Pickup {
            // The !! throws if the parcel holds a null string here; id, title and address are
            // non-null properties, so writeToParcel always writes a value for them.
            val id = parcel.readString()!!
            val iconType = parcel.readString()
            val longitude = parcel.readDouble()
            val latitude = parcel.readDouble()
            val title = parcel.readString()!!
            val schedule = parcel.readString()
            // Pairs with writeStringList and yields null when a null list was written.
            val holidaySchedule = parcel.createStringArrayList()
            val address = parcel.readString()!!
            val deliveryTimeText = parcel.readString()
            val deliveryCost = if (parcel.readInt() == 0) null else DeliveryCost.CREATOR.createFromParcel(parcel)
            val attributes = if (parcel.readInt() == 0) {
                null
            } else {
                // List(n) runs the lambda n times in order, each call consuming one attribute
                // record from the parcel.
                List(parcel.readInt()) { OfferPickup.Item.Attribute.CREATOR.createFromParcel(parcel) }
            }
            // Any non-zero second int is read as true.
            val autonomous = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            return Pickup(
                id,
                iconType,
                longitude,
                latitude,
                title,
                schedule,
                holidaySchedule,
                address,
                deliveryTimeText,
                deliveryCost,
                attributes,
                autonomous,
            )
        }

        override fun newArray(size: Int): Array<Pickup?> {
            return arrayOfNulls(size)
        }
    }
}
