/*
 * Models a shop order as the app receives it and lets it pass between Android components as a
 * Parcelable. Order holds scalar fields plus a tree of nested Parcelable types: delivery, payment,
 * invoice, purchases, loyalty, queue data and others. It derives display facts from them: a seller
 * from the purchases, a vendor icon and vendor order id from the prom/bigl flags, and cancelled or
 * completed state by matching status against the companion's string constants. Each type's
 * writeToParcel and its Creator form a pair: the reader pulls values in exactly the order the
 * writer pushed them, and nested objects write their own records inline in the parent's stream.
 * Any field that is added, removed or reordered must change in both halves at once, or every later
 * read shifts.
 */
package ua.com.eldera.shop.model.dto.orders

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import java.util.Date
import ua.com.eldera.shop.R
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.dto.AdditionalField
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Seller
import ua.com.eldera.shop.util.ext.replaceSpacesWithNbsp

/**
 * Every property has a default, so an Order can be built with no arguments. The Creator below
 * calls this constructor positionally, which makes the parameter order part of the parcel format.
 * Nullable lists and objects stay distinct from empty ones when parcelled: null goes out as a 0
 * flag, while purchases, certificates and invoicesReceipts are non-null and go out as a bare size.
 */
data class Order(
    var id: Int = 0,
    var created: Date = Date(),

    var orderPrice: Double = 0.0,
    var discountCost: Double = 0.0,
    var discountCostGa: Double = 0.0,
    var currency: String = "",

    var status: String = "",
    var statusTitle: String = "",
    var statusColor: String? = "",
    var canCancel: Boolean = true,

    var changeRecipient: List<AdditionalField>? = null,
    var reserve: Reserve? = null,
    var payment: Payment? = Payment(),
    var additionalFields: List<DeliveryField>? = null,
    val delivery: Delivery? = null,
    var invoice: Invoice? = null,
    var purchases: List<Purchase> = emptyList(),
    var statusHistory: List<StatusHistory>? = null,
    var certificates: List<Certificate> = emptyList(),
    val programLoyalty: ProgramLoyalty? = null,
    var queueInfo: QueueInfo? = null,
    var queueTicket: QueueTicket? = null,

    var sellerId: Int = 0,
    var merchantId: Int = 0,
    var ttn: String? = "",
    var ttnTrackingUrl: String? = null,
    var comment: String? = "",
    var warranty: Boolean = false,
    var serviceReview: Boolean? = null,
    var receipt: Boolean = false,
    var tracking: Boolean = false,
    var showOnlinePayButton: Boolean = false,
    var warrantyReturn: Boolean = false,
    var warrantyService: Boolean = false,
    var allowComplaint: Boolean = false,
    var editable: Boolean = false,
    var orderHelp: Boolean = false,
    var credit: Credit? = null,
    var invoicesReceipts: List<InvoiceReceipt> = emptyList(),
    val creditAgreementUrl: String? = null,
    var key: String? = null,
    var commission: CheckoutCalculateResult.Commission? = null,
    var prom: Prom? = null,
    var bigl: Bigl? = null
) : Parcelable {

    // Values of the status field. isCanceled and isCompleted compare status against these strings
    // with exact, case-sensitive String equality inside a when.
    companion object {
        const val STATUS_NEW_ONE_CLICK = "one_click"

        const val STATUS_NEW = "new"
        const val STATUS_PROGRESS = "progress"
        const val STATUS_SUSPENDED = "suspended"
        const val STATUS_CANCELLED = "cancelled"
        const val STATUS_COMPLETE = "complete"
        const val STATUS_PAID = "paid"
        const val STATUS_UNPAID = "unpaid"
        const val STATUS_DELIVERY_SERVICE_PROCESSING = "delivery-service-processing"
        const val STATUS_RECEIVED_PARTIALLY = "received-partially"
        const val STATUS_RETURNED_GOODS = "returned-goods"
        const val STATUS_REFUSAL = "refusal"
        const val STATUS_PROCESSED_AUTOMATICALLY = "processed-automatically"
        const val STATUS_EXPIRED_RESERVE = "expired_reserve"

        /**
         * Each _LEGACY constant sits next to its counterpart in both isCanceled and isCompleted,
         * so either spelling gives the same result from both properties.
         */
        const val STATUS_CANCEL_USER = "user_canceled"
        const val STATUS_CANCEL_USER_LEGACY = "cancel-user"
        /**
         * Unlike most cancel- values, this one is listed in neither isCanceled nor isCompleted, so
         * both return false for it.
         */
        const val STATUS_CANCEL_REFUND = "cancel-refund"
        const val STATUS_CANCEL_CONTACT = "cancel-contact"
        const val STATUS_CANCEL_NOAVAILABLE = "cancel-noavailable"
        const val STATUS_CANCEL_TOOK = "cancel-took"
        const val STATUS_CANCEL_TEST = "cancel-test"
        const val STATUS_CANCEL_NOSATISFIED_PAYMENT = "cancel-nosatisfied-payment"
        const val STATUS_CANCEL_NOSATISFIED_DELIVERY = "cancel-nosatisfied-delivery"
        const val STATUS_CANCEL_NOSATISFIED_GOODS_LEGACY = "cancel-nosatisfied-offer"
        const val STATUS_CANCEL_NOSATISFIED_GOODS = "cancel-nosatisfied-goods"
        const val STATUS_CANCEL_NOPAY = "cancel-nopay"

        /**
         * isCanceled counts this status as cancelled, but isCompleted does not count it as
         * completed.
         */
        const val STATUS_CANCELED_ORDER_COPIED = "canceled-order-copied"

        const val STATUS_EDITING = "editing"
        const val STATUS_EXPIRED = "expired"
        const val STATUS_COMPLETING = "completing"
        const val STATUS_COMPLETING_CARRIER = "completing-carrier"
        const val STATUS_RETURNED = "returned"
        const val STATUS_WAIT_PAYMENT = "wait-payment"
        const val STATUS_GIVE_DATE_CHANGED = "give-date-changed"
        const val STATUS_PLANNED_TO_DELIVERY = "planned-to-delivery"
        const val STATUS_WAIT_CLIENT = "wait-client"
        const val STATUS_PLANNED_TO_CALL = "planned-to-call"
        const val STATUS_CHECK_IN_SHOP = "check-in-shop"
        const val STATUS_WAIT_CLIENT_APPROVE = "wait-client-approve"
        const val STATUS_ISSUED_TO_COURIER = "issued-to-courier"
        const val STATUS_CHANGED_OF_DELIVERY = "changed-of-delivery"

        const val STATUS_ORDER_CHANGE_RETURN = "order_change_return"
        const val STATUS_ORDER_CHANGE_MUST_SURCHARGE = "order_change_must_surcharge"

        const val STATUS_TO_UKRAINE_DELIVERY = "to-ukraine-delivery"
        const val STATUS_TO_POLAND_DELIVERY = "to-poland-delivery"
        const val STATUS_TO_CUSTOM_CONTROL = "to-customs-control"
        const val STATUS_TO_DELIVERY = "to-delivry"
        const val STATUS_TO_BE_COMPLETED = "to-be-completed"
        const val STATUS_ISSUANCE_TIME_MODIFIED = "issuance-time-modified"

        const val STATUS_IN_POST_OFFICE = "in-post-office"
        const val STATUS_WAIT_CLIENT_IN_POSTOMAT = "wait-client-in-postomat"
        const val STATUS_IN_CLIENTS_CITY = "in-clients-city"
        const val STATUS_DELIVERY_PLANNED = "delivery-planned"
        const val STATUS_DELIVERING = "delivering"
        const val STATUS_RESERVE_EXPIRES = "reserve-expires"
        const val STATUS_DELIVERY_TO_CLIENTS_CITY = "delivery-to-clients-city"

        @JvmField val CREATOR: Parcelable.Creator<Order> = Creator()
    }

    // Scans purchases in list order and returns the seller of the first purchase whose own offer
    // has one. Only if no offer has a seller does it repeat the scan over kit offers. It returns
    // null for an empty list or when no offer carries a seller. Example: purchases [kit-only with
    // seller S1, offer with seller S2] give S2, because the offer pass covers the whole list
    // before kits are looked at.
    fun getSeller(): Seller? {
        // seller of a purchase's own offer
        val topLevelSeller = purchases.firstOrNull { it.offer?.seller != null }?.offer?.seller
        if (topLevelSeller != null) return topLevelSeller

        // otherwise seller of a kit's offer
        return purchases.firstOrNull { it.kit?.offer?.seller != null }?.kit?.offer?.seller
    }

    // Picks a drawable from the prom/bigl wrappers. Prom is tested first, so if both prom.isProm
    // and bigl.isBigl are true the Prom icon wins. A null wrapper or a false flag falls through to
    // the next branch, and null means no icon.
    @DrawableRes
    fun getVendorIcon(): Int? {
        return when {
            prom?.isProm == true -> R.drawable.ic_prom_ua
            bigl?.isBigl == true -> R.drawable.ic_bigl
            else -> null
        }
    }

    // Uses the same precedence as getVendorIcon, so the icon and the id always refer to the same
    // wrapper. The result can still be null while isProm is true, because promOrderId is itself
    // nullable. Null therefore does not mean the order has no vendor; isVendor answers that.
    fun getVendorOrderId(): Int? {
        return when {
            prom?.isProm == true -> prom?.promOrderId
            bigl?.isBigl == true -> bigl?.biglOrderId
            else -> null
        }
    }

    // True only for the listed cancel-* reasons and canceled-order-copied. STATUS_CANCELLED
    // ("cancelled") is not in this list, so an order whose status is exactly "cancelled" reports
    // false here.
    val isCanceled: Boolean
        get() = when (status) {
            STATUS_CANCEL_NOSATISFIED_GOODS_LEGACY,
            STATUS_CANCEL_NOSATISFIED_GOODS,
            STATUS_CANCEL_TEST,
            STATUS_CANCEL_TOOK,
            STATUS_CANCEL_USER_LEGACY,
            STATUS_CANCEL_USER,
            STATUS_CANCEL_CONTACT,
            STATUS_CANCEL_NOAVAILABLE,
            STATUS_CANCEL_NOSATISFIED_DELIVERY,
            STATUS_CANCEL_NOSATISFIED_PAYMENT,
            STATUS_CANCEL_NOPAY,
            STATUS_CANCELED_ORDER_COPIED -> true
            else -> false
        }

    // True for complete, expired_reserve, returned and every reason listed in isCanceled except
    // canceled-order-copied. It overlaps isCanceled without being a superset:
    // canceled-order-copied is cancelled but not completed, while complete, expired_reserve and
    // returned are completed but not cancelled.
    val isCompleted: Boolean
        get() = when (status) {
            STATUS_COMPLETE,
            STATUS_CANCEL_USER_LEGACY,
            STATUS_CANCEL_USER,
            STATUS_CANCEL_CONTACT,
            STATUS_CANCEL_NOAVAILABLE,
            STATUS_CANCEL_TOOK,
            STATUS_CANCEL_NOSATISFIED_GOODS_LEGACY,
            STATUS_CANCEL_NOSATISFIED_GOODS,
            STATUS_CANCEL_NOSATISFIED_DELIVERY,
            STATUS_CANCEL_NOSATISFIED_PAYMENT,
            STATUS_CANCEL_TEST,
            STATUS_CANCEL_NOPAY,
            STATUS_EXPIRED_RESERVE,
            STATUS_RETURNED -> true
            else -> false
        }

    // Needs both a completed status and sellerId equal to 5. Any other seller id, including the
    // default 0, gives false regardless of status.
    val isRepeatEnable: Boolean
        get() = isCompleted && sellerId == 5

    // True when either wrapper is present with its flag set. Unlike getVendorOrderId, it does not
    // depend on an order id being present.
    fun isVendor(): Boolean {
        return prom?.isProm == true || bigl?.isBigl == true
    }

    // Returns 0, so no special parcel contents such as file descriptors are declared. Each nested
    // type below also returns 0.
    override fun describeContents() = 0

    // Holds a reservation title and a canProlong flag. It is parcelled as a nullable string
    // followed by the boolean as an int.
    class Reserve(
        val title: String? = null,
        val canProlong: Boolean = true
    ) : Parcelable {
        companion object {
            @Suppress("unused")
            @JvmField val CREATOR: Parcelable.Creator<Reserve> = Creator()
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            // Booleans go out as 1 or 0, and the reader maps any non-zero int back to true.
            dest.writeInt(if (canProlong) 1 else 0)
        }

        class Creator : Parcelable.Creator<Reserve> {
            /**
             * Kotlin evaluates constructor arguments left to right, so the string is read before
             * the int, matching writeToParcel.
             */
            override fun createFromParcel(parcel: Parcel) = Reserve(parcel.readString(), parcel.readInt() != 0)
            override fun newArray(size: Int) = arrayOfNulls<Reserve>(size)
        }
    }

    // Payment of the order. Order defaults payment to a fresh Payment(), so a default Order still
    // writes the presence flag 1 followed by a full Payment record.
    class Payment(
        var id: Int = 0,
        var title: String = "",
        var type: String = "",
        var logo: String? = "",
        var downPayment: Double? = null
    ) : Parcelable {
        companion object {
            @Suppress("unused")
            @JvmField val CREATOR: Parcelable.Creator<Payment> = Creator()
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(title)
            dest.writeString(type)
            dest.writeString(logo)
            // A nullable double is preceded by a presence int: null writes just 0, while 12.5
            // writes 1 then 12.5. The reader checks the int before deciding whether a double
            // follows.
            if (downPayment == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeDouble(downPayment!!)
            }
        }

        class Creator : Parcelable.Creator<Payment> {
            /**
             * title and type are written from non-null properties, so the !! on read holds for
             * parcels produced by writeToParcel above. logo stays nullable end to end.
             */
            override fun createFromParcel(parcel: Parcel) = Payment(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble()
            )
            override fun newArray(size: Int) = arrayOfNulls<Payment>(size)
        }
    }

    // Groups delivery address, method, service, pickup place, time window, cost and recipient
    // data. Strings go out directly because writeString/readString carry null themselves. The
    // doubles, the window and raiseToFloor need an explicit presence int, because the Parcel
    // primitives for them have no null.
    class Delivery(
        var city: String? = null,
        var cityMdmId: String? = null,
        var street: String? = "",
        var streetMdmId: String? = "",
        var house: String? = "",
        var flat: String? = "",
        var deliveryMethodId: Int = 0,
        var deliveryMethodMdmId: String = "",
        var deliveryMethodTitle: String = "",
        var deliveryServiceId: Int = 0,
        var deliveryServiceMdmId: String = "",
        var deliveryServiceTitle: String = "",
        var address: String = "",
        var schedule: String? = "",
        var holidaysSchedule: String? = "",
        var placeId: Int = 0,
        var placeMdmId: String? = null,
        var placeStreet: String? = null,
        var longitude: Double? = null,
        val latitude: Double? = null,
        var deliveryWindow: DeliveryWindow? = null,
        var costWithDiscount: Double? = 0.0,
        var costWithDiscountGa: Double = 0.0,
        var currency: String? = "",
        var couponId: String? = "",
        var recipientTitle: String? = "",
        var recipientLastName: String? = "",
        var recipientFirstName: String? = "",
        var recipientSecondName: String? = "",
        var recipientChange: Boolean = false,
        var phone: String = "",
        val phoneNumberCourier: String? = null,
        val customsDuty: Double? = 0.0,
        val raiseToFloor: RaiseToFloor? = null
    ) : Parcelable {
        companion object {
            @Suppress("unused")
            @JvmField val CREATOR: Parcelable.Creator<Delivery> = Creator()
        }

        override fun describeContents() = 0

        /**
         * Written inline inside the Delivery stream after Delivery's own presence flag, with no
         * length or flag of its own. Its three values are read back by RaiseToFloor.CREATOR in the
         * same order.
         */
        data class RaiseToFloor(
            var floor: Int = 1,
            var lift: Boolean = false,
            val costWithDiscount: Double = 0.0
        ) : Parcelable {
            companion object {
                @Suppress("unused")
                @JvmField val CREATOR: Parcelable.Creator<RaiseToFloor> = Creator()
            }

            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(floor)
                dest.writeInt(if (lift) 1 else 0)
                dest.writeDouble(costWithDiscount)
            }

            class Creator : Parcelable.Creator<RaiseToFloor> {
                override fun createFromParcel(parcel: Parcel) = RaiseToFloor(
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readDouble()
                )
                override fun newArray(size: Int) = arrayOfNulls<RaiseToFloor>(size)
            }
        }

        /**
         * The field order here is the parcel layout and must match the argument order in
         * Delivery.Creator one for one.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(city)
            dest.writeString(cityMdmId)
            dest.writeString(street)
            dest.writeString(streetMdmId)
            dest.writeString(house)
            dest.writeString(flat)
            dest.writeInt(deliveryMethodId)
            dest.writeString(deliveryMethodMdmId)
            dest.writeString(deliveryMethodTitle)
            dest.writeInt(deliveryServiceId)
            dest.writeString(deliveryServiceMdmId)
            dest.writeString(deliveryServiceTitle)
            dest.writeString(address)
            dest.writeString(schedule)
            dest.writeString(holidaysSchedule)
            dest.writeInt(placeId)
            dest.writeString(placeMdmId)
            dest.writeString(placeStreet)
            if (longitude == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeDouble(longitude!!)
            }
            if (latitude == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeDouble(latitude!!)
            }
            // The window writes its title and date into the same parcel. DeliveryWindow.CREATOR on
            // the read side consumes exactly those two strings.
            if (deliveryWindow == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                deliveryWindow!!.writeToParcel(dest, flags)
            }
            // costWithDiscount defaults to 0.0 but is nullable, so it still needs a flag.
            // costWithDiscountGa below is non-null and goes out without one.
            if (costWithDiscount == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeDouble(costWithDiscount!!)
            }
            dest.writeDouble(costWithDiscountGa)
            dest.writeString(currency)
            dest.writeString(couponId)
            dest.writeString(recipientTitle)
            dest.writeString(recipientLastName)
            dest.writeString(recipientFirstName)
            dest.writeString(recipientSecondName)
            dest.writeInt(if (recipientChange) 1 else 0)
            dest.writeString(phone)
            dest.writeString(phoneNumberCourier)
            if (customsDuty == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeDouble(customsDuty!!)
            }
            // raiseToFloor is the last value of a Delivery record, so whatever Order writes after
            // delivery starts right after it.
            if (raiseToFloor == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                raiseToFloor!!.writeToParcel(dest, flags)
            }
        }

        /**
         * Reads in the order writeToParcel writes. Each !! read corresponds to a non-null String
         * property. A parcel in any other layout would fail at the first mismatch or shift every
         * later field.
         */
        class Creator : Parcelable.Creator<Delivery> {
            override fun createFromParcel(parcel: Parcel) = Delivery(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else DeliveryWindow.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else RaiseToFloor.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<Delivery>(size)
        }
    }

    // Element type of Order.additionalFields. The id, title and value are always written, with no
    // flags, and -1 is only the default id when none is given.
    data class DeliveryField(
        val id: Int = -1,
        var title: String = "",
        var value: String = ""
    ) : Parcelable {
        companion object {
            @Suppress("unused")
            @JvmField val CREATOR: Parcelable.Creator<DeliveryField> = Creator()
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(title)
            dest.writeString(value)
        }

        class Creator : Parcelable.Creator<DeliveryField> {
            override fun createFromParcel(parcel: Parcel) =
                DeliveryField(parcel.readInt(), parcel.readString()!!, parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<DeliveryField>(size)
        }
    }

    // A delivery time window made of a title and an optional date string.
    class DeliveryWindow(var title: String = "", var date: String? = null) : Parcelable {
        companion object {
            @Suppress("unused")
            @JvmField val CREATOR: Parcelable.Creator<DeliveryWindow> = Creator()
        }

        override fun describeContents() = 0

        /**
         * Shows the title alone when date is null or empty, because date?.isEmpty() != false is
         * true in both cases. Otherwise it joins them as "title: date", with the date passed
         * through replaceSpacesWithNbsp. Example: title "Morning" with date null or "" gives
         * "Morning".
         */
        override fun toString() =
            if (date?.isEmpty() != false) title else "$title: ${date?.replaceSpacesWithNbsp()}"

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeString(date)
        }

        class Creator : Parcelable.Creator<DeliveryWindow> {
            /**
             * title is read with !!, matching its non-null property, while date may come back
             * null.
             */
            override fun createFromParcel(parcel: Parcel) =
                DeliveryWindow(parcel.readString()!!, parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<DeliveryWindow>(size)
        }
    }

    // Invoice attached to an order: amount, currency, status, optional expiry, the repay-button
    // flag and optional payment config.
    class Invoice(
        var id: Int = 0,
        var amount: Double = 0.0,
        var currency: String = "",
        var status: String? = "",
        var statusTitle: String? = "",
        var title: String = "",
        var expire: Date? = null,
        var showRepayButton: Boolean = false,
        val gpConfig: CheckoutCalculateResult.Order.GpConfig? = null,
        val canPayWithToken: Boolean = false,
    ) : Parcelable {
        companion object {
            @Suppress("unused")
            @JvmField val CREATOR: Parcelable.Creator<Invoice> = Creator()
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeDouble(amount)
            dest.writeString(currency)
            dest.writeString(status)
            dest.writeString(statusTitle)
            dest.writeString(title)
            // writeSerializable accepts null, and the reader casts the result back to Date?, so a
            // missing expiry survives the round trip.
            dest.writeSerializable(expire)
            dest.writeInt(if (showRepayButton) 1 else 0)
            // gpConfig is a val, so the smart cast allows calling writeToParcel without !!. On
            // read it is rebuilt by GpConfig.CREATOR, which must consume exactly what this call
            // writes.
            if (gpConfig == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                gpConfig.writeToParcel(dest, flags)
            }
            // canPayWithToken comes after the optional gpConfig block, so it is read only once the
            // flag and any config have been consumed.
            dest.writeInt(if (canPayWithToken) 1 else 0)
        }

        class Creator : Parcelable.Creator<Invoice> {
            override fun createFromParcel(parcel: Parcel) = Invoice(
                parcel.readInt(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readSerializable() as Date?,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else CheckoutCalculateResult.Order.GpConfig.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<Invoice>(size)
        }
    }

    // One order line: a quantity with an offer, a kit, both or neither, plus its cost. getSeller
    // looks at offer sellers across all purchases before it looks at kit offers.
    class Purchase(
        var quantity: Int = 1,
        val offer: Offer? = null,
        val kit: OrderKit? = null,
        var cost: Cost = Cost()
    ) : Parcelable {
        companion object {
            @Suppress("unused")
            @JvmField val CREATOR: Parcelable.Creator<Purchase> = Creator()
        }

        override fun describeContents() = 0

        /**
         * Layout: quantity, offer flag and offer, kit flag and kit, then cost with no flag because
         * cost is non-null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(quantity)
            if (offer == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                offer!!.writeToParcel(dest, flags)
            }
            if (kit == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                kit!!.writeToParcel(dest, flags)
            }
            cost.writeToParcel(dest, flags)
        }

        /**
         * A kit line that has its own offer plus the list of offers in units. offer is non-null,
         * so it is written without a flag.
         */
        class OrderKit(
            val id: Int = 0,
            val quantity: Int = 1,
            val offer: Offer = Offer(),
            val units: List<Offer> = arrayListOf()
        ) : Parcelable {
            companion object {
                @Suppress("unused")
                @JvmField val CREATOR: Parcelable.Creator<OrderKit> = Creator()
            }

            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(id)
                dest.writeInt(quantity)
                offer.writeToParcel(dest, flags)
                // The unit count precedes the units so the reader knows how many Offer records
                // follow. An empty list writes just 0.
                dest.writeInt(units.size)
                units.forEach { it.writeToParcel(dest, flags) }
            }

            class Creator : Parcelable.Creator<OrderKit> {
                /**
                 * The count is read once when the range 0 until n is built, then n Offer records
                 * are read. For n = 2 the loop runs for 0 and 1.
                 */
                override fun createFromParcel(parcel: Parcel) = OrderKit(
                    parcel.readInt(),
                    parcel.readInt(),
                    Offer.CREATOR.createFromParcel(parcel),
                    arrayListOf<Offer>().apply {
                        (0 until parcel.readInt()).forEach { _ ->
                            this += Offer.CREATOR.createFromParcel(parcel)
                        }
                    }
                )

                override fun newArray(size: Int) = arrayOfNulls<OrderKit>(size)
            }
        }

        /**
         * The two flags are checked in order: the offer's flag and record come entirely before the
         * kit's flag, matching writeToParcel.
         */
        class Creator : Parcelable.Creator<Purchase> {
            override fun createFromParcel(parcel: Parcel) = Purchase(
                parcel.readInt(),
                if (parcel.readInt() == 0) null else Offer.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else OrderKit.CREATOR.createFromParcel(parcel),
                Cost.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<Purchase>(size)
        }
    }

    // Price before and after discount. Both are non-null doubles written without flags.
    class Cost(
        var cost: Double = 0.0,
        var costWithDiscount: Double = 0.0
    ) : Parcelable {
        companion object {
            @Suppress("unused")
            @JvmField val CREATOR: Parcelable.Creator<Cost> = Creator()
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeDouble(cost)
            dest.writeDouble(costWithDiscount)
        }

        class Creator : Parcelable.Creator<Cost> {
            override fun createFromParcel(parcel: Parcel) = Cost(parcel.readDouble(), parcel.readDouble())
            override fun newArray(size: Int) = arrayOfNulls<Cost>(size)
        }
    }

    // One entry of the status timeline. It has the same status, title and colour fields as Order
    // itself plus its own created timestamp.
    class StatusHistory(
        var id: Int = 0,
        var status: String = "",
        var statusTitle: String = "",
        var statusColor: String? = "",
        var created: Date = Date()
    ) : Parcelable {
        companion object {
            @Suppress("unused")
            @JvmField val CREATOR: Parcelable.Creator<StatusHistory> = Creator()
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(status)
            dest.writeString(statusTitle)
            dest.writeString(statusColor)
            // created is a non-null property, so writeSerializable always receives a Date and the
            // cast to non-null Date on read holds.
            dest.writeSerializable(created)
        }

        class Creator : Parcelable.Creator<StatusHistory> {
            override fun createFromParcel(parcel: Parcel) = StatusHistory(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readSerializable() as Date
            )
            override fun newArray(size: Int) = arrayOfNulls<StatusHistory>(size)
        }
    }

    // Certificate entry with an id, discount amount, currency and an isApply flag that travels as
    // an int.
    class Certificate(
        var id: Int = 1,
        var discount: Double = 0.0,
        var currency: String = "",
        var isApply: Boolean = false
    ) : Parcelable {
        companion object {
            @Suppress("unused")
            @JvmField val CREATOR: Parcelable.Creator<Certificate> = Creator()
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeDouble(discount)
            dest.writeString(currency)
            dest.writeInt(if (isApply) 1 else 0)
        }

        class Creator : Parcelable.Creator<Certificate> {
            override fun createFromParcel(parcel: Parcel) =
                Certificate(parcel.readInt(), parcel.readDouble(), parcel.readString()!!, parcel.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<Certificate>(size)
        }
    }

    // Loyalty figures for the order. hold and charge are ints, and type is an optional string
    // written with writeString.
    class ProgramLoyalty(
        var hold: Int = 0,
        var charge: Int = 0,
        var type: String? = null
    ) : Parcelable {
        companion object {
            /**
             * Known values for type. This class does not check type against them.
             */
            const val TYPE_GOLD = "gold_bonuses"
            const val TYPE_INSTANT = "instant_bonuses"
            const val TYPE_COLLECTED = "collected_bonuses"

            @Suppress("unused")
            @JvmField val CREATOR: Parcelable.Creator<ProgramLoyalty> = Creator()
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(hold)
            dest.writeInt(charge)
            dest.writeString(type)
        }

        class Creator : Parcelable.Creator<ProgramLoyalty> {
            override fun createFromParcel(parcel: Parcel) =
                ProgramLoyalty(parcel.readInt(), parcel.readInt(), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<ProgramLoyalty>(size)
        }
    }

    // Credit data for the order. formId and info are optional and use presence flags, while
    // warningText relies on writeString's own null handling.
    data class Credit(
        val id: Int = -1,
        val formId: Int? = null,
        val warningText: String? = null,
        val formIdIsRequired: Boolean = false,
        var info: CheckoutCalculateResult.Order.Message? = null
    ) : Parcelable {
        companion object {
            @Suppress("unused")
            @JvmField val CREATOR: Parcelable.Creator<Credit> = Creator()
        }

        /**
         * A text and url pair. Both are nullable strings written directly, text first.
         */
        data class Description(
            var text: String? = "",
            var url: String? = ""
        ) : Parcelable {
            companion object {
                @Suppress("unused")
                @JvmField val CREATOR: Parcelable.Creator<Description> = Creator()
            }

            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(text)
                dest.writeString(url)
            }

            class Creator : Parcelable.Creator<Description> {
                override fun createFromParcel(parcel: Parcel) =
                    Description(parcel.readString(), parcel.readString())

                override fun newArray(size: Int) = arrayOfNulls<Description>(size)
            }
        }

        override fun describeContents() = 0

        /**
         * formId is a val, so after the null check the smart cast lets dest.writeInt(formId) take
         * the Int without !!.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            if (formId == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(formId)
            }
            dest.writeString(warningText)
            dest.writeInt(if (formIdIsRequired) 1 else 0)
            if (info == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                info!!.writeToParcel(dest, flags)
            }
        }

        class Creator : Parcelable.Creator<Credit> {
            /**
             * Reads id, then the formId flag and value, then warningText, formIdIsRequired, and
             * finally the info flag and Message record, in that order.
             */
            override fun createFromParcel(parcel: Parcel) = Credit(
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else CheckoutCalculateResult.Order.Message.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<Credit>(size)
        }
    }

    // A flag and an optional order id, used by getVendorIcon, getVendorOrderId and isVendor.
    data class Bigl(
        val isBigl: Boolean,
        var biglOrderId: Int?
    ) : Parcelable {
        companion object {
            @Suppress("unused")
            @JvmField val CREATOR: Parcelable.Creator<Bigl> = Creator()
        }

        override fun describeContents() = 0

        /**
         * The flag comes first, then a presence int and the id when present. Bigl(true, 77) writes
         * 1, 1, 77, and Bigl(true, null) writes 1, 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (isBigl) 1 else 0)
            if (biglOrderId == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(biglOrderId!!)
            }
        }

        class Creator : Parcelable.Creator<Bigl> {
            override fun createFromParcel(parcel: Parcel) =
                Bigl(parcel.readInt() != 0, if (parcel.readInt() == 0) null else parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<Bigl?>(size)
        }
    }

    // Same layout as Bigl. getVendorIcon and getVendorOrderId test Prom before Bigl.
    data class Prom(
        val isProm: Boolean,
        var promOrderId: Int?
    ) : Parcelable {
        companion object {
            @Suppress("unused")
            @JvmField val CREATOR: Parcelable.Creator<Prom> = Creator()
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (isProm) 1 else 0)
            if (promOrderId == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(promOrderId!!)
            }
        }

        class Creator : Parcelable.Creator<Prom> {
            override fun createFromParcel(parcel: Parcel) =
                Prom(parcel.readInt() != 0, if (parcel.readInt() == 0) null else parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<Prom>(size)
        }
    }

    // Holds a radius, a point given by longitude and latitude, the enableOutsideQueue flag and a
    // message. All fields are non-null, so none need presence flags.
    data class QueueInfo(
        val radius: Int = 0,
        val longitude: Double = 0.0,
        val latitude: Double = 0.0,
        val enableOutsideQueue: Boolean = false,
        val infoMessage: String = ""
    ) : Parcelable {
        companion object {
            @Suppress("unused")
            @JvmField val CREATOR: Parcelable.Creator<QueueInfo> = Creator()
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(radius)
            dest.writeDouble(longitude)
            dest.writeDouble(latitude)
            dest.writeInt(if (enableOutsideQueue) 1 else 0)
            dest.writeString(infoMessage)
        }

        /**
         * Longitude is read before latitude, matching the write order. Swapping the two reads
         * would exchange the coordinates without any error.
         */
        class Creator : Parcelable.Creator<QueueInfo> {
            override fun createFromParcel(parcel: Parcel) = QueueInfo(
                parcel.readInt(),
                parcel.readDouble(), parcel.readDouble(),
                parcel.readInt() != 0,
                parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<QueueInfo>(size)
        }
    }

    // Every field is nullable. Strings go through writeString/readString and the two dates through
    // writeSerializable, so none needs a presence flag.
    data class QueueTicket(
        val crmOrderId: String? = null,
        val clientName: String? = null,
        val barcode: String? = null,
        val message: String? = null,
        val queueNumberTitle: String? = null,
        val queueNumber: String? = null,
        val issuePlaceTitle: String? = null,
        val issuePlace: String? = null,
        val created: Date? = null,
        val expiresIn: Date? = null,
        val issueWindowNumberTitle: String? = null,
        val issueWindowNumber: String? = null,
        val wish: String? = null
    ) : Parcelable {
        companion object {
            @Suppress("unused")
            @JvmField val CREATOR: Parcelable.Creator<QueueTicket> = Creator()
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(crmOrderId)
            dest.writeString(clientName)
            dest.writeString(barcode)
            dest.writeString(message)
            dest.writeString(queueNumberTitle)
            dest.writeString(queueNumber)
            dest.writeString(issuePlaceTitle)
            dest.writeString(issuePlace)
            dest.writeSerializable(created)
            dest.writeSerializable(expiresIn)
            dest.writeString(issueWindowNumberTitle)
            dest.writeString(issueWindowNumber)
            dest.writeString(wish)
        }

        class Creator : Parcelable.Creator<QueueTicket> {
            /**
             * Reads eight strings, the created and expiresIn dates, then three more strings,
             * mirroring writeToParcel.
             */
            override fun createFromParcel(parcel: Parcel) = QueueTicket(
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
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<QueueTicket>(size)
        }
    }

    // Rebuilds an Order by passing positional arguments in the same sequence writeToParcel writes
    // them. Because Kotlin evaluates arguments left to right, each read consumes the next value in
    // the parcel. For flagged fields a 0 yields null; otherwise the nested Creator reads the
    // record.
    class Creator : Parcelable.Creator<Order> {
        override fun createFromParcel(parcel: Parcel) = Order(
            parcel.readInt(),
            parcel.readSerializable() as Date,
            parcel.readDouble(), parcel.readDouble(), parcel.readDouble(),
            parcel.readString()!!,
            parcel.readString()!!, parcel.readString()!!, parcel.readString(),
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else
                arrayListOf<AdditionalField>().apply {
                    // For a count n, (0 until n).count() is n, so repeat runs n times, and the
                    // count is read once before the loop. Example: 3 appends three AdditionalField
                    // records in their written order.
                    repeat((0 until parcel.readInt()).count()) {
                        this += AdditionalField.CREATOR.createFromParcel(parcel)
                    }
                },
            if (parcel.readInt() == 0) null else Reserve.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Payment.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else
                arrayListOf<DeliveryField>().apply {
                    // Same count-then-records pattern for additionalFields, read only when the
                    // preceding flag was non-zero.
                    repeat((0 until parcel.readInt()).count()) {
                        this += DeliveryField.CREATOR.createFromParcel(parcel)
                    }
                },
            if (parcel.readInt() == 0) null else Delivery.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Invoice.CREATOR.createFromParcel(parcel),
            arrayListOf<Purchase>().apply {
                // purchases has no presence flag because writeToParcel writes its size
                // unconditionally. An empty list reads back as an empty ArrayList.
                repeat((0 until parcel.readInt()).count()) {
                    this += Purchase.CREATOR.createFromParcel(parcel)
                }
            },
            if (parcel.readInt() == 0) null else
                arrayListOf<StatusHistory>().apply {
                    // statusHistory uses a presence flag, so null and empty survive as different
                    // values.
                    repeat((0 until parcel.readInt()).count()) {
                        this += StatusHistory.CREATOR.createFromParcel(parcel)
                    }
                },
            arrayListOf<Certificate>().apply {
                // certificates is non-null, so only its size is read before the records.
                repeat((0 until parcel.readInt()).count()) {
                    this += Certificate.CREATOR.createFromParcel(parcel)
                }
            },
            if (parcel.readInt() == 0) null else ProgramLoyalty.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else QueueInfo.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else QueueTicket.CREATOR.createFromParcel(parcel),
            parcel.readInt(), parcel.readInt(),
            parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readInt() != 0,

            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0,
            parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0,
            parcel.readInt() != 0, parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else Credit.CREATOR.createFromParcel(parcel),
            arrayListOf<InvoiceReceipt>().apply {
                // Receipts follow credit, and the two readString() calls after them restore
                // creditAgreementUrl and key.
                repeat((0 until parcel.readInt()).count()) {
                    this += InvoiceReceipt.CREATOR.createFromParcel(parcel)
                }
            },
            parcel.readString(), parcel.readString(),
            if (parcel.readInt() == 0) null else CheckoutCalculateResult.Commission.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Prom.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else Bigl.CREATOR.createFromParcel(parcel)
        )

        /**
         * The framework uses this to size arrays of Orders, and the entries start as null.
         */
        override fun newArray(size: Int) = arrayOfNulls<Order>(size)
    }

    // A single non-null link, written as a string and read back with !!.
    data class InvoiceReceipt(
        val link: String = ""
    ): Parcelable {
        companion object {
            @Suppress("unused")
            @JvmField
            val CREATOR: Parcelable.Creator<InvoiceReceipt> = Creator()
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(link)
        }

        class Creator : Parcelable.Creator<InvoiceReceipt> {
            override fun createFromParcel(parcel: Parcel) =
                InvoiceReceipt(parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<InvoiceReceipt>(size)
        }
    }

    // Scalars are written as-is and Booleans as 1/0. Nullable objects get a 0/1 flag followed by
    // the object's own record. Nullable lists get a flag, size and items, and non-null lists get
    // size and items. Order.Creator reads this sequence field for field.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        // created is non-null, so the Creator's cast to non-null Date holds.
        dest.writeSerializable(created)
        dest.writeDouble(orderPrice)
        dest.writeDouble(discountCost)
        dest.writeDouble(discountCostGa)
        dest.writeString(currency)
        dest.writeString(status)
        dest.writeString(statusTitle)
        dest.writeString(statusColor)
        dest.writeInt(if (canCancel) 1 else 0)
        // Null and empty differ on the wire. Null writes 0, while an empty list writes 1 then size
        // 0, and the reader gives back null or an empty list accordingly.
        if (changeRecipient == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(changeRecipient!!.size)
            changeRecipient!!.forEach { it.writeToParcel(dest, flags) }
        }
        if (reserve == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            reserve!!.writeToParcel(dest, flags)
        }
        // With the default Payment() this branch writes 1 plus the Payment record. Only an
        // explicit null writes 0.
        if (payment == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            payment!!.writeToParcel(dest, flags)
        }
        if (additionalFields == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(additionalFields!!.size)
            additionalFields!!.forEach { it.writeToParcel(dest, flags) }
        }
        if (delivery == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            delivery!!.writeToParcel(dest, flags)
        }
        if (invoice == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            invoice!!.writeToParcel(dest, flags)
        }
        // No flag here: purchases is non-null, so the size alone tells the reader how many
        // Purchase records follow.
        dest.writeInt(purchases.size)
        purchases.forEach { it.writeToParcel(dest, flags) }
        if (statusHistory == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(statusHistory!!.size)
            statusHistory!!.forEach { it.writeToParcel(dest, flags) }
        }
        dest.writeInt(certificates.size)
        certificates.forEach { it.writeToParcel(dest, flags) }
        if (programLoyalty == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            programLoyalty!!.writeToParcel(dest, flags)
        }
        if (queueInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            queueInfo!!.writeToParcel(dest, flags)
        }
        if (queueTicket == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            queueTicket!!.writeToParcel(dest, flags)
        }
        // From here the scalars are read back two per line in the Creator, in this same order.
        dest.writeInt(sellerId)
        dest.writeInt(merchantId)
        dest.writeString(ttn)
        dest.writeString(ttnTrackingUrl)
        dest.writeString(comment)
        dest.writeInt(if (warranty) 1 else 0)
        // serviceReview has three states. Null writes 0, true writes 1 then 1, and false writes 1
        // then 0; the reader turns them back into null, true or false.
        if (serviceReview == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (serviceReview!!) 1 else 0)
        }
        // Eight booleans follow in a fixed order, and the Creator reads eight readInt() != 0
        // values in the same sequence. Inserting one here needs a matching read at the same spot.
        dest.writeInt(if (receipt) 1 else 0)
        dest.writeInt(if (tracking) 1 else 0)
        dest.writeInt(if (showOnlinePayButton) 1 else 0)
        dest.writeInt(if (warrantyReturn) 1 else 0)
        dest.writeInt(if (warrantyService) 1 else 0)
        dest.writeInt(if (allowComplaint) 1 else 0)
        dest.writeInt(if (editable) 1 else 0)
        dest.writeInt(if (orderHelp) 1 else 0)
        // The flag goes before the record because the Creator checks it before calling
        // Credit.CREATOR.
        if (credit == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            credit?.writeToParcel(dest, flags)
        }
        dest.writeInt(invoicesReceipts.size)
        invoicesReceipts.forEach { it.writeToParcel(dest, flags) }
        dest.writeString(creditAgreementUrl)
        dest.writeString(key)
        // commission is rebuilt by CheckoutCalculateResult.Commission.CREATOR after the flag, so
        // its writeToParcel and that CREATOR must agree on layout.
        if (commission == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            commission?.writeToParcel(dest, flags)
        }
        // prom and bigl are written last, prom first, matching the final two arguments of the
        // Creator.
        if (prom == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            prom?.writeToParcel(dest, flags)
        }
        if (bigl == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            bigl?.writeToParcel(dest, flags)
        }
    }
}
