/*
 * Pairs a title with a value and passes them as a Parcelable, writing both strings in order and
 * reading them back in that order through CREATOR.
 */
package ua.com.eldera.shop.model.dto.orders

import android.os.Parcel
import android.os.Parcelable

data class Value(
                val title: String,
                val value: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(value)
    }

    companion object {

        /**
         * Rating names from worst to excellent; nothing here checks value against them.
         */
        const val WORST = "worst"
        const val BAD = "bad"
        const val MIDDLE = "middle"
        const val GOOD = "good"
        const val EXCELLENT = "excellent"


        @JvmField
        val CREATOR: Parcelable.Creator<Value> = object : Parcelable.Creator<Value> {
            // Arguments run left to right, so the first read fills title; a null string throws at
            // !!.
            override fun createFromParcel(source: Parcel): Value = Value(source.readString()!!, source.readString()!!)

            override fun newArray(size: Int): Array<Value?> = arrayOfNulls(size)
        }
    }
}
