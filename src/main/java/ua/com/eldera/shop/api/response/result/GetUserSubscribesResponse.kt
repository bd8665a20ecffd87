/*
 * Models the result of a user-subscriptions reply as nested data classes: subscription groups with
 * their records, a list of reasons and one global unsubscribe entry. Only Reason implements
 * Parcelable. It writes its id and then its title, and its CREATOR reads them back in that same
 * order.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcel
import android.os.Parcelable

import ua.com.eldera.shop.api.response.RetailResponse

class GetUserSubscribesResponse : RetailResponse<GetUserSubscribesResponse.Result>() {
    /**
     * All three top-level fields default to null, so callers must handle any of them being absent.
     */
    data class Result(
            var subscribes: List<Subscription>? = null,
            var reasons: List<Reason>? = null,
            var globalUnsubscribe: GlobalUnsubscribe? = null) {

        data class Subscription(
                var title: String = "",
                var askForReason: Boolean = false,
                var records: List<Record> = emptyList()) {

            data class Record(
                    var id: Int = 0,
                    var title: String = "",
                    var description: String = "",
                    var subscribed: Boolean = false)
        }

        data class Reason(
                var id: Int = 0,
                var title: String = "") : Parcelable {

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(id)
                parcel.writeString(title)
            }

            /**
             * Reads id before title to mirror writeToParcel, so changing the order in one but not
             * the other would misread the parcel. A null title read back throws because of the
             * non-null assertion.
             */
            companion object CREATOR : Parcelable.Creator<Reason> {
                override fun createFromParcel(parcel: Parcel): Reason {
                    return Reason(parcel.readInt(), parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Reason?> {
                    return arrayOfNulls(size)
                }
            }
        }

        data class GlobalUnsubscribe(var id: Int = 0,
                                     var description: String = "",
                                     var subscribed: Boolean = false)
    }
}
