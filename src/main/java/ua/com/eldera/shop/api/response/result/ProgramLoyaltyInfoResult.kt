/*
 * Models a loyalty-program response: status flags and texts, a points summary, active and expired
 * point records, campaigns and FAQ entries. Every field has a default, so absent values become
 * false, empty text, zero or null. Only the lifecycle records are Parcelable, writing the amount
 * and then the date and reading them back in that same order.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import ua.com.eldera.shop.model.dto.Content

data class ProgramLoyaltyInfoResult(
    val active: Boolean = false,
    val info: String = "",
    val offersTitle: String = "",
    val loyaltyAccepted: Boolean = false,
    val existVerifyPhones: Boolean = false,
    val inBlackList: Boolean = false,
    val href: String? = null,
    val summary: Summary? = null,
    val lifecycle: Lifecycle? = null,
    val campaigns: List<Campaign>? = null,
    val faq: List<Faq>? = null,
    val offersContent: Content? = null,
    val agreementContent: Content? = null
) {

    data class Summary(
        val totalAmount: Int = 0,
        val activeAmount: Int = 0,
        val totalInactiveAmount: Int = 0,
        val activeGoldAmount: Int = 0,
        val expiringAmount: Int = 0
    )

    data class Lifecycle(
        val active: List<LifecycleRecord> = listOf(),
        val expired: List<LifecycleRecord> = listOf()
    ) {
        data class LifecycleRecord(
            val amount: Int = 0,
            val date: Date? = null
        ) : Parcelable {

            /**
             * Reads must follow the write order in writeToParcel, first the int and then the
             * serializable date. A date written as null comes back as null through the nullable
             * cast.
             */
            @Suppress("UNCHECKED_CAST")
            constructor(source: Parcel) : this(
                source.readInt(),
                source.readSerializable() as Date?
            )

            /**
             * Returns 0 because no file descriptors are written.
             */
            override fun describeContents() = 0

            override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeInt(amount)
                // The date is written as a Serializable, so a null date is allowed.
                writeSerializable(date)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<LifecycleRecord> =
                    object : Parcelable.Creator<LifecycleRecord> {
                        override fun createFromParcel(source: Parcel): LifecycleRecord =
                            LifecycleRecord(source)

                        // The array is created with null slots for the caller to fill.
                        override fun newArray(size: Int): Array<LifecycleRecord?> =
                            arrayOfNulls(size)
                    }
            }
        }
    }

    data class Campaign(
        val id: Int = 0,
        val name: String = "",
        val cancellationDate: Date? = null,
        val activeBonus: Int = 0,
        val imageLight: String = "",
        val imageDark: String = "",
        val imageBackgroundLight: String = "",
        val imageBackgroundDark: String = "",
        val content: Content? = null
    )

    data class Faq(
        val title: String = "",
        val content: Content? = null
    )
}
