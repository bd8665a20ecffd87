/*
 * Models the request body for calculating checkout orders: contact info, orders, coupons, flags
 * and bonuses. Order can be built from a SaveOrdersRequest.Order, and Purchase from a
 * calculation-result purchase, so results can be sent back for another calculation. Purchase and
 * its nested types implement Parcelable by hand. Each writeToParcel must emit fields in exactly
 * the order its CREATOR reads them back. Nullable fields are preceded by an int flag (0 absent, 1
 * present), and lists by their size.
 */
package ua.com.eldera.shop.api.request

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.RaiseToFloor
import ua.com.eldera.shop.util.ext.toArrayList

class CalculateOrdersRequest(
    val googlePay: Boolean,
    val contactInfo: ContactInfo,
    val orders: List<Order>,
    val coupons: List<String>,
    val editing: Boolean,
    var ignoreDeliveryDate: Boolean?,
    var bonuses: SaveOrdersRequest.Bonuses
) {

    /**
     * All three fields default to empty strings, so a no-argument ContactInfo is valid but blank.
     */
    class ContactInfo(
        var name: String = "",
        var surname: String = "",
        var phone: String = ""
    )

    /**
     * Every parameter has a default, so Order() yields an order with empty lists, empty strings
     * and a null orderId.
     */
    open class Order(
        var key: String = "",
        var cityMdmId: String = "",
        var purchases: ArrayList<Purchase> = arrayListOf(),
        val payment: Payment = Payment(),
        var delivery: Delivery = Delivery(),
        val certificates: ArrayList<CheckoutCalculateResult.Order.Certificate> = arrayListOf(),
        var orderId: Int? = null,
        var additionalFields: HashMap<Int, String> = hashMapOf()
    ) {

        /**
         * Copies seven fields from the save-request order; additionalFields is not passed, so it
         * always starts as a new empty map. The purchases and certificates lists are handed over
         * as they are, not copied here.
         */
        constructor(order: SaveOrdersRequest.Order) : this(
            order.key,
            order.cityMdmId,
            order.purchases,
            order.payment,
            order.delivery,
            order.certificates,
            order.orderId
        )

        class Payment(
            var id: Int? = null,
            var email: String? = null,
            var processing: String? = null,
            var downPayment: Double? = null
        )

        class Delivery(
            var methodId: Int? = null,
            var serviceId: Int? = null,
            var pickupId: String? = null,
            var address: Address? = null,
            var deliveryWindowKey: String? = null,
            var phone: String? = null,
            var email: String? = null,
            var raiseToFloor: RaiseToFloor? = null,
            var pickup: CheckoutCalculateResult.Order.Delivery.Service.Pickup? = null
        ) {

            class Address(
                var streetMdmId: String? = null,
                var street: String = "",
                var house: String = "",
                var flat: String? = null,
                var postalCode: String? = null
            ) {
                /**
                 * Returns an empty string unless both street and house are non-empty; cityTitle
                 * itself is not checked. Postal code and flat are added only when present.
                 * Example: postalCode null, cityTitle "Lviv", street "Shevchenka", house "3", flat
                 * null gives "Lviv, Shevchenka, 3".
                 */
                fun formatAddress(cityTitle: String): String {
                    var formatted = ""
                    if (street.isNotEmpty() && house.isNotEmpty()) {
                        if (!postalCode.isNullOrEmpty()) {
                            formatted += "$postalCode, "
                        }
                        formatted += cityTitle + ", $street, $house"
                        if (!flat.isNullOrEmpty()) {
                            formatted += ", <apartment> $flat"
                        }
                    }
                    return formatted
                }
            }

            // True only when methodId equals 2; a null methodId yields false.
            fun isCourier(): Boolean = methodId?.let { it == 2 } ?: false
            // True only when methodId equals 1; a null methodId yields false, so with methodId
            // null both checks are false.
            fun isPickups(): Boolean = methodId?.let { it == 1 } ?: false
        }
    }

    data class Purchase(
        var quantity: Int = 1,
        var offer: Offer? = null,
        var services: ArrayList<Service>? = null,
        var kit: Kit? = null,
        var simpleKit: SimpleKit? = null,
        var set: Set? = null,
        var gift: Gift? = null
    ) : Parcelable {

        /**
         * Copies quantity, then fills exactly one branch. The when takes the first non-null of
         * offer, kit, simpleKit and set, in that order. If a result had both offer and kit, only
         * offer would be copied. If all four are null, the purchase carries only its quantity.
         */
        constructor(calculatePurchase: CheckoutCalculateResult.Order.Purchase) : this(quantity = calculatePurchase.quantity) {
            when {
                calculatePurchase.offer != null -> {
                    // The let repeats the null check inside the branch and keeps only the offer id
                    // from the result's offer.
                    calculatePurchase.offer?.let {
                        offer = Offer(it.id)
                        // Gift is copied only in the offer branch, so kits, simple kits and sets
                        // never carry a gift here; the gift's offer id comes from its nested
                        // offer.
                        gift = calculatePurchase.gift?.let { gift ->
                            Gift(gift.id, gift.offer.id, gift.showPrice, gift.showPriceCost)
                        }
                    }
                    // A null services list leaves services null, while an empty one becomes an
                    // empty ArrayList; the !! throws if any service in the result has no offer.
                    calculatePurchase.services?.let { calculateServices ->
                        services = calculateServices.map {
                            Service(Offer(it.offer!!.id), it.serviceData.serviceId, it.serviceData.itemId, it.quantity, it.serviceData.allowSelectQuantity)
                        }.toArrayList()
                    }
                }
                calculatePurchase.kit != null                 -> {
                    calculatePurchase.kit?.let { calculateKit ->
                        val units = calculateKit.units.map { (k, v) ->
                            Kit.Unit(k, v.offer.id, v.quantity)
                        }
                        // Arguments go offer id first, then kit id, matching Kit's constructor
                        // order.
                        kit = Kit(calculateKit.offer.id, calculateKit.id, units)
                    }
                }
                calculatePurchase.simpleKit != null           -> {
                    calculatePurchase.simpleKit?.let { calculateSimpleKit ->
                        val units = calculateSimpleKit.units.map {
                            SimpleKit.Unit(it.offer.id, it.quantity)
                        }
                        simpleKit = SimpleKit(calculateSimpleKit.offer.id, calculateSimpleKit.id, units)
                    }
                }
                calculatePurchase.set != null                 -> {
                    calculatePurchase.set?.let { calculateSet ->
                        val units = calculateSet.units.map {
                            Set.Unit(it.offer.id, it.quantity)
                        }
                        // Unlike Kit and SimpleKit, Set takes its own id first and the offer id
                        // second.
                        set = Set(calculateSet.id, calculateSet.offerId, units)
                    }
                }
            }
        }

        override fun describeContents(): Int = 0
        /**
         * Layout: quantity, then offer, services, kit, simpleKit, set and gift, each as a 0/1 flag
         * followed by its body only when 1. Services also write their count before the items.
         * Example: Purchase(quantity = 2, offer = Offer(7)) writes the ints 2, 1, 7, 0, 0, 0, 0,
         * 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int): Unit = with(parcel) {
            writeInt(quantity)
            offer.also { if (it == null) writeInt(0) else writeInt(1).also { _ -> it.writeToParcel(this, flags) } }
            services.also {
                if (it == null) writeInt(0) else writeInt(1).also { _ ->
                    parcel.writeInt(it.size)
                    it.forEach { service ->
                        service.writeToParcel(parcel, flags)
                    }
                }
            }
            kit.also { if (it == null) writeInt(0) else writeInt(1).also { _ -> it.writeToParcel(this, flags) } }
            simpleKit.also { if (it == null) writeInt(0) else writeInt(1).also { _ -> it.writeToParcel(this, flags) } }
            set.also { if (it == null) writeInt(0) else writeInt(1).also { _ -> it.writeToParcel(this, flags) } }
            gift.also { if (it == null) writeInt(0) else writeInt(1).also { _ -> it.writeToParcel(this, flags) } }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Purchase> = object : Parcelable.Creator<Purchase> {
                override fun createFromParcel(parcel: Parcel): Purchase = with(parcel) {
                    // Constructor arguments are evaluated left to right, so each readInt consumes
                    // the parcel in the same order writeToParcel wrote it. ArrayList(1) only sets
                    // an initial capacity; the list grows to the count read.
                    return Purchase(
                        readInt(),
                        readInt().let { if (it == 0) null else Offer.CREATOR.createFromParcel(parcel) },
                        readInt().let { if (it == 0) null else ArrayList<Service>(1).also { l -> repeat(parcel.readInt()) { l.add(Service.CREATOR.createFromParcel(parcel)) } } },
                        readInt().let { if (it == 0) null else Kit.CREATOR.createFromParcel(parcel) },
                        readInt().let { if (it == 0) null else SimpleKit.CREATOR.createFromParcel(parcel) },
                        readInt().let { if (it == 0) null else Set.CREATOR.createFromParcel(parcel) },
                        readInt().let { if (it == 0) null else Gift.CREATOR.createFromParcel(parcel) }
                    )
                }

                override fun newArray(size: Int): Array<Purchase?> = arrayOfNulls(size)
            }
        }

        /**
         * Parcel layout is id, offerId, showPrice, showPriceCost, with two ints followed by two
         * doubles.
         */
        data class Gift(var id: Int, var offerId: Int, var showPrice: Double, var showPriceCost: Double) : Parcelable {
            override fun describeContents(): Int = 0
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(id)
                parcel.writeInt(offerId)
                parcel.writeDouble(showPrice)
                parcel.writeDouble(showPriceCost)
            }

            /**
             * Naming the companion CREATOR gives it the static field name the Parcelable framework
             * looks up.
             */
            companion object CREATOR : Parcelable.Creator<Gift> {
                override fun createFromParcel(parcel: Parcel): Gift = with(parcel) { return Gift(readInt(), readInt(), readDouble(), readDouble()) }
                override fun newArray(size: Int): Array<Gift?> = arrayOfNulls(size)
            }
        }

        data class Offer(val id: Int) : Parcelable {
            override fun describeContents(): Int = 0
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(id)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Offer> = object : Parcelable.Creator<Offer> {

                    override fun createFromParcel(parcel: Parcel): Offer = with(parcel) {
                        return Offer(readInt())
                    }

                    override fun newArray(size: Int): Array<Offer?> = arrayOfNulls(size)
                }

            }
        }

        /**
         * Parcel layout is the offer's id written inline with no null flag, since offer is
         * non-null, then serviceId, itemId, quantity and allowSelectQuantity as 1 or 0.
         */
        data class Service(val offer: Offer, val serviceId: Int, val itemId: Int, var quantity: Int, val allowSelectQuantity: Boolean = false) : Parcelable {
            override fun describeContents(): Int = 0
            override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
                offer.writeToParcel(this, flags)
                writeInt(serviceId)
                writeInt(itemId)
                writeInt(quantity)
                writeInt(if (allowSelectQuantity) 1 else 0)
            }

            companion object CREATOR : Parcelable.Creator<Service> {
                /**
                 * Reads the offer first, then three ints, then turns the last int back into a
                 * boolean with any non-zero value meaning true.
                 */
                override fun createFromParcel(parcel: Parcel): Service = Service(Offer.CREATOR.createFromParcel(parcel), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt() != 0)
                override fun newArray(size: Int): Array<Service?> = arrayOfNulls(size)
            }
        }

        /**
         * Parcel layout is offerId, kitId, the unit count, then each unit; an empty units list
         * writes just a zero count.
         */
        data class Kit(val offerId: Int, val kitId: Int, val units: List<Unit> = emptyList()) : Parcelable {
            override fun describeContents(): Int = 0
            override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
                writeInt(offerId)
                writeInt(kitId)
                writeInt(units.size)
                units.forEach { it.writeToParcel(this, flags) }
            }

            /**
             * Quantity defaults to 1; the parcel layout is unitId, offerId, quantity.
             */
            data class Unit(val unitId: Int, val offerId: Int, var quantity: Int = 1) : Parcelable {
                override fun describeContents(): Int = 0
                override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
                    writeInt(unitId)
                    writeInt(offerId)
                    writeInt(quantity)
                }

                companion object CREATOR : Parcelable.Creator<Unit> {
                    override fun createFromParcel(parcel: Parcel): Unit = Unit(parcel.readInt(), parcel.readInt(), parcel.readInt())
                    override fun newArray(size: Int): Array<Unit?> = arrayOfNulls(size)
                }
            }

            companion object CREATOR : Parcelable.Creator<Kit> {
                override fun createFromParcel(parcel: Parcel): Kit = with(parcel) {
                    // The unit count is read inside repeat after both ids, matching the write
                    // order. A zero count reads back as an empty ArrayList, which still compares
                    // equal to emptyList in the data class equals.
                    return Kit(readInt(), readInt(), ArrayList<Unit>(1).also { l ->
                        repeat(parcel.readInt()) {
                            l.add(Unit.CREATOR.createFromParcel(parcel))
                        }
                    })
                }

                override fun newArray(size: Int): Array<Kit?> = arrayOfNulls(size)
            }
        }

        /**
         * Same layout as Kit, with simpleKitId in the second slot, and units that have no id of
         * their own.
         */
        data class SimpleKit(val offerId: Int, val simpleKitId: Int, val units: List<Unit> = emptyList()) : Parcelable {
            override fun describeContents(): Int = 0
            override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
                writeInt(offerId)
                writeInt(simpleKitId)
                writeInt(units.size)
                units.forEach { it.writeToParcel(this, flags) }
            }

            /**
             * Parcel layout is offerId then quantity; quantity defaults to 1.
             */
            data class Unit(val offerId: Int, var quantity: Int = 1) : Parcelable {
                override fun describeContents(): Int = 0
                override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
                    writeInt(offerId)
                    writeInt(quantity)
                }

                companion object CREATOR : Parcelable.Creator<Unit> {
                    override fun createFromParcel(parcel: Parcel): Unit = Unit(parcel.readInt(), parcel.readInt())
                    override fun newArray(size: Int): Array<Unit?> = arrayOfNulls(size)
                }
            }


            companion object CREATOR : Parcelable.Creator<SimpleKit> {
                override fun createFromParcel(parcel: Parcel): SimpleKit = with(parcel) {
                    // Reads the two ids, then the count, then that many units in the order they
                    // were written.
                    return SimpleKit(readInt(), readInt(), ArrayList<Unit>(1).also { l ->
                        repeat(parcel.readInt()) {
                            l.add(Unit.CREATOR.createFromParcel(parcel))
                        }
                    })
                }

                override fun newArray(size: Int): Array<SimpleKit?> = arrayOfNulls(size)
            }
        }

        /**
         * Gson reads and writes units under the JSON key children. The parcel layout is id,
         * offerId, the unit count, then each unit.
         */
        data class Set(val id: Int, val offerId: Int, @field:SerializedName("children") val units: List<Unit> = emptyList()) : Parcelable {
            override fun describeContents(): Int = 0
            override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
                writeInt(id)
                writeInt(offerId)
                writeInt(units.size)
                units.forEach { it.writeToParcel(this, flags) }
            }

            /**
             * Parcel layout is id then quantity; quantity defaults to 1.
             */
            data class Unit(val id: Int, var quantity: Int = 1) : Parcelable {
                override fun describeContents(): Int = 0
                override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
                    writeInt(id)
                    writeInt(quantity)
                }

                companion object CREATOR : Parcelable.Creator<Unit> {
                    override fun createFromParcel(parcel: Parcel): Unit = Unit(parcel.readInt(), parcel.readInt())
                    override fun newArray(size: Int): Array<Unit?> = arrayOfNulls(size)
                }
            }

            companion object CREATOR : Parcelable.Creator<Set> {
                override fun createFromParcel(parcel: Parcel): Set = with(parcel) {
                    // Mirrors writeToParcel, reading the id, offerId and count before the units.
                    return Set(readInt(), readInt(), ArrayList<Unit>(1).also { l ->
                        repeat(parcel.readInt()) {
                            l.add(Unit.CREATOR.createFromParcel(parcel))
                        }
                    })
                }

                override fun newArray(size: Int): Array<Set?> = arrayOfNulls(size)
            }
        }
    }
}
