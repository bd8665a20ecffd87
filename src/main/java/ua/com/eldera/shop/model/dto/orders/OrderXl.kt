/*
 * Holds a shop order as the app receives it and carries it between Android components through
 * Parcel. OrderXl nests value types for reserve, payment, delivery, invoice, purchases, status
 * history, certificates, loyalty and queue data. Each nested type has its own writeToParcel and a
 * CREATOR that reads the fields back in the same order, and OrderXl.writeToParcel calls into them,
 * putting an int flag before each optional part and a size before each list. Derived properties
 * turn the raw status string into completed, canceled and feedback checks and a color resource,
 * and turn the delivery service id into an icon.
 */
package ua.com.eldera.shop.model.dto.orders

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import java.util.Date
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.util.ext.formatDate
import ua.com.eldera.shop.utils.GsonHolder

/**
 * CREATOR passes the values it reads in constructor order, so adding or moving a field means
 * changing the constructor, writeToParcel and CREATOR.createFromParcel together, or every later
 * field is read from the wrong place.
 */
@Suppress("unused")
class OrderXl(
        var id: Int = 0,
        var created: Date = Date(),
        var orderPrice: Int = 0,
        var discountCost: Int = 0,
        var discountCostGa: Double = 0.0,
        var currency: String = "",
        var status: String = "",
        var statusTitle: String = "",
        var canCancel: Boolean = true,
        var reserve: Reserve? = null,
        var payment: Payment? = Payment(),
        var delivery: Delivery? = null,
        var invoice: Invoice? = null,
        var purchases: List<Purchase> = emptyList(),
        var statusHistory: List<StatusHistory> = emptyList(),
        var certificates: List<Certificate> = emptyList(),
        var programLoyalty: ProgramLoyalty? = null,
        var queueInfo: QueueInfo? = null,
        var queueTicket: QueueTicket? = null,
        var sellerId: Int = 0,
        var ttn: String? = "",
        var comment: String? = "",
        var warranty: Boolean = false,
        var serviceReview: Boolean = false,
        var receipt: Boolean = false,
        var showOnlinePayButton: Boolean = false,
        var warrantyReturn: Boolean = false,
        var warrantyService: Boolean = false,
        var allowComplaint: Boolean = false): Parcelable {

    /**
     * Picks a drawable from delivery.deliveryServiceId. Only the ids 2024, 5 and 5282 have icons.
     * Any other id, or a null delivery, gives null, so the property is an Int? and callers must
     * handle a missing icon.
     */
    val deliveryIcon
        @DrawableRes
        get() = when (delivery?.deliveryServiceId) {
            2024 -> R.drawable.ic_delivery_ukr_pochta
            5 -> R.drawable.ic_delivery_novaya_pochta
            5282 -> R.drawable.ic_delivery_just_in
            else -> null
        }

    /**
     * The date goes through writeSerializable, which also carries null, so a missing date comes
     * back as null through the Date? cast. The two booleans travel as ints, 1 or 0, and any
     * nonzero int reads back as true.
     */
    class Reserve(var date: Date? = null, var extended: Boolean = false, var canProlong: Boolean = true) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeSerializable(date)
            out.writeInt(if (extended) 1 else 0)
            out.writeInt(if (canProlong) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Reserve> {
                override fun createFromParcel(parcel: Parcel) = Reserve(
                        parcel.readSerializable() as Date?,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0)

                // Returns an array of nulls of the requested size for the framework to fill. Every
                // newArray here works the same way.
                override fun newArray(size: Int): Array<Reserve?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * title and type are non-null, so writeString always stores a string and the matching !! reads
     * succeed on parcels this class wrote. logo may be null and is read back without !!.
     */
    class Payment(var id: Int = 0, var title: String = "", var type: String = "", var logo: String? = "") : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(id)
            out.writeString(title)
            out.writeString(type)
            out.writeString(logo)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Payment> {
                // The three strings are read in the order they were written: title, type, logo.
                override fun createFromParcel(parcel: Parcel) = Payment(
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString())

                override fun newArray(size: Int): Array<Payment?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * status and statusTitle may be null, while currency and title are read back with !!. gpConfig
     * follows a presence flag, in its own parcel form.
     */
    class Invoice(var id: Int = 0,
                  var amount: Double = 0.0,
                  var currency: String = "",
                  var status: String? = "",
                  var statusTitle: String? = "",
                  var title: String = "",
                  var expire: Date? = null,
                  var showRepayButton: Boolean = false,
                  val gpConfig: CheckoutCalculateResult.Order.GpConfig? = null) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(id)
            out.writeDouble(amount)
            out.writeString(currency)
            out.writeString(status)
            out.writeString(statusTitle)
            out.writeString(title)
            out.writeSerializable(expire)
            out.writeInt(if (showRepayButton) 1 else 0)
            // The let block ends with writeToParcel, which returns Unit rather than null, so the
            // elvis branch runs only when gpConfig itself is null. Every optional object in this
            // file uses this flag pattern.
            gpConfig?.let { out.writeInt(1); it.writeToParcel(out, flags) } ?: out.writeInt(0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Invoice> {
                // Kotlin evaluates arguments left to right, so each read here takes the parcel's
                // next value in exactly the order writeToParcel wrote it. This is why argument
                // order must match write order in every CREATOR.
                override fun createFromParcel(parcel: Parcel) = Invoice(
                        parcel.readInt(), parcel.readDouble(), parcel.readString()!!, parcel.readString(),
                        parcel.readString(), parcel.readString()!!, parcel.readSerializable() as Date?,
                        parcel.readInt() != 0,
                        if (parcel.readInt() != 0) CheckoutCalculateResult.Order.GpConfig.CREATOR.createFromParcel(parcel) else null)

                override fun newArray(size: Int): Array<Invoice?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Mixes three kinds of fields. Non-null strings are read back with !!. Nullable strings rely
     * on writeString storing null directly. Nullable numbers and nested objects each get a
     * presence flag.
     */
    class Delivery(
            var cityId: Int = 0,
            var city: String? = null,
            var street: String? = "",
            var flat: String? = "",
            var deliveryMethodId: Int = 0,
            var deliveryMethodTitle: String = "",
            var deliveryServiceId: Int = 0,
            var deliveryServiceTitle: String = "",
            var address: String = "",
            var schedule: String? = "",
            var placeId: Int = 0,
            var placeStreet: String? = null,
            var longitude: Double? = null,
            val latitude: Double? = null,
            var deliveryWindow: DeliveryWindow? = null,
            var costWithDiscount: Int? = 0,
            var costWithDiscountGa: Double = 0.0,
            var currency: String? = "",
            var couponId: String? = "",
            var recipientTitle: String? = "",
            var phone: String = "",
            val phoneNumberCourier: String? = null,
            var raiseToFloor: RaiseToFloor? = null) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(cityId)
            out.writeString(city)
            out.writeString(street)
            out.writeString(flat)
            out.writeInt(deliveryMethodId)
            out.writeString(deliveryMethodTitle)
            out.writeInt(deliveryServiceId)
            out.writeString(deliveryServiceTitle)
            out.writeString(address)
            out.writeString(schedule)
            out.writeInt(placeId)
            out.writeString(placeStreet)
            // A nullable Double or Int cannot go through writeDouble or writeInt as null, so each
            // gets a 1 followed by the value, or a lone 0. For example, a delivery without
            // coordinates writes 0 and 0 here, and both read back as null.
            longitude?.let { out.writeInt(1); out.writeDouble(it) } ?: out.writeInt(0)
            latitude?.let { out.writeInt(1); out.writeDouble(it) } ?: out.writeInt(0)
            deliveryWindow?.let { out.writeInt(1); it.writeToParcel(out, flags) } ?: out.writeInt(0)
            // costWithDiscount defaults to 0 rather than null, so a default Delivery writes the
            // flag 1 followed by 0 here.
            costWithDiscount?.let { out.writeInt(1); out.writeInt(it) } ?: out.writeInt(0)
            out.writeDouble(costWithDiscountGa)
            out.writeString(currency)
            out.writeString(couponId)
            out.writeString(recipientTitle)
            out.writeString(phone)
            out.writeString(phoneNumberCourier)
            // raiseToFloor is the last value written, so its flag and body close a Delivery's part
            // of the parcel.
            raiseToFloor?.let { out.writeInt(1); it.writeToParcel(out, flags) } ?: out.writeInt(0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Delivery> {
                // The reads mirror the writes above one for one. The flag checks for longitude,
                // latitude, deliveryWindow, costWithDiscount and raiseToFloor must stay in step
                // with the writes.
                override fun createFromParcel(parcel: Parcel) = Delivery(
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) parcel.readDouble() else null,
                        if (parcel.readInt() != 0) parcel.readDouble() else null,
                        if (parcel.readInt() != 0) DeliveryWindow.CREATOR.createFromParcel(parcel) else null,
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        parcel.readDouble(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()!!,
                        parcel.readString(),
                        if (parcel.readInt() != 0) RaiseToFloor.CREATOR.createFromParcel(parcel) else null)

                override fun newArray(size: Int): Array<Delivery?> = arrayOfNulls(size)
            }
        }

        /**
         * A data class, so equality and copy use floor, lift and costWithDiscount. floor defaults
         * to 1. All three values travel as ints, with lift as 1 or 0.
         */
        data class RaiseToFloor(var floor: Int = 1, var lift: Boolean = false, val costWithDiscount: Int = 0) : Parcelable {

            override fun describeContents() = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(floor)
                out.writeInt(if (lift) 1 else 0)
                out.writeInt(costWithDiscount)
            }

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<RaiseToFloor> {
                    override fun createFromParcel(parcel: Parcel) = RaiseToFloor(
                            parcel.readInt(),
                            parcel.readInt() != 0,
                            parcel.readInt())

                    override fun newArray(size: Int): Array<RaiseToFloor?> = arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * A purchase may hold an offer, a kit, both or neither. Each is flagged on its own, while cost
     * always has a value and defaults to Cost().
     */
    class Purchase(var quantity: Int = 1, var offer: OrderOffer? = null, var kit: OrderKit? = null, var cost: Cost = Cost()): Parcelable {
        override fun describeContents() = 0

        /**
         * offer and kit each follow a presence flag. cost is never null and is written last,
         * without a flag.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(quantity)
            offer?.let { out.writeInt(1); it.writeToParcel(out, flags) } ?: out.writeInt(0)
            kit?.let { out.writeInt(1); it.writeToParcel(out, flags) } ?: out.writeInt(0)
            cost.writeToParcel(out, flags)
        }

        /**
         * OrderOffer, like OrderKit.Unit, is an Offer whose couponId, cost and costWithDiscount (and
         * a unit's kitId, unitId and quantity) are Offer's own; it is parcelled as Offer is, as its
         * JSON.
         */
        class OrderOffer : Offer()

        /**
         * Holds the kit's main offer and its list of units, both typed as the nested Unit class.
         * quantity defaults to 1 and units starts empty.
         */
        class OrderKit(
                val id: Int = 0,
                val quantity: Int = 1,
                val offer: Unit = Unit(),
                val units: MutableList<Unit> = mutableListOf()) : Parcelable {

            override fun describeContents() = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(id)
                out.writeInt(quantity)
                offer.writeToParcel(out, flags)
                // The size goes first so the reader knows how many unit strings follow. An empty
                // list writes only 0 and reads back as an empty mutable list.
                out.writeInt(units.size)
                units.forEach { it.writeToParcel(out, flags) }
            }

            /**
             * Inside OrderKit this class shadows Kotlin's own Unit type, so Unit() and
             * Unit::class.java here refer to this Offer subclass.
             */
            class Unit : Offer()

            companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<OrderKit> {
                    override fun createFromParcel(parcel: Parcel): OrderKit {
                        val id = parcel.readInt()
                        val quantity = parcel.readInt()
                        // offer is a non-null property, so a kit always holds its offer's JSON here.
                        val unit = GsonHolder.gson.fromJson(parcel.readString(), Unit::class.java)
                        // Reads one string per unit and parses it with Gson, as many times as the
                        // count says. A count of 3 reads three strings, and a count of 0 reads
                        // none.
                        val units = (0 until parcel.readInt()).map { GsonHolder.gson.fromJson(parcel.readString(), Unit::class.java) }.toMutableList()
                        return OrderKit(id, quantity, unit, units)
                    }

                    override fun newArray(size: Int): Array<OrderKit?> = arrayOfNulls(size)
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Purchase> {
                override fun createFromParcel(parcel: Parcel) = Purchase(
                        parcel.readInt(),
                        if (parcel.readInt() != 0) GsonHolder.gson.fromJson(parcel.readString(), OrderOffer::class.java) else null,
                        if (parcel.readInt() != 0) OrderKit.CREATOR.createFromParcel(parcel) else null,
                        Cost.CREATOR.createFromParcel(parcel))

                override fun newArray(size: Int): Array<Purchase?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Two amounts, cost and costWithDiscount, written as two ints in that order and read back in
     * the same order.
     */
    class Cost(var cost: Int = 0, var costWithDiscount: Int = 0) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(cost)
            parcel.writeInt(costWithDiscount)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Cost> {
                override fun createFromParcel(parcel: Parcel) = Cost(
                        parcel.readInt(),
                        parcel.readInt())

                override fun newArray(size: Int): Array<Cost?> = arrayOfNulls(size)
            }
        }
    }

    class DeliveryWindow(var title: String = "", var date: String? = null): Parcelable {

        /**
         * Shows the title alone when date is null or empty. For example, title "Morning" with date
         * null or "" gives "Morning". Otherwise the result is the title, a colon, and date passed
         * through formatDate.
         */
        override fun toString() = if (date.isNullOrEmpty()) title else "$title: ${date?.formatDate()}"

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(title)
            out.writeString(date)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<DeliveryWindow> {
                // title is non-null and read with !!. date may be null and is read as is.
                override fun createFromParcel(parcel: Parcel) = DeliveryWindow(
                        parcel.readString()!!,
                        parcel.readString())

                override fun newArray(size: Int): Array<DeliveryWindow?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * created is a non-null Date, so writeSerializable always stores a Date, and the reader casts
     * to Date without a question mark.
     */
    class StatusHistory(
            var id: Int = 0,
            var status: String = "",
            var statusTitle: String = "",
            var created: Date = Date()
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(id)
            out.writeString(status)
            out.writeString(statusTitle)
            out.writeSerializable(created)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<StatusHistory> {
                override fun createFromParcel(parcel: Parcel) = StatusHistory(
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readSerializable() as Date
                )

                override fun newArray(size: Int): Array<StatusHistory?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * id defaults to 1, not 0. isApply travels as an int, 1 or 0.
     */
    class Certificate(var id: Int = 1, var discount: Double = 0.0, var currency: String = "", var isApply: Boolean = false): Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeDouble(discount)
            parcel.writeString(currency)
            parcel.writeInt(if (isApply) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Certificate> {
                override fun createFromParcel(parcel: Parcel) = Certificate(
                        parcel.readInt(),
                        parcel.readDouble(),
                        parcel.readString()!!,
                        parcel.readInt() != 0)

                override fun newArray(size: Int): Array<Certificate?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * hold and charge are plain ints. type is a nullable string that writeString stores as is.
     */
    class ProgramLoyalty(var hold: Int = 0, var charge: Int = 0, var type: String? = null) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(hold)
            out.writeInt(charge)
            out.writeString(type)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ProgramLoyalty> {
                override fun createFromParcel(parcel: Parcel) = ProgramLoyalty(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString())

                override fun newArray(size: Int): Array<ProgramLoyalty?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * All five fields are non-null vals. The message is read back with !!, and enableOutsideQueue
     * is stored as 1 or 0.
     */
    class QueueInfo(
            val radius: Int = 0,
            val longitude: Double = 0.0,
            val latitude: Double = 0.0,
            val enableOutsideQueue: Boolean = false,
            val infoMessage: String = "") : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(radius)
            out.writeDouble(longitude)
            out.writeDouble(latitude)
            out.writeInt(if (enableOutsideQueue) 1 else 0)
            out.writeString(infoMessage)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<QueueInfo> {
                override fun createFromParcel(parcel: Parcel) = QueueInfo(
                        parcel.readInt(),
                        parcel.readDouble(),
                        parcel.readDouble(),
                        parcel.readInt() != 0,
                        parcel.readString()!!
                )

                override fun newArray(size: Int): Array<QueueInfo?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Every field is nullable, so strings go straight through writeString and dates through
     * writeSerializable, with no presence flags. That is twelve strings, two dates, then two more
     * strings.
     */
    class QueueTicket(
            val crmOrderId: String? = null,
            val clientName: String? = null,
            val barcode: String? = null,
            val message: String? = null,
            val queueNumberTitle: String? = null,
            val queueNumber: String? = null,
            val issuePlaceTitle: String? = null,
            val issuePlace: String? = null,
            val sectionTitle: String? = null,
            val section: String? = null,
            val ticketWindowTitle: String? = null,
            val ticketWindow: String? = null,
            val created: Date? = null,
            val expiresIn: Date? = null,
            val issueWindowNumberTitle: String? = null,
            val issueWindowNumber: String? = null) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(crmOrderId)
            out.writeString(clientName)
            out.writeString(barcode)
            out.writeString(message)
            out.writeString(queueNumberTitle)
            out.writeString(queueNumber)
            out.writeString(issuePlaceTitle)
            out.writeString(issuePlace)
            out.writeString(sectionTitle)
            out.writeString(section)
            out.writeString(ticketWindowTitle)
            out.writeString(ticketWindow)
            // The two dates sit between the twelfth and thirteenth strings, and the reader takes
            // them at that same position.
            out.writeSerializable(created)
            out.writeSerializable(expiresIn)
            out.writeString(issueWindowNumberTitle)
            out.writeString(issueWindowNumber)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<QueueTicket> {
                override fun createFromParcel(parcel: Parcel) = QueueTicket(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readSerializable() as Date?,
                        parcel.readSerializable() as Date?,
                        parcel.readString(),
                        parcel.readString())

                override fun newArray(size: Int): Array<QueueTicket?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes fixed scalars first, then reserve, payment, delivery and invoice behind flags. Next
     * come the three lists, each with its size first, then loyalty, queue info and ticket behind
     * flags, and last sellerId, ttn, comment and seven boolean ints. For example, an order with
     * two purchases and no history writes 2 and the two purchases, then 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        // created is non-null, so a Date is always written and the reader's cast to Date matches.
        out.writeSerializable(created)
        out.writeInt(orderPrice)
        out.writeInt(discountCost)
        out.writeDouble(discountCostGa)
        out.writeString(currency)
        out.writeString(status)
        out.writeString(statusTitle)
        out.writeInt(if (canCancel) 1 else 0)
        reserve?.let { out.writeInt(1); it.writeToParcel(out, flags) } ?: out.writeInt(0)
        // payment defaults to Payment() rather than null, so a default order writes flag 1 and an
        // empty payment here.
        payment?.let { out.writeInt(1); it.writeToParcel(out, flags) } ?: out.writeInt(0)
        delivery?.let { out.writeInt(1); it.writeToParcel(out, flags) } ?: out.writeInt(0)
        invoice?.let { out.writeInt(1); it.writeToParcel(out, flags) } ?: out.writeInt(0)
        out.writeInt(purchases.size)
        purchases.forEach { it.writeToParcel(out, flags) }
        out.writeInt(statusHistory.size)
        statusHistory.forEach { it.writeToParcel(out, flags) }
        out.writeInt(certificates.size)
        certificates.forEach { it.writeToParcel(out, flags) }
        programLoyalty?.let { out.writeInt(1); it.writeToParcel(out, flags) } ?: out.writeInt(0)
        queueInfo?.let { out.writeInt(1); it.writeToParcel(out, flags) } ?: out.writeInt(0)
        queueTicket?.let { out.writeInt(1); it.writeToParcel(out, flags) } ?: out.writeInt(0)
        out.writeInt(sellerId)
        // ttn and comment are nullable and go through writeString directly, so no flag precedes
        // them.
        out.writeString(ttn)
        out.writeString(comment)
        // The seven flags run warranty, serviceReview, receipt, showOnlinePayButton,
        // warrantyReturn, warrantyService, allowComplaint, and CREATOR reads them in that order.
        out.writeInt(if (warranty) 1 else 0)
        out.writeInt(if (serviceReview) 1 else 0)
        out.writeInt(if (receipt) 1 else 0)
        out.writeInt(if (showOnlinePayButton) 1 else 0)
        out.writeInt(if (warrantyReturn) 1 else 0)
        out.writeInt(if (warrantyService) 1 else 0)
        out.writeInt(if (allowComplaint) 1 else 0)
    }

    /**
     * This set of terminal statuses overlaps with isCanceled but is not the same. "complete",
     * "returned" and "expired_reserve" count as completed only.
     * "canceled-order-copied" counts as canceled only.
     */
    val isCompleted: Boolean
        get() {
            // Matches status by exact string equality. A value that is not listed, such as "new",
            // or a different case, gives false.
            return when (status) {
                "cancel-nosatisfied-goods",
                "cancel-nosatisfied-offer",
                "cancel-test",
                "cancel-took",
                "cancel-user",
                "complete",
                "returned",
                "user_canceled",
                "cancel-contact",
                "cancel-noavailable",
                "cancel-nosatisfied-delivery",
                "cancel-nosatisfied-payment",
                "cancel-nopay",
                "expired_reserve" -> true
                else -> false
            }
        }

    /**
     * Uses the same exact matching as isCompleted. For example, "cancel-nopay" makes both
     * properties true.
     */
    val isCanceled: Boolean
        get() {
            return when (status) {
                "cancel-nosatisfied-goods",
                "cancel-nosatisfied-offer",
                "cancel-test",
                "cancel-took",
                "cancel-user",
                "user_canceled",
                "cancel-contact",
                "cancel-noavailable",
                "cancel-nosatisfied-delivery",
                "cancel-nosatisfied-payment",
                "cancel-nopay",
                "canceled-order-copied" -> true
                else -> false
            }
        }

    /**
     * True only for the listed statuses, a mix of waiting, in-progress and some canceled ones.
     * STATUS_CANCEL_USER adds "user_canceled" alongside the literal "cancel-user". Statuses such
     * as "complete" or "cancel-test" give false.
     */
    val isFeedbackEnable: Boolean
        get() {
            return when (status) {
                "wait-client-in-postomat",
                "cancel-nosatisfied-offer",
                "to-delivry",
                "cancel-user",
                "wait-client",
                "progress",
                "completing",
                "to-be-completed",
                "returned",
                "delivery-service-processing",
                "to-customs-control",
                "to-ukraine-delivery",
                "delivery-planned",
                "new",
                "cancel-contact",
                "to-poland-delivery",
                "expired_reserve",
                "delivering",
                "wait-client-approve",
                "planned-to-delivery",
                "completing-carrier",
                "processed-automatically",
                "cancel-nopay",
                "one_click",
                "wait-payment",
                "give-date-changed",
                STATUS_CANCEL_USER -> true
                else -> false
            }
        }

    /**
     * Looks through every purchase's offer first and returns the first seller found. Only if no
     * offer has a seller does it look through kit offers. An empty purchases list, or no seller
     * anywhere, gives null.
     */
    val seller: Seller?
        get() = purchases.firstOrNull { it.offer?.seller != null }?.offer?.seller ?:
        purchases.firstOrNull { it.kit?.offer?.seller != null }?.kit?.offer?.seller

    /**
     * Needs both a status in the isCompleted set and a sellerId equal to 5. sellerId defaults to
     * 0, so an order that never had it set does not qualify.
     */
    val isRepeatEnable: Boolean
        get() {
            return isCompleted && sellerId == 5
        }

    /**
     * Takes the status as a parameter rather than reading this order's field, so it can color any
     * status string. Any status not listed falls to yellow; for example, "paid", "one_click" and
     * "expired" all give R.color.yellow.
     */
    fun getStatusColorResId(status: String?): Int {
        return when (status) {
            // Null, an empty string and "new" all share one color.
            null,
            "",
            STATUS_NEW -> R.color.rozetka_black
            STATUS_RESERVE_EXPIRES -> R.color.blue
            STATUS_PROGRESS -> R.color.purple
            STATUS_WAIT_CLIENT_IN_POSTOMAT -> R.color.red
            STATUS_TO_BE_COMPLETED -> R.color.purple
            STATUS_COMPLETE -> R.color.rozetka_green
            STATUS_COMPLETING -> R.color.purple
            STATUS_CHECK_IN_SHOP,
            STATUS_DELIVERY_SERVICE_PROCESSING,
            STATUS_TO_CUSTOM_CONTROL,
            STATUS_TO_UKRAINE_DELIVERY,
            STATUS_TO_POLAND_DELIVERY,
            STATUS_DELIVERY_PLANNED,
            STATUS_IN_POST_OFFICE,
            STATUS_ISSUED_TO_COURIER,
            STATUS_IN_CLIENTS_CITY,
            STATUS_DELIVERY_TO_CLIENTS_CITY,
            STATUS_DELIVERING,
            STATUS_PLANNED_TO_DELIVERY -> R.color.blue
            // Waiting states and several cancel reasons share red. For example, "cancel-nopay" is
            // red here, while "cancel-test" falls in the gray group below.
            STATUS_WAIT_CLIENT,
            STATUS_WAIT_CLIENT_APPROVE,
            STATUS_CANCEL_TOOK,
            STATUS_CANCEL_NOPAY,
            STATUS_CANCEL_NOAVAILABLE,
            STATUS_CANCEL_CONTACT,
            STATUS_WAIT_PAYMENT,
            STATUS_ISSUANCE_TIME_MODIFIED -> R.color.red
            // This group and the next both map to R.color.black_60. One holds the cancel reasons,
            // the other returned, refused and expired outcomes.
            STATUS_CANCEL_USER_LEGACY,
            STATUS_CANCEL_TEST,
            STATUS_CANCEL_NOSATISFIED_GOODS,
            STATUS_CANCEL_NOSATISFIED_GOODS_LEGACY,
            STATUS_CANCEL_NOSATISFIED_DELIVERY,
            STATUS_CANCEL_NOSATISFIED_PAYMENT,
            STATUS_CANCEL_USER -> R.color.black_60
            STATUS_CANCELED_ORDER_COPIED,
            STATUS_RETURNED,
            STATUS_CANCEL_REFUND,
            STATUS_EXPIRED_RESERVE,
            STATUS_REFUSAL,
            STATUS_RETURNED_GOODS -> R.color.black_60
            STATUS_COMPLETING_CARRIER -> R.color.blue
            STATUS_PROCESSED_AUTOMATICALLY -> R.color.purple
            // Date, partial-receipt, delivery-change and call-planning statuses share blue with
            // the delivery statuses above.
            STATUS_GIVE_DATE_CHANGED,
            STATUS_RECEIVED_PARTIALLY,
            STATUS_CHANGED_OF_DELIVERY,
            STATUS_PLANNED_TO_CALL,
            STATUS_TO_DELIVERY -> R.color.blue
            else -> R.color.yellow
        }
    }

    /**
     * These values are compared by exact string equality in getStatusColorResId and
     * isFeedbackEnable, so each must match the status text exactly. Both hyphenated and
     * underscored forms occur, for example "user_canceled" and "cancel-user".
     */
    companion object {

        const val STATUS_EXPIRED = "expired"
        const val STATUS_ORDER_CHANGE_RETURN = "order_change_return"
        const val STATUS_ORDER_CHANGE_MUST_SURCHARGE = "order_change_must_surcharge"
        const val STATUS_SUSPENDED = "suspended"

        const val STATUS_NEW = "new"
        const val STATUS_PAID = "paid"

        const val STATUS_PROGRESS = "progress"
        const val STATUS_WAIT_CLIENT_IN_POSTOMAT = "wait-client-in-postomat"

        const val STATUS_NEW_ONE_CLICK = "one_click"
        const val STATUS_WAIT_PAYMENT = "wait-payment"
        const val STATUS_UNPAID = "unpaid"
        const val STATUS_CANCELED_ORDER_COPIED = "canceled-order-copied"

        const val STATUS_CHECK_IN_SHOP = "check-in-shop"

        const val STATUS_DELIVERY_SERVICE_PROCESSING = "delivery-service-processing"
        const val STATUS_TO_CUSTOM_CONTROL = "to-customs-control"
        const val STATUS_TO_UKRAINE_DELIVERY = "to-ukraine-delivery"
        const val STATUS_TO_POLAND_DELIVERY = "to-poland-delivery"
        const val STATUS_DELIVERY_PLANNED = "delivery-planned"
        const val STATUS_IN_POST_OFFICE = "in-post-office"
        const val STATUS_WAIT_CLIENT = "wait-client"
        const val STATUS_ISSUED_TO_COURIER = "issued-to-courier"
        const val STATUS_IN_CLIENTS_CITY = "in-clients-city"
        const val STATUS_DELIVERY_TO_CLIENTS_CITY = "delivery-to-clients-city"
        const val STATUS_DELIVERING = "delivering"
        const val STATUS_COMPLETING_CARRIER = "completing-carrier"
        const val STATUS_PLANNED_TO_DELIVERY = "planned-to-delivery"
        const val STATUS_WAIT_CLIENT_APPROVE = "wait-client-approve"

        const val STATUS_TO_BE_COMPLETED = "to-be-completed"
        const val STATUS_COMPLETING = "completing"
        const val STATUS_COMPLETE = "complete"

        const val STATUS_EXPIRED_RESERVE = "expired_reserve"
        const val STATUS_RETURNED = "returned"
        const val STATUS_CANCEL_TOOK = "cancel-took"
        const val STATUS_CANCEL_TEST = "cancel-test"
        const val STATUS_CANCEL_NOAVAILABLE = "cancel-noavailable"
        const val STATUS_CANCEL_NOSATISFIED_DELIVERY = "cancel-nosatisfied-delivery"
        const val STATUS_CANCEL_NOSATISFIED_PAYMENT = "cancel-nosatisfied-payment"
        const val STATUS_CANCEL_NOSATISFIED_GOODS = "cancel-nosatisfied-goods"
        const val STATUS_CANCEL_NOSATISFIED_GOODS_LEGACY = "cancel-nosatisfied-offer"
        const val STATUS_CANCEL_NOPAY = "cancel-nopay"
        const val STATUS_CANCEL_USER_LEGACY = "cancel-user"
        const val STATUS_CANCEL_USER = "user_canceled"
        const val STATUS_CANCEL_CONTACT = "cancel-contact"
        const val STATUS_CANCEL_REFUND = "cancel-refund"
        const val STATUS_REFUSAL = "refusal"
        const val STATUS_RETURNED_GOODS = "returned-goods"

        const val STATUS_RESERVE_EXPIRES = "reserve-expires"

        const val STATUS_PLANNED_TO_CALL = "planned-to-call"
        const val STATUS_TO_DELIVERY = "to-delivry"
        const val STATUS_CHANGED_OF_DELIVERY = "changed-of-delivery"
        const val STATUS_GIVE_DATE_CHANGED = "give-date-changed"
        const val STATUS_RECEIVED_PARTIALLY = "received-partially"
        const val STATUS_PROCESSED_AUTOMATICALLY = "processed-automatically"
        const val STATUS_ISSUANCE_TIME_MODIFIED = "issuance-time-modified"

        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderXl> {
            // Reads in exactly the order OrderXl.writeToParcel wrote. Each list is rebuilt by
            // mapping over 0 until its size, so a stored size of 0 yields an empty list. The three
            // required strings use !!, while ttn and comment may come back null.
            override fun createFromParcel(parcel: Parcel) = OrderXl(
                    parcel.readInt(),
                    parcel.readSerializable() as Date,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readDouble(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    if (parcel.readInt() != 0) Reserve.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) Payment.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) Delivery.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) Invoice.CREATOR.createFromParcel(parcel) else null,
                    (0 until parcel.readInt())
                            .map { Purchase.CREATOR.createFromParcel(parcel) },
                    (0 until parcel.readInt()).map { StatusHistory.CREATOR.createFromParcel(parcel) },
                    (0 until parcel.readInt()).map { Certificate.CREATOR.createFromParcel(parcel) },
                    if (parcel.readInt() != 0) ProgramLoyalty.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) QueueInfo.CREATOR.createFromParcel(parcel) else null,
                    if (parcel.readInt() != 0) QueueTicket.CREATOR.createFromParcel(parcel) else null,
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<OrderXl?> = arrayOfNulls(size)
        }
    }
}
