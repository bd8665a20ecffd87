/*
 * Holds one street with its id, the mdm id of its locality, a title and its own mdm id. It
 * flattens itself into an Android Parcel and rebuilds itself from one, so both sides must keep the
 * same field order.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

data class Street(
    var id: Int = -1,
    var localityMdmId: String,
    var title: String,
    var mdmId: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(id)
            writeString(localityMdmId)
            writeString(title)
            writeString(mdmId)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Street> = object : Parcelable.Creator<Street> {

            // Reads fields back in the exact order writeToParcel wrote them. Reordering either
            // side would put values into the wrong fields.
            override fun createFromParcel(source: Parcel): Street = Street(
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )

            override fun newArray(size: Int): Array<Street?> = arrayOfNulls(size)
        }
    }
}
