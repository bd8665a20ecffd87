/*
 * Carries a review as Gson-mapped fields and lets Android pass it between components as a
 * Parcelable. writeToParcel flattens the key, the comment flag and the count-prefixed additional
 * fields in a fixed order, and CREATOR reads them back in exactly that order, so both must change
 * together.
 */
package ua.com.eldera.shop.model.dto.orders

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ShopReview(
                @SerializedName("value") var key: String,
                var comment: Boolean,
                @SerializedName("additional_fields") var additionalFields: List<AdditionalField>
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        // The flag travels as 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(if (comment) 1 else 0)
        // The count goes first so the reader knows how many records follow: two fields give the
        // int 2, then two AdditionalField records.
        dest.writeInt(additionalFields.size)
        for (i in additionalFields) i.writeToParcel(dest, 0)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ShopReview> = object : Parcelable.Creator<ShopReview> {
            override fun createFromParcel(source: Parcel): ShopReview {
                val value = source.readString()
                val comment = source.readInt() != 0
                val additionalFieldsSize = source.readInt()
                val additionalFields = ArrayList<AdditionalField>(additionalFieldsSize)
                for (i in 0 until additionalFieldsSize)
                    additionalFields.add(AdditionalField.CREATOR.createFromParcel(source))
                // If readString yields null, the !! throws instead of building a review with a
                // null key.
                return ShopReview(value!!, comment, additionalFields)
            }

            override fun newArray(size: Int): Array<ShopReview?> = arrayOfNulls(size)
        }
    }

    object MARK {
        const val DISLIKE = "dislike"
        const val MIDDLE = "middle"
        const val LIKE = "like"
    }
}
