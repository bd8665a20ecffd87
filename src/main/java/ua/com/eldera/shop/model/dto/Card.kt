/*
 * Holds a saved payment card and passes it as a Parcelable. The brand checks compare type without
 * regard to case, so a null type matches neither brand.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

data class Card(
    val id: String = "",
    val mask: String = "",
    val type: String? = null,
    val lastUsed: Boolean = false
) : Parcelable {

    var expiresAt: String? = null

    val isMastercard: Boolean get() = type.equals("mastercard", ignoreCase = true)

    val isVisa: Boolean get() = type.equals("visa", ignoreCase = true)

    override fun describeContents(): Int = 0

    /**
     * The write order here must match the constructor argument order in createFromParcel; lastUsed
     * travels as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(mask)
        writeString(type)
        writeInt(if (lastUsed) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Card> {

        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            Card(readString()!!, readString()!!, readString(), readInt() != 0)
        }

        override fun newArray(size: Int): Array<Card?> = arrayOfNulls(size)
    }
}
