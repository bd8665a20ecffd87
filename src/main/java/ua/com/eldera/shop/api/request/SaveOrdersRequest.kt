/*
 * Holds the payload for saving checkout orders: per-order entries, coupons, bonus amounts, contact
 * info, fingerprint and several flags. Order extends CalculateOrdersRequest.Order, and its
 * secondary constructor seeds an entry from a calculated checkout order, so a calculation result
 * can be turned into save entries. Bonuses is Parcelable, and writeToParcel and its Creator must
 * keep the same field order for the values to round-trip.
 */
package ua.com.eldera.shop.api.request

import android.os.Parcel
import android.os.Parcelable
import ua.com.eldera.shop.api.response.result.CheckoutCalculateResult
import ua.com.eldera.shop.model.Fingerprint
import ua.com.eldera.shop.model.dto.EvoCard

class SaveOrdersRequest(
    val googlePay: Boolean,
    val orders: List<SaveOrdersRequest.Order>,
    val coupons: List<String>,
    val bonuses: SaveOrdersRequest.Bonuses,
    val contactInfo: CalculateOrdersRequest.ContactInfo,
    val checkoutType: String,
    var fingerprint: Fingerprint,
    val duplicate: Boolean = false,
    val editing: Boolean = false,
    var ignoreDeliveryDate: Boolean?,
    var partialPurchase: Boolean = false,
    var acceptTerms: Boolean? = false,
    val paymentReturnUrl: String = "https://shop.example/ua/pages/endpagemobile/",
    val receiveElectronicReceipt: Boolean? = null,
    val hd: Boolean,
    val hsa: Boolean,
    val gsa: Boolean,
    val ne: Boolean
) {
    /**
     * Being a data class, its generated equals, hashCode and copy cover only the properties in
     * this primary constructor, not those inherited from the parent.
     */
    data class Order(
        var adapterOrderInfo: String? = null,
        var comment: String? = null,
        var callbackOff: Boolean? = null,
        var isAnotherRecipient: Boolean = false,
        var gpToken: String? = null,
        var cardToken: EvoCard? = null
    ) : CalculateOrdersRequest.Order() {

        /**
         * Copies only key and cityMdmId, so every property declared in this class keeps its
         * default (null or false) until the caller sets it.
         */
        constructor(order: CheckoutCalculateResult.Order) : this() {
            key = order.key
            cityMdmId = order.cityMdmId
        }

    }

    class Bonuses(
        var money: Int = 0,
        var instant: Int = 0,
        var gold: Int = 0,
        var mastercard: Int = 0
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes four ints in a fixed order; createFromParcel reads them back by position, so
         * reordering either side swaps the bonus amounts.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(money)
            dest.writeInt(instant)
            dest.writeInt(gold)
            dest.writeInt(mastercard)
        }

        class Creator : Parcelable.Creator<Bonuses> {
            /**
             * Reads money, instant, gold and mastercard in that order, matching writeToParcel.
             */
            override fun createFromParcel(parcel: Parcel): Bonuses {
                return Bonuses(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Bonuses?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Bonuses> = Creator()
        }
    }
}
