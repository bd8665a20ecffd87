/*
 * Carries one additional checkout field value, tied to a grouped order, across Android parcels.
 * writeToParcel writes groupedOrderId, the field, value and orderKey in that order, and the Parcel
 * constructor reads them back in that same order, so the two must change together. CREATOR
 * rebuilds instances from parcels.
 */
package ua.com.eldera.shop.screen.checkout

import android.os.Parcel
import android.os.Parcelable
import ua.com.eldera.shop.model.dto.AdditionalField

/**
 * @param groupedOrderId - group id of grouped order
 * @param [field] - parent additionalField
 * @param value - value of the field
 * */
data class AdditionalFieldItem(
    val groupedOrderId: Int,
    val field: AdditionalField,
    var value: String = "",
    val orderKey: String = "",
) : Parcelable {

    /**
     * The !! calls hold because value and orderKey are non-null Strings when written.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        AdditionalField.CREATOR.createFromParcel(source),
        source.readString()!!,
        source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(groupedOrderId)
        field.writeToParcel(dest, flags)
        writeString(value)
        writeString(orderKey)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents() = 0

    companion object {
        /**
         * Exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AdditionalFieldItem> = object : Parcelable.Creator<AdditionalFieldItem> {
            override fun createFromParcel(source: Parcel): AdditionalFieldItem = AdditionalFieldItem(source)
            override fun newArray(size: Int): Array<AdditionalFieldItem?> = arrayOfNulls(size)
        }
    }
}
