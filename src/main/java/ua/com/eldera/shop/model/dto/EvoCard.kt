/*
 * Holds a saved payment card and passes it between Android components through hand-written Parcel
 * code. writeToParcel writes the seven fields in declaration order, and Creator reads them back in
 * that same order, so the two must change together. Gson fills isDefault from the
 * is_withdrawal_default key.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EvoCard(
    val evoCardId: String? = null,
    val token: String = "",
    val mask: String = "",
    var expiresAt: String = "",
    val paymentSystem: String? = null,
    val bankTitle: String? = null,
    @field:SerializedName("is_withdrawal_default") var isDefault: Boolean = false
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(evoCardId)
        dest.writeString(token)
        dest.writeString(mask)
        dest.writeString(expiresAt)
        dest.writeString(paymentSystem)
        dest.writeString(bankTitle)
        // The flag is written as the int 1 or 0, and read back as true for any nonzero value.
        dest.writeInt((if (isDefault) 1 else 0))
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null paymentSystem makes this return false, as does the isVisa check below.
     */
    fun isMastercard() = paymentSystem.equals("mastercard", ignoreCase = true)
    fun isVisa() = paymentSystem.equals("visa", ignoreCase = true)

    class Creator : Parcelable.Creator<EvoCard> {
        override fun createFromParcel(source: Parcel): EvoCard {
            // Fields are read in write order, and the !! on token, mask and expiresAt throws if a
            // null string arrives there.
            return EvoCard(
                source.readString(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString(),
                source.readString(),
                source.readInt() != 0
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<EvoCard>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EvoCard> = Creator()
    }
}
