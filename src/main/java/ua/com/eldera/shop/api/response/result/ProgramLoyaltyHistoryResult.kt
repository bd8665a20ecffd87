/*
 * Holds loyalty-program history as a list result of activity records, plus a pagination total and
 * a page count. Each record carries bonus amounts, dates and a link to an order or offer through
 * entityMethod and entityId. Records can be passed through Android Parcels. createFromParcel reads
 * the fields in exactly the order writeToParcel writes them.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date
import ua.com.eldera.shop.api.response.BaseListResult

class ProgramLoyaltyHistoryResult(
    val pagination: Pagination,
    val totalPages: Int,
) : BaseListResult<ProgramLoyaltyHistoryResult.ProgramLoyaltyActivityRecord>() {

    class Pagination(
        val total: Int,
    )

    data class ProgramLoyaltyActivityRecord(
        val activeBonus: Int = 0,
        val date: Date = Date(),
        val description: String = "",
        val entityId: String = "",
        val entityMethod: EntityMethod = EntityMethod.NONE,
        val image: String? = "",
        val inactiveBonus: Int = 0,
        val paidBonus: Int = 0,
        val title: String = "",
        val type: Int = 0,
        val activeFrom: Date? = null,
        val activeTo: Date? = null
    ) : Parcelable {

        /**
         * Gson maps the JSON strings "Orders", "Offers" and an empty string to these constants.
         * Parcels store the Kotlin constant name, such as ORDERS, not the JSON value, so valueOf
         * can restore it.
         */
        enum class EntityMethod {
            @SerializedName("Orders") ORDERS,
            @SerializedName("Offers") OFFERS,
            @SerializedName("") NONE;
        }

        fun isOffer() = entityMethod == EntityMethod.OFFERS
        fun isOrder() = entityMethod == EntityMethod.ORDERS

        /**
         * The write order must match createFromParcel field for field. Dates go through
         * writeSerializable, which lets the nullable activeFrom and activeTo be written as null.
         * writeString likewise accepts a null image.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(activeBonus)
            dest.writeSerializable(date)
            dest.writeString(description)
            dest.writeString(entityId)
            dest.writeString(entityMethod.name)
            dest.writeString(image)
            dest.writeInt(inactiveBonus)
            dest.writeInt(paidBonus)
            dest.writeString(title)
            dest.writeInt(type)
            dest.writeSerializable(activeFrom)
            dest.writeSerializable(activeTo)
        }

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<ProgramLoyaltyActivityRecord> {
            /**
             * The non-null string fields are read with !!, so a parcel holding null in one of
             * those slots throws here. Nullable image and the two optional dates are read without
             * that check.
             */
            override fun createFromParcel(parcel: Parcel) = ProgramLoyaltyActivityRecord(
                parcel.readInt(),
                parcel.readSerializable() as Date,
                parcel.readString()!!,
                parcel.readString()!!,
                EntityMethod.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?
            )

            override fun newArray(size: Int) = arrayOfNulls<ProgramLoyaltyActivityRecord?>(size)
        }
    }
}
