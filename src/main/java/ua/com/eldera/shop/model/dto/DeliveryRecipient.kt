/*
 * Holds a delivery recipient's name, phone and default flag as a Parcelable data class. Its
 * display name switches order on a feature flag, and it is written to and read from a Parcel in
 * one fixed field order.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import app.di.FeatureFlags

data class DeliveryRecipient(
    var id: Int,
    var lastName: String,
    var firstName: String,
    var secondName: String?,
    var phone: String,
    var isDefault: Boolean = false
) : Parcelable {
    /**
     * With FeatureFlags.lastNameFirst set, "Shevchenko", "Taras" and "Hryhorovych" give
     * "Shevchenko Taras Hryhorovych". Otherwise they give "Taras Shevchenko", and trim drops the
     * trailing space when secondName is null.
     */
    override fun toString() = if (FeatureFlags.lastNameFirst) {
        "$lastName $firstName ${secondName.orEmpty()}".trim()
    } else {
        "$firstName $lastName".trim()
    }

    override fun describeContents() = 0
    /**
     * isDefault is written last as 1 or 0, and createFromParcel reads the fields in this same
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(lastName)
        dest.writeString(firstName)
        dest.writeString(secondName)
        dest.writeString(phone)
        dest.writeInt((if (isDefault) 1 else 0))
    }

    companion object CREATOR : Parcelable.Creator<DeliveryRecipient> {
        /**
         * Only secondName may be null, and any other null string throws.
         */
        override fun createFromParcel(parcel: Parcel) =
            DeliveryRecipient(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<DeliveryRecipient?> = arrayOfNulls(size)
    }
}
