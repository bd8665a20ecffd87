/*
 * Carries an order with its purchases across Android component boundaries as a Parcelable, and
 * maps its status string to a color resource and to whether a ticket can be taken. writeToParcel
 * and CREATOR.createFromParcel must stay in the same field order and types, or every later read
 * shifts. Each nullable nested object is written behind an int presence flag, and the purchase
 * list behind its count. Purchase follows the same write and read pairing for its six fields.
 */
package ua.com.eldera.shop.model.dto.orders

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList
import java.util.Date
import ua.com.eldera.shop.R

class OrderByPhone(
    var id: Int = 0,
    var number: String = "",
    var barcode: String = "",
    var status: String? = "",
    var statusTitle: String? = "",
    var created: Date = Date(),
    var clientName: String = "",
    var orderPrice: Double = 0.0,
    var alreadyPaid: Boolean = false,
    var currency: String = "",
    var phone: String = "",
    var queueTicket: Order.QueueTicket? = null,
    var queueInfo: Order.QueueInfo? = null,
    var offers: List<Purchase> = listOf(),
) : Parcelable {

    companion object {
        const val STATUS_WAIT_CLIENT = "wait-client"
        const val STATUS_RESERVE_EXPIRES = "reserve-expires"
        const val STATUS_CHECK_IN_SHOP = "check-in-shop"
        const val STATUS_COMPLETING = "completing"

        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable mechanism looks up on
         * the class.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<OrderByPhone> = object : Parcelable.Creator<OrderByPhone> {
            // Reads mirror writeToParcel field by field. The !! on required strings throws if a
            // null string sits in one of those slots.
            override fun createFromParcel(parcel: Parcel) = OrderByPhone(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as Date,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else Order.QueueTicket.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Order.QueueInfo.CREATOR.createFromParcel(parcel),
                mutableListOf<Purchase>().apply {
                    // The count written before the purchases says how many Purchase records
                    // follow. For example, 2 means two createFromParcel calls in a row.
                    val count = parcel.readInt()
                    ArrayList<Purchase>(count).also { list ->
                        repeat(count) {
                            list += Purchase.CREATOR.createFromParcel(parcel)
                        }
                    }.let(::addAll)
                },
            )

            override fun newArray(size: Int) = arrayOfNulls<OrderByPhone>(size)
        }
    }

    // Returns a color resource id for the order status
    fun getStatusColorResId(): Int {
        // Null or empty status gets its own color, separate from the default used for unknown
        // non-empty statuses.
        if (status.isNullOrEmpty()) return R.color.text_primary_dark
        return when (status) {
            OrderByPhone.STATUS_WAIT_CLIENT -> R.color.order_status_wait_client
            // Both reserve-expires and check-in-shop map to the same orange color.
            OrderByPhone.STATUS_RESERVE_EXPIRES -> R.color.order_status_orange
            OrderByPhone.STATUS_COMPLETING -> R.color.order_status_completing
            OrderByPhone.STATUS_CHECK_IN_SHOP -> R.color.order_status_orange
            else -> R.color.order_status_default
        }
    }

    fun isGetTicketAvailable(): Boolean {
        // Only wait-client and reserve-expires allow a ticket. Check-in-shop, completing, null and
        // unknown statuses give false.
        return status == STATUS_WAIT_CLIENT || status == STATUS_RESERVE_EXPIRES
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(number)
        dest.writeString(barcode)
        dest.writeString(status)
        dest.writeString(statusTitle)
        // Date is written as Serializable, and the reader casts it back to Date.
        dest.writeSerializable(created)
        dest.writeString(clientName)
        dest.writeDouble(orderPrice)
        // Stored as 1 or 0, and the reader treats any non-zero value as true.
        dest.writeInt(if (alreadyPaid) 1 else 0)
        dest.writeString(currency)
        dest.writeString(phone)
        // Writes 1 followed by the ticket body, or 0 alone when it is null. This matches the
        // reader's check for 0.
        queueTicket?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
        queueInfo?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
        // The size goes first so the reader knows how many Purchase records to read.
        dest.writeInt(offers.size)
        offers.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    class Purchase(
        var id: Int = 0,
        var quantity: Int = 0,
        var title: String = "",
        var price: Double = 0.0,
        var image: String = "",
        var currency: String = "",
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Purchase> = object : Parcelable.Creator<Purchase> {
                // Order must match Purchase.writeToParcel: id, quantity, title, price, image,
                // currency.
                override fun createFromParcel(parcel: Parcel) = Purchase(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readDouble(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                )

                override fun newArray(size: Int) = arrayOfNulls<Purchase>(size)
            }
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeInt(quantity)
            dest.writeString(title)
            dest.writeDouble(price)
            dest.writeString(image)
            dest.writeString(currency)
        }
    }
}
