/*
 * Parcelable form data for a complaint. writeToParcel emits the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order, so both methods must change
 * together. Only the two nullable ids get an extra presence int.
 */
package ua.com.eldera.shop.api.model.request

import android.os.Parcel
import android.os.Parcelable

data class ComplaintRequest(
    var offerId: Int? = null,
    var orderId: Int? = null,
    var reasonId: Int = -1,
    var userName: String = "",
    var userPhone: String? = null,
    var userEmail: String = "",
    var comment: String = ""
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ComplaintRequest> = object : Parcelable.Creator<ComplaintRequest> {

            // Each id reads its flag before its value, so offerId = 5 arrives as 1, 5, while null
            // arrives as 0 alone.
            override fun createFromParcel(parcel: Parcel): ComplaintRequest = ComplaintRequest(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<ComplaintRequest?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Nullable ints are written as a presence flag followed by the value
        val offerId = offerId
        if (offerId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(offerId)
        }
        val orderId = orderId
        if (orderId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(orderId)
        }
        out.writeInt(reasonId)
        out.writeString(userName)
        out.writeString(userPhone)
        out.writeString(userEmail)
        out.writeString(comment)
    }
}
