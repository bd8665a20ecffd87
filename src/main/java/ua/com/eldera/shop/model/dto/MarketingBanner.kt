/*
 * Describes a marketing banner with a display window, display frequency, sort order and optional
 * timer and images. isTest and isTimeToShow derive flags from status and the current clock. The
 * banner is Parcelable: writeToParcel writes every field in constructor order, and Creator,
 * exposed through the static CREATOR field, reads them back positionally.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class MarketingBanner(
    val id: Int = 0,
    val title: String = "",
    val status: String = "",
    val dateStart: Date,
    val dateEnd: Date,
    val displayFrequency: Long,
    val order: Int,
    val type: String?,
    val entity: String?,
    val image: String? = null,
    val timer: Date? = null,
    val timerColor: String? = null,
    val imageHorizontal: String? = null,
    val imageVertical: String? = null
) : Parcelable {

    fun isTest(): Boolean {
        return status == "test"
    }

    /**
     * The bounds are exclusive: at exactly dateStart or dateEnd both comparisons cannot hold, so
     * the result is false.
     */
    fun isTimeToShow(): Boolean {
        val now = Date()
        return now.after(dateStart) && now.before(dateEnd)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the positional arguments in Creator.createFromParcel. Dates go
     * through writeSerializable, and nullable strings such as type and image may be written as
     * null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(status)
        dest.writeSerializable(dateStart)
        dest.writeSerializable(dateEnd)
        dest.writeLong(displayFrequency)

        dest.writeInt(order)

        dest.writeString(type)
        dest.writeString(entity)

        dest.writeString(image)

        // timer may be null; readSerializable then returns null, which the Date? cast in Creator
        // accepts.
        dest.writeSerializable(timer)
        dest.writeString(timerColor)

        dest.writeString(imageHorizontal)
        dest.writeString(imageVertical)
    }

    class Creator : Parcelable.Creator<MarketingBanner> {
        override fun createFromParcel(parcel: Parcel): MarketingBanner {
            // Arguments follow constructor order; dateStart and dateEnd are cast to non-null Date,
            // so a null in either would throw here.
            return MarketingBanner(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readSerializable() as Date,
                parcel.readSerializable() as Date,
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as Date?,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MarketingBanner?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR = Creator()
    }
}
