/*
 * Holds the premium landing payload, which Gson reads by property name except where
 * @SerializedName gives a different JSON key. The nested Option, CurrentUserPremium, Benefit and
 * Trial types implement Parcelable, while the outer result does not. In each nested type,
 * writeToParcel writes fields in a fixed order, and its Creator reads them back positionally in
 * that same order, so the two must change together. Nested values go through the inner type's own
 * writeToParcel and CREATOR, after a 0/1 presence flag or an element count.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import com.google.gson.annotations.SerializedName

/**
 * The JSON key "options" fills benefits and "subscriptions" fills options, so the property names
 * differ from the wire keys.
 */
data class PremiumLandingResult(
    @SerializedName("options")
    val benefits: List<Benefit> = emptyList(),

    @SerializedName("subscriptions")
    val options: List<Option> = emptyList(),
    val officialRules: String = "",

    @SerializedName("trial_block")
    val trial: Trial? = null,

    val href: String? = null,
) {

    data class Option(
        val id: Int = -1,
        val title: String = "",
        val price: Long = 0,
        val oldPrice: Long = 0,
        val priceGa: Double = 0.0,
        val currency: String = "",
        val termMonths: Int = 0,

        @SerializedName("goods_id")
        val offerId: Int = -1,
        val currentUserPremium: CurrentUserPremium? = null,
        val isTrial: Boolean = false,
        val autoRenew: Boolean = false,
        val basicSubscription: Boolean = false,

        val bestDeal: Boolean = false,
        val note: String = "",
        val subscriptionTerms: String = "",
    ) : Parcelable {

        override fun describeContents(): Int = 0

        /**
         * The write order here (id, title, price, oldPrice, priceGa, currency, termMonths,
         * offerId, premium flag, four booleans, note, subscriptionTerms) must match the argument
         * order in Creator.createFromParcel.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(id)
            out.writeString(title)
            out.writeLong(price)
            out.writeLong(oldPrice)
            out.writeDouble(priceGa)
            out.writeString(currency)
            out.writeInt(termMonths)
            out.writeInt(offerId)
            // The 0/1 flag tells the reader whether CurrentUserPremium fields follow, so a null
            // premium takes one int instead of a whole record.
            if (currentUserPremium == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                currentUserPremium.writeToParcel(out, flags)
            }
            // Booleans are stored as ints 1 or 0, and the Creator turns them back with readInt()
            // != 0.
            out.writeInt(if (isTrial) 1 else 0)
            out.writeInt(if (autoRenew) 1 else 0)
            out.writeInt(if (basicSubscription) 1 else 0)
            out.writeInt(if (bestDeal) 1 else 0)
            out.writeString(note)
            out.writeString(subscriptionTerms)
        }

        data class CurrentUserPremium(
            val premiumId: Int = -1,
            val orderId: Int = -1,
            val endDate: Date? = null,
            val status: Status? = null,
            val isTrial: Boolean = false,
            val autoRenew: Boolean = false,
        ) : Parcelable {

            enum class Status {
                /**
                 * The lowercase JSON values "active" and "unpaid" map onto these constants when
                 * Gson parses.
                 */
                @SerializedName("active")
                ACTIVE,

                @SerializedName("unpaid")
                UNPAID,
            }

            override fun describeContents(): Int = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(premiumId)
                out.writeInt(orderId)
                // A null endDate is written as a serializable null, and the Creator casts it back
                // to Date?, which keeps null.
                out.writeSerializable(endDate)
                if (status == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    // The constant's name is stored, and the Creator rebuilds it with
                    // Status.valueOf. Renaming a constant changes which names can be read back.
                    out.writeString(status.name)
                }
                out.writeInt(if (isTrial) 1 else 0)
                out.writeInt(if (autoRenew) 1 else 0)
            }

            class Creator : Parcelable.Creator<CurrentUserPremium> {
                /**
                 * Arguments are read positionally in writeToParcel order: premiumId, orderId,
                 * endDate, status flag and name, isTrial, autoRenew.
                 */
                override fun createFromParcel(parcel: Parcel) = CurrentUserPremium(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readSerializable() as Date?,
                    if (parcel.readInt() == 0) null else Status.valueOf(parcel.readString()!!),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                )

                override fun newArray(size: Int) = arrayOfNulls<CurrentUserPremium>(size)
            }

            companion object {

                @JvmField
                val CREATOR: Parcelable.Creator<CurrentUserPremium> = Creator()
            }
        }

        class Creator : Parcelable.Creator<Option> {
            override fun createFromParcel(parcel: Parcel) = Option(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else CurrentUserPremium.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
            )

            override fun newArray(size: Int) = arrayOfNulls<Option>(size)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Option> = Creator()
        }
    }

    /**
     * Benefit is flattened into five fields in a fixed order: id and then four strings.
     */
    data class Benefit(
        val id: Int = -1,
        val title: String = "",
        val description: String = "",
        val fullDescription: String = "",
        val image: String = "",
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(id)
            out.writeString(title)
            out.writeString(description)
            out.writeString(fullDescription)
            out.writeString(image)
        }

        class Creator : Parcelable.Creator<Benefit> {
            override fun createFromParcel(parcel: Parcel) = Benefit(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )

            override fun newArray(size: Int) = arrayOfNulls<Benefit>(size)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Benefit> = Creator()
        }
    }

    /**
     * Within the trial block, the JSON key "subscriptions" fills options, and the key "button"
     * fills buttonText.
     */
    data class Trial(
        val title: String = "",
        val description: String = "",

        @SerializedName("button")
        val buttonText: String = "",

        @SerializedName("subscriptions")
        val options: List<Option> = emptyList(),
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(title)
            out.writeString(description)
            out.writeString(buttonText)
            // The count is written before the items. For example, two options give 2 followed by
            // two full Option records, with no separator between them.
            out.writeInt(options.count())
            options.forEach { option -> option.writeToParcel(out, flags) }
        }

        class Creator : Parcelable.Creator<Trial> {
            override fun createFromParcel(parcel: Parcel) = Trial(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                (0 until parcel.readInt()).map { Option.CREATOR.createFromParcel(parcel) },
            )

            override fun newArray(size: Int) = arrayOfNulls<Trial>(size)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Trial> = Creator()
        }
    }
}
