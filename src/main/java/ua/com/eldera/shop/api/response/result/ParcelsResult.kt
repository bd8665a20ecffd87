/*
 * Holds one page of parcel records from a list response: page and totalPages are stored here, and
 * the items come from BaseListResult typed to Parcel. Parcel and its nested Params and Client
 * implement Parcelable by hand. Each writeToParcel writes fields in a fixed order, and the
 * matching constructor that takes an android.os.Parcel reads them back in exactly that order, so
 * the two must always change together. Nullable numbers and optional nested objects are written as
 * an int flag (0 absent, 1 present) followed by the value only when it is present.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcelable
import java.util.Date
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.orders.Order

class ParcelsResult(val page: Int, val totalPages: Int) : BaseListResult<ParcelsResult.Parcel>() {

    /**
     * fullInfo, commission, queueInfo and queueTicket have defaults, so callers may omit them.
     * queueInfo and queueTicket are var, so they can be assigned after the object is built.
     */
    data class Parcel(val id: String,
                      val visibleId: String?,
                      val statusTitle: String,
                      val statusColor: String,
                      val description: String?,
                      val hasPaid: Boolean,
                      val deliveryPayer: String?,
                      val cost: Double,
                      val shippingCost: Double,
                      val insuranceCost: Double?,
                      val departureDate: Date?,
                      val deliveryDate: Date?,
                      val expirationDate: Date?,
                      val createdAt: Date,
                      val params: Params,
                      val sender: Client,
                      val recipient: Client,
                      val fullInfo: Boolean = false,
                      val commission: CheckoutCalculateResult.Commission? = null,
                      var queueInfo: Order.QueueInfo? = null,
                      var queueTicket: Order.QueueTicket? = null) : Parcelable {

        /**
         * Reads fields in the same sequence that writeToParcel writes them. The !! on id,
         * statusTitle and statusColor throws if those slots hold null. Booleans are stored as
         * ints, where any nonzero value means true. Each optional value first reads its flag int
         * and only reads the payload when the flag is nonzero.
         */
        constructor(source: android.os.Parcel) : this(
                source.readString()!!,
                source.readString(),
                source.readString()!!,
                source.readString()!!,
                source.readString(),
                source.readInt() != 0,
                source.readString(),
                source.readDouble(),
                source.readDouble(),
                if (source.readInt() != 0) source.readDouble() else null,
                source.readSerializable() as Date?,
                source.readSerializable() as Date?,
                source.readSerializable() as Date?,
                source.readSerializable() as Date,
                Params.CREATOR.createFromParcel(source),
                Client.CREATOR.createFromParcel(source),
                Client.CREATOR.createFromParcel(source),
                source.readInt() != 0,
                if (source.readInt() != 0) CheckoutCalculateResult.Commission.CREATOR.createFromParcel(source) else null,
                if (source.readInt() != 0) Order.QueueInfo.CREATOR.createFromParcel(source) else null,
                if (source.readInt() != 0) Order.QueueTicket.CREATOR.createFromParcel(source) else null
        )

        /**
         * Returns 0 because no field carries a file descriptor.
         */
        override fun describeContents() = 0

        override fun writeToParcel(dest: android.os.Parcel, flags: Int): Unit = with(dest) {
            writeString(id)
            writeString(visibleId)
            writeString(statusTitle)
            writeString(statusColor)
            writeString(description)
            writeInt(if (hasPaid) 1 else 0)
            writeString(deliveryPayer)
            writeDouble(cost)
            writeDouble(shippingCost)
            // The flag tells the reader whether a double follows. For example, 12.5 writes 1 and
            // then 12.5, while null writes only 0, so the constructor reads one int and skips
            // readDouble.
            if (insuranceCost == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(insuranceCost)
            }
            // All four dates go through Java serialization, which can write null, so no flag is
            // needed. The constructor casts createdAt to non-null Date and the other three to
            // Date?.
            writeSerializable(departureDate)
            writeSerializable(deliveryDate)
            writeSerializable(expirationDate)
            writeSerializable(createdAt)
            // These nested objects are non-null, so they are written inline with no presence flag.
            // The constructor reads them back with params first, then sender, then recipient.
            params.writeToParcel(this, flags)
            sender.writeToParcel(this, flags)
            recipient.writeToParcel(this, flags)
            writeInt(if (fullInfo) 1 else 0)
            if (commission == null) {
                writeInt(0)
            } else {
                writeInt(1)
                commission.writeToParcel(this, flags)
            }
            // queueInfo and queueTicket are var, so Kotlin cannot smart-cast them after the null
            // check; the ?. call is needed to compile.
            if (queueInfo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                queueInfo?.writeToParcel(this, flags)
            }
            if (queueTicket == null) {
                writeInt(0)
            } else {
                writeInt(1)
                queueTicket?.writeToParcel(this, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Parcel> = object : Parcelable.Creator<Parcel> {
                override fun createFromParcel(source: android.os.Parcel): Parcel = Parcel(source)
                override fun newArray(size: Int): Array<Parcel?> = arrayOfNulls(size)
            }
        }

        /**
         * Each of the four dimensions is independently nullable and is stored as a flag int plus
         * an optional double, in the order weight, length, width, height.
         */
        data class Params(var weight: Double?,
                          val length: Double?,
                          var width: Double?,
                          val height: Double?) : Parcelable {
            constructor(source: android.os.Parcel) : this(
                    if (source.readInt() != 0) source.readDouble() else null,
                    if (source.readInt() != 0) source.readDouble() else null,
                    if (source.readInt() != 0) source.readDouble() else null,
                    if (source.readInt() != 0) source.readDouble() else null
            )

            override fun describeContents() = 0

            /**
             * weight and width are var, so they need !! after the null check. length and height
             * are val, so they smart-cast to Double.
             */
            override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
                if (weight == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    dest.writeDouble(weight!!)
                }

                if (length == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    dest.writeDouble(length)
                }

                if (width == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    dest.writeDouble(width!!)
                }

                if (height == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    dest.writeDouble(height)
                }

            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Params> = object : Parcelable.Creator<Params> {
                    override fun createFromParcel(source: android.os.Parcel): Params = Params(source)
                    override fun newArray(size: Int): Array<Params?> = arrayOfNulls(size)
                }
            }
        }

        /**
         * Only phone is non-null; the constructor enforces this with !!. The seven strings are
         * written in declaration order with no flags, because writeString and readString carry
         * null themselves.
         */
        data class Client(val name: String?,
                          val lastName: String?,
                          val firstName: String?,
                          val middleName: String?,
                          val phone: String,
                          val address: String?,
                          val schedule: String?) : Parcelable {
            constructor(source: android.os.Parcel) : this(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString()!!,
                    source.readString(),
                    source.readString()
            )

            override fun describeContents() = 0

            override fun writeToParcel(dest: android.os.Parcel, flags: Int) = with(dest) {
                writeString(name)
                writeString(lastName)
                writeString(firstName)
                writeString(middleName)
                writeString(phone)
                writeString(address)
                writeString(schedule)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Client> = object : Parcelable.Creator<Client> {
                    override fun createFromParcel(source: android.os.Parcel): Client = Client(source)
                    override fun newArray(size: Int): Array<Client?> = arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Three string constants declared on the result class; none of the code in this class
     * references them.
     */
    companion object {
        const val SENDER = "sender"
        const val RECEIVER = "receiver"
        const val OTHER = "other"
    }
}
