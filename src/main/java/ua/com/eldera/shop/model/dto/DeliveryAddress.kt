/*
 * Holds one delivery address as a Parcelable data class. It can print the address as one
 * comma-separated line, with or without the city, and can check that the fields needed to deliver
 * are filled. writeToParcel and CREATOR must handle the fields in the same order so that an
 * address passed through a Parcel comes back intact.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

data class DeliveryAddress(
    val id: Int = -1,
    var isMain: Boolean = false,
    var cityMdmId: String? = null,
    var cityTitle: String? = null,
    var street: String? = null,
    var streetMdmId: String? = null,
    var house: String = "",
    var flat: String = "",
    var postalCode: String? = null,
    /** The address's district and region, which the profile's address list shows on a line of their own. */
    var district: String = "",
    var region: String = ""
) : Parcelable {

    /**
     * Each part that is present gets a comma before it. For example, postal code "01001", city
     * "Kyiv", street "Main", house "5" and flat "12" with apartment "apt." give "01001, Kyiv,
     * Main, 5, apt. 12".
     */
    fun format(apartment: String = "<apartment>"): String {
        return (postalCode?.takeIf { it.isNotEmpty() }?.let { "$it, " } ?: "") +
            cityTitle +
            (street?.takeIf { it.isNotEmpty() }?.let { ", $street" } ?: "") +
            (if (house.isEmpty()) "" else ", $house") +
            (if (flat.isEmpty()) "" else ", $apartment $flat")
    }

    /**
     * Builds the same line as format but leaves out the city, and the street gets no comma before
     * it.
     */
    fun formatNoCity(apartment: String): String {
        return (postalCode?.takeIf { it.isNotEmpty() }?.let { "$it, " } ?: "") +
            (street?.takeIf { it.isNotEmpty() } ?: "") +
            (if (house.isEmpty()) "" else ", $house") +
            (if (flat.isEmpty()) "" else ", $apartment $flat")
    }

    /**
     * An address is valid when both MDM ids and the city title are set and the house is non-empty.
     * The street must also be non-empty and contain no "(" or "["; the flat and postal code are
     * optional.
     */
    fun isValid() = cityMdmId != null && cityTitle != null && streetMdmId != null &&
        !street.isNullOrEmpty() && street?.contains("(") == false &&
        street?.contains("[") == false && house.length > 0

    override fun describeContents() = 0
    /**
     * isMain is written as the int 1 or 0, because createFromParcel reads the fields back in
     * exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt((if (isMain) 1 else 0))
        dest.writeString(cityMdmId)
        dest.writeString(cityTitle)
        dest.writeString(street)
        dest.writeString(streetMdmId)
        dest.writeString(house)
        dest.writeString(flat)
        dest.writeString(postalCode)
        dest.writeString(district)
        dest.writeString(region)
    }

    companion object CREATOR : Parcelable.Creator<DeliveryAddress> {
        /**
         * Nulls in house or flat throw here, while null district and region become empty strings.
         */
        override fun createFromParcel(parcel: Parcel) = DeliveryAddress(
            parcel.readInt(), parcel.readInt() != 0, parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readString()!!, parcel.readString()!!,
            parcel.readString(), parcel.readString().orEmpty(), parcel.readString().orEmpty()
        )
        override fun newArray(size: Int): Array<DeliveryAddress?> = arrayOfNulls(size)
    }
}
