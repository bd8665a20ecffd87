/*
 * Stores one cart row in a Room table, keyed by offer id and kit id, with its quantity, kit units,
 * chosen services and gift; the three listed type converters store the list and gift fields. Three
 * secondary constructors, which Room ignores, build a row from a server purchase, from unit id
 * maps or from a cart item. The flags isOffer, isKit and isWithServices sort rows by kitId and
 * services. Each nested Parcelable writes its Int fields in declaration order, and its Creator
 * reads them back in that same order, so the two orders must stay matched.
 */
package ua.com.eldera.shop.model.database

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.TypeConverters
import ua.com.eldera.shop.database.cart.GiftTypeConverter
import ua.com.eldera.shop.database.cart.KitUnitsTypeConverter
import ua.com.eldera.shop.database.cart.ServicesTypeConverter
import ua.com.eldera.shop.model.dto.CartPurchase as ServerCartPurchase

/**
 * Because both ids form the key, the same offer can be stored once as a plain row and once per
 * kit; kitId 0 means no kit.
 */
@Entity(tableName = "cart", primaryKeys = ["offerId", "kitId"])
@TypeConverters(KitUnitsTypeConverter::class, ServicesTypeConverter::class, GiftTypeConverter::class)
data class CartPurchase(var offerId: Int = 0, var kitId: Int = 0) {

    data class Gift(val id: Int, val offerId: Int) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeInt(offerId)
        }

        class Creator : Parcelable.Creator<Gift> {
            override fun createFromParcel(parcel: Parcel): Gift {
                return Gift(
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Gift?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Gift> = Creator()
        }
    }

    /**
     * A new row starts at 1; the server and cart item constructors overwrite it.
     */
    var quantity = 1

    var units: List<KitUnit>? = null

    var services: List<Service>? = null

    var gift: Gift? = null

    @Ignore
    constructor(cartPurchase: ServerCartPurchase) :
            this(cartPurchase.offerId, 0) {
        // The kit id falls back to simpleKitId, then to 0. For example, kitId null and simpleKitId
        // 7 give 7, while both null give 0, which makes the row a plain offer or an offer with
        // services.
        kitId = cartPurchase.kitId ?: cartPurchase.simpleKitId ?: 0
        quantity = cartPurchase.quantity
        units = cartPurchase.units?.map { KitUnit(it.unitId, it.offerId, it.quantity) }
        services = cartPurchase.services?.map { Service(it.serviceId, it.offerId, it.itemId, it.quantity) }
        gift = cartPurchase.gift?.let { Gift(it.id, it.offerId) }
    }

    /** A kit of the given units: unitIds maps each unit's id in the kit to its goods' id, unitQuantities to its quantity. */
    @Ignore
    constructor(offerId: Int, kitId: Int, unitIds: Map<Int, Int>, unitQuantities: Map<Int, Int>) : this(offerId, kitId) {
        // A unit missing from unitQuantities gets quantity 1: unitIds {3: 40} with empty
        // quantities gives KitUnit(3, 40, 1).
        units = unitIds.map { (unitId, id) -> KitUnit(unitId, id, unitQuantities[unitId] ?: 1) }
    }

    /** The purchase of a cart entry: a kit under its base offer and kit id, with its units' offers; else the offer. */
    @Ignore
    constructor(cartItem: ua.com.eldera.shop.model.dto.CartItem) :
            this(cartItem.kit?.baseOffer?.id ?: cartItem.offer?.id ?: 0, cartItem.kit?.id ?: 0) {
        quantity = cartItem.quantity
        // Unit quantities take the default of 1 here, and units stay null when the entry has no
        // kit.
        units = cartItem.kit?.units?.map { KitUnit(it.id, it.offer.id) }
    }

    /** A plain offer: no kit, no services. */
    val isOffer: Boolean
        get() = kitId == 0 && services.isNullOrEmpty()

    /**
     * isKit does not look at services, while the other two flags need kitId 0, so exactly one of
     * the three flags holds for each row.
     */
    val isKit: Boolean
        get() = kitId != 0

    /** An offer bought with services. */
    val isWithServices: Boolean
        get() = kitId == 0 && !services.isNullOrEmpty()

    /** Puts the item of the service in place of the one chosen before. */
    fun addService(serviceId: Int, item: ServiceItem) {
        // This works when services is null. With services for ids 1 and 2, addService(1, item)
        // keeps service 2 and appends the new entry for 1, so the replaced service moves to the
        // end.
        services = services.orEmpty().filter { it.serviceId != serviceId } + Service(serviceId, item.offerId, item.id, item.quantity)
    }

    fun removeService(serviceId: Int) {
        // A null list stays null. Removing the last service leaves an empty list, which isOffer
        // treats the same as null.
        services = services?.filter { it.serviceId != serviceId }
    }

    /**
     * Because quantity is a var inside a data class, changing it also changes the unit's equals
     * and hashCode.
     */
    data class KitUnit(val unitId: Int, val offerId: Int, var quantity: Int = 1) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(unitId)
            dest.writeInt(offerId)
            dest.writeInt(quantity)
        }

        class Creator : Parcelable.Creator<KitUnit> {
            override fun createFromParcel(parcel: Parcel): KitUnit {
                return KitUnit(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<KitUnit?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<KitUnit> = Creator()
        }
    }

    data class Service(val serviceId: Int, val offerId: Int, val itemId: Int, var quantity: Int = 1) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(serviceId)
            dest.writeInt(offerId)
            dest.writeInt(itemId)
            dest.writeInt(quantity)
        }

        class Creator : Parcelable.Creator<Service> {
            override fun createFromParcel(parcel: Parcel): Service {
                return Service(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Service?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Service> = Creator()
        }
    }

    /**
     * addService copies id as the Service itemId, along with offerId and quantity.
     */
    data class ServiceItem(val id: Int = 0, val offerId: Int = 0, var quantity: Int = 1) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeInt(offerId)
            dest.writeInt(quantity)
        }

        class Creator : Parcelable.Creator<ServiceItem> {
            override fun createFromParcel(parcel: Parcel): ServiceItem {
                return ServiceItem(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<ServiceItem?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ServiceItem> = Creator()
        }
    }
}
