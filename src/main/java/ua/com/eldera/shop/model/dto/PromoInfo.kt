/*
 * Carries a promotion's display data and lets Android pass it between components as a
 * `Parcelable`. `writeToParcel` and `Creator.createFromParcel` must handle fields in the same
 * order: an int, two strings, two serializable dates, three strings, then a presence marker and
 * the optional redirect. Any added field must go into both methods at the same position.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class PromoInfo(
    val id: Int = 0,
    val name: String? = null,
    val title: String? = null,
    val periodStart: Date? = null,
    val periodEnd: Date? = null,
    val periodCustom: String? = null,
    val image: String? = null,
    val promoName: String? = null,
    val redirect: Content? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeString(name)
            writeString(title)
            writeSerializable(periodStart)
            writeSerializable(periodEnd)
            writeString(periodCustom)
            writeString(image)
            writeString(promoName)
            // The 0/1 marker tells the reader whether `Content` data follows, because a null
            // redirect writes nothing of its own.
            if (redirect == null) {
                writeInt(0)
            } else {
                writeInt(1)
                redirect.writeToParcel(this, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<PromoInfo> {
        override fun createFromParcel(parcel: Parcel): PromoInfo {
            // Reads back in write order; a marker of 0 yields a null redirect, otherwise
            // `Content.CREATOR` consumes the following data.
            return PromoInfo(
                id = parcel.readInt(),
                name = parcel.readString(),
                title = parcel.readString(),
                periodStart = parcel.readSerializable() as Date?,
                periodEnd = parcel.readSerializable() as Date?,
                periodCustom = parcel.readString(),
                image = parcel.readString(),
                promoName = parcel.readString(),
                redirect = if (parcel.readInt() == 0) null else Content.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<PromoInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PromoInfo> = Creator()
    }
}
