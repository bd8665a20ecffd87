/*
 * Carries a complaint reason's id and name through an Android Parcel, with writeToParcel and
 * CREATOR using the same fixed field order.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

data class ComplaintReason(val id: Int = 0,
                           val name: String = "") : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ComplaintReason> = object : Parcelable.Creator<ComplaintReason> {

            // Fields are read in the order writeToParcel wrote them; name is never null when
            // written, so the non-null assertion holds.
            override fun createFromParcel(parcel: Parcel): ComplaintReason =
                    ComplaintReason(id = parcel.readInt(),
                                    name = parcel.readString()!!)

            override fun newArray(size: Int): Array<ComplaintReason?> = arrayOfNulls(size)
        }
    }
}
