/*
 * Holds the bonus amounts applied at checkout and makes them Parcelable so they can travel between
 * Android components. The parcel is written and read field by field in the order collected,
 * instant, amount, type.
 */
package ua.com.eldera.shop.model

import android.os.Parcel
import android.os.Parcelable

data class CheckoutBonus(
    var collected: Int = 0,
    var instant : Int = 0,
    var amount: Int = 0,
    var type: String? = null) : Parcelable {

    fun isFlashBonus(): Boolean {
        // The constant is on the left, so a null type returns false instead of throwing.
        return BONUS_INSTANT == type
    }

    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(collected)
        out.writeInt(instant)
        out.writeInt(amount)
        out.writeString(type)
    }

    companion object {
        const val BONUS_COLLECTED = "collected_bonuses"
        const val BONUS_INSTANT = "instant_bonuses"
        @JvmField val CREATOR: Parcelable.Creator<CheckoutBonus> = object : Parcelable.Creator<CheckoutBonus> {
            // Reads in the same order that writeToParcel writes; reordering either side would swap
            // the values.
            override fun createFromParcel(parcel: Parcel) = CheckoutBonus(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString())
            override fun newArray(size: Int) = arrayOfNulls<CheckoutBonus>(size)
        }
    }
}
