/*
 * Describes one size field of a fit profile form: its title, current value, display order, type,
 * unit, allowed range, input pattern with its description, an optional suited range and whether
 * the field is required. Android passes it through a Parcel, so writeToParcel and CREATOR must
 * keep the same field order, and each nullable double is preceded by a presence flag.
 */
package ua.com.eldera.shop.model.dto.fit_size

import android.os.Parcel
import android.os.Parcelable

data class FitProfileFormSize(
    val id: Int,
    val title: String,
    val value: String,
    val order: Int,
    val type: String,
    val unit: String?,
    val min: Double,
    val max: Double,
    val pattern: String,
    val patternDescription: String,
    val suitedMin: Double?,
    val suitedMax: Double?,
    val required: Boolean
) : Parcelable {
    companion object {
        const val ID_WAIST = 3
        const val ID_BUST = 2
        const val ID_HIP = 4
        const val TYPE_NUMERIC = "numeric"

        @JvmField
        val CREATOR: Parcelable.Creator<FitProfileFormSize> = object : Parcelable.Creator<FitProfileFormSize> {
            override fun createFromParcel(source: Parcel): FitProfileFormSize = FitProfileFormSize(
                id = source.readInt(),
                title = source.readString()!!,
                value = source.readString()!!,
                order = source.readInt(),
                type = source.readString()!!,
                unit = source.readString(),
                min = source.readDouble(),
                max = source.readDouble(),
                pattern = source.readString()!!,
                patternDescription = source.readString()!!,
                suitedMin = if (source.readInt() != 0) source.readDouble() else null,
                suitedMax = if (source.readInt() != 0) source.readDouble() else null,
                required = source.readInt() != 0
            )

            override fun newArray(size: Int): Array<FitProfileFormSize?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(value)
        dest.writeInt(order)
        dest.writeString(type)
        // The unit may be null, which writeString records, so readString can return it; the other
        // strings are read with !! because they are non-null.
        dest.writeString(unit)
        dest.writeDouble(min)
        dest.writeDouble(max)
        dest.writeString(pattern)
        dest.writeString(patternDescription)
        dest.apply {
            // Each nullable double is written as a flag and then the value, or as the flag alone.
            // For example, a null suitedMin writes only 0, while 2.5 writes 1 followed by 2.5.
            if (suitedMin == null) writeInt(0) else {
                writeInt(1)
                writeDouble(suitedMin)
            }
            if (suitedMax == null) writeInt(0) else {
                writeInt(1)
                writeDouble(suitedMax)
            }
            writeInt(if (required) 1 else 0)
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class SizeParamType
}
