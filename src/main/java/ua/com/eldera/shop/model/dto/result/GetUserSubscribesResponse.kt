/*
 * Models the user's subscription settings as the Result payload of a RetailResponse: groups of
 * subscription records, a list of reasons and a global unsubscribe entry. Only Reason is
 * Parcelable, written as id then title and read back in that order through its CREATOR.
 */
package ua.com.eldera.shop.model.dto.result

import android.os.Parcel
import android.os.Parcelable

import ua.com.eldera.shop.model.dto.RetailResponse

class GetUserSubscribesResponse : RetailResponse<GetUserSubscribesResponse.Result>() {
    data class Result(
        var subscribes: List<Subscription>? = null,
        var reasons: List<Reason>? = null,
        var globalUnsubscribe: GlobalUnsubscribe? = null
    ) {
        /**
         * Records default to an empty list, so a group built without them holds no records instead
         * of null.
         */
        data class Subscription(
            var title: String = "",
            var askForReason: Boolean = false,
            var records: List<Record> = emptyList()
        ) {
            data class Record(
                var id: Int = 0,
                var title: String = "",
                var description: String = "",
                var subscribed: Boolean = false
            )
        }

        data class Reason(
            var id: Int = 0,
            var title: String = ""
        ) : Parcelable {
            override fun describeContents(): Int = 0

            /**
             * The write order, id first and then title, must match the read order in
             * createFromParcel.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(id)
                parcel.writeString(title)
            }

            class Creator : Parcelable.Creator<Reason> {
                override fun createFromParcel(source: Parcel): Reason {
                    // The !! throws if the parcel holds a null title, which writeToParcel never
                    // writes for a non-null title.
                    return Reason(source.readInt(), source.readString()!!)
                }

                override fun newArray(size: Int): Array<Reason?> = arrayOfNulls(size)
            }

            companion object {
                /**
                 * JvmField exposes CREATOR as a static field, which is where Android looks for a
                 * Parcelable creator.
                 */
                @JvmField
                val CREATOR: Parcelable.Creator<Reason> = Creator()
            }
        }

        data class GlobalUnsubscribe(
            var id: Int = 0,
            var description: String = "",
            var subscribed: Boolean = false
        )
    }
}
