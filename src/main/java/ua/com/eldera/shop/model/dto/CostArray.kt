/*
 * Pairs a primary price with a USD price, each a nested Cost holding a raw number and its
 * formatted string parts. The outer parcel has no fields of its own: it writes both nested Costs
 * back to back, and its CREATOR reads them in that same order through the nested CREATOR.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

data class CostArray(var primary: Cost = Cost(),
                     var usd: Cost = Cost()) : Parcelable {

    override fun describeContents() = 0

    /**
     * No length or marker separates the two entries, so the reader relies only on each entry's
     * fixed four-field layout.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        primary.writeToParcel(dest, flags)
        usd.writeToParcel(dest, flags)
    }

    /**
     * Inside CostArray this nested class shadows the top-level Cost, so every Cost reference here
     * means this one.
     */
    data class Cost(var raw: Double = 0.0,
                    var decimals: String = "",
                    var unit: String = "",
                    var string: String = "0") : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeDouble(raw)
            dest.writeString(decimals)
            dest.writeString(unit)
            dest.writeString(string)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Cost> = object : Parcelable.Creator<Cost> {
                // The three strings are non-null when written, so these assertions hold for
                // parcels made by writeToParcel.
                override fun createFromParcel(parcel: Parcel) =
                        Cost(raw = parcel.readDouble(),
                             decimals = parcel.readString()!!,
                             unit = parcel.readString()!!,
                             string = parcel.readString()!!)

                override fun newArray(size: Int): Array<Cost?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<CostArray> = object : Parcelable.Creator<CostArray> {
            override fun createFromParcel(parcel: Parcel) =
                    CostArray(primary = Cost.CREATOR.createFromParcel(parcel),
                              usd = Cost.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int): Array<CostArray?> = arrayOfNulls(size)
        }
    }
}
