/*
 * Carries the result of saving orders (the saved orders, an optional banner text and optional
 * messages) and moves it between Android components through Parcelable. Each writeToParcel and its
 * matching createFromParcel must handle fields in the same order, since a Parcel holds no field
 * names; nested orders and processing entries are written inline by their parent. Nullable nested
 * objects, the message list and the form map are preceded by an int flag, 0 for null and 1 for
 * present, and collections then carry a count before their items. Order and Processing also report
 * whether the payment is the instalment-credit type and whether the processing step has an action
 * together with the data it needs.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcel
import android.os.Parcelable

class SaveOrdersResult(
    val orders: MutableList<Order> = ArrayList(),
    val bannerText: String? = null,
    val messages: MutableList<CheckoutCalculateResult.Order.Message>? = ArrayList()
) : Parcelable {

    /**
     * The companion serves as the Parcelable creator and also holds the strings that
     * Order.paymentType and Processing.action are compared against.
     */
    companion object CREATOR : Parcelable.Creator<SaveOrdersResult> {
        const val ACTION_REDIRECT = "redirect"
        const val ACTION_BROWSER = "browser"
        private const val ACTION_SEND_FORM = "send_form"
        private const val PAYMENT_EVO_CREDIT = "evo_credit"

        override fun createFromParcel(parcel: Parcel): SaveOrdersResult {
            // Reads the order count first, then builds that many orders one after another from the
            // same parcel, matching the count-then-items layout of writeToParcel; a count of 0
            // gives an empty list.
            val orders = MutableList(parcel.readInt()) {
                Order.createFromParcel(parcel)
            }
            val bannerText = parcel.readString()
            // The flag keeps null apart from an empty list: null is written as a single 0, while
            // an empty list is written as 1 followed by a count of 0.
            val messages = if (parcel.readInt() == 0) {
                null
            } else {
                MutableList(parcel.readInt()) {
                    CheckoutCalculateResult.Order.Message.createFromParcel(parcel)
                }
            }
            return SaveOrdersResult(orders, bannerText, messages)
        }

        override fun newArray(size: Int): Array<SaveOrdersResult?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Example layout for one order and null messages: int 1, that order's fields, bannerText, int
     * 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(orders.size)
        orders.forEach { it.writeToParcel(dest, flags) }
        dest.writeString(bannerText)
        if (messages == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(messages.size)
            messages.forEach { it.writeToParcel(dest, flags) }
        }
    }

    /** paymentType: the type of the order's payment method (card, cash, credit, evo_credit ...). */
    class Order(val orderId: Int = 0, val key: String = "", val processing: Processing? = null, val paymentType: String? = null) : Parcelable {
        companion object CREATOR : Parcelable.Creator<Order> {
            override fun createFromParcel(parcel: Parcel): Order {
                val orderId = parcel.readInt()
                // The non-null assertion holds for data produced by writeToParcel, because key is
                // a non-null String.
                val key = parcel.readString()!!
                val processing = if (parcel.readInt() == 0) {
                    null
                } else {
                    Processing.createFromParcel(parcel)
                }
                // paymentType is read last, after the optional processing block, which is its
                // position in writeToParcel.
                return Order(orderId, key, processing, parcel.readString())
            }

            override fun newArray(size: Int): Array<Order?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(orderId)
            dest.writeString(key)
            if (processing == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                processing.writeToParcel(dest, flags)
            }
            dest.writeString(paymentType)
        }

        /** The order is paid by an instalment credit through the payment provider, whose form the processing url opens. */
        val isPaymentEvoCredit: Boolean
            get() = paymentType == PAYMENT_EVO_CREDIT

        data class Processing(
            var status: String = "",
            val action: String? = "",
            val orderId: Int = 0,
            val invoiceId: Int = 0,
            val url: String? = "",
            val formData: HashMap<String, String>? = null
        ) : Parcelable {
            companion object CREATOR : Parcelable.Creator<Processing> {
                override fun createFromParcel(parcel: Parcel): Processing {
                    // status is a non-null String when written, so the assertion holds for parcels
                    // made by writeToParcel.
                    val status = parcel.readString()!!
                    val action = parcel.readString()
                    val orderId = parcel.readInt()
                    val invoiceId = parcel.readInt()
                    val url = parcel.readString()
                    val formData = if (parcel.readInt() == 0) {
                        null
                    } else {
                        // The count sizes the map up front, and each entry is read as a key
                        // followed by its value, the same pair order the writer uses.
                        val count = parcel.readInt()
                        HashMap<String, String>(count).apply {
                            for (i in 0 until count) {
                                put(parcel.readString()!!, parcel.readString()!!)
                            }
                        }
                    }
                    return Processing(status, action, orderId, invoiceId, url, formData)
                }

                override fun newArray(size: Int): Array<Processing?> = arrayOfNulls(size)
            }

            override fun describeContents(): Int = 0
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(status)
                dest.writeString(action)
                dest.writeInt(orderId)
                dest.writeInt(invoiceId)
                dest.writeString(url)
                if (formData == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    dest.writeInt(formData.size)
                    for ((key, value) in formData) {
                        dest.writeString(key)
                        dest.writeString(value)
                    }
                }
            }

            /**
             * True only when the action comes with what it needs: redirect with a non-empty url,
             * or send_form with a non-empty form map. For example, redirect with an empty url
             * gives false, and any other action, browser included, gives false.
             */
            val isSupportAction: Boolean
                get() {
                    return when {
                        action == ACTION_REDIRECT && !url.isNullOrEmpty() -> true
                        action == ACTION_SEND_FORM && !formData.isNullOrEmpty() -> true
                        else -> false
                    }
                }
        }
    }
}
