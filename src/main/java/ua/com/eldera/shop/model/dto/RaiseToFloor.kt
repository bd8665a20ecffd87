/*
 * Describes lifting to a floor (floor number, lift flag, optional availability) and parcels it as
 * ints only. Booleans become 1 or 0, and the nullable one is preceded by a presence marker.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable

data class RaiseToFloor(
    var floor: Int = 1,
    var lift: Boolean = false,
    var available: Boolean? = null
): Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(floor)
        writeInt(if (lift) 1 else 0)
        // A marker of 0 means null and nothing more is written; 1 means a value int follows.
        if (available == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (available!!) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<RaiseToFloor> {
        override fun createFromParcel(parcel: Parcel): RaiseToFloor {
            // Arguments evaluate left to right, so the reads follow the write order; for example,
            // ints 3, 1, 1, 0 give floor 3, lift true, available false.
            return RaiseToFloor(parcel.readInt(), parcel.readInt() != 0, if (parcel.readInt() == 0) null else parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<RaiseToFloor?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RaiseToFloor> = Creator()
    }
}
