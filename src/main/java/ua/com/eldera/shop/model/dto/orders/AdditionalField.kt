/*
 * Sends a named list of Value entries through Android Parcels, and maps a Value's title to a star
 * count. writeToParcel writes the name, the count, then each entry, and CREATOR reads them back in
 * that order, so both sides must change together.
 */
package ua.com.eldera.shop.model.dto.orders

import android.os.Parcel
import android.os.Parcelable

data class AdditionalField(val name: String, val values: List<Value>) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(name)
        writeInt(values.size)
        values.forEach { it.writeToParcel(parcel, 0) }
    }

    companion object {
        const val CONVENIENCE = "vote_convenience"
        const val DELIVERY = "vote_delivery"
        const val MANAGER = "vote_manager"
        const val PAYMENT = "vote_payment"

        @JvmField
        val CREATOR = object : Parcelable.Creator<AdditionalField> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                val name = readString()
                val size = readInt()
                val values = ArrayList<Value>(size)
                // Reads exactly the count written earlier, rebuilding each entry through Value's
                // CREATOR to mirror the per-entry write.
                repeat(size) { values.add(Value.CREATOR.createFromParcel(this) as Value) }
                AdditionalField(name!!, values)
            }

            override fun newArray(size: Int) = arrayOfNulls<AdditionalField>(size)
        }
    }
}

/**
 * Maps the titles worst to excellent onto 1 to 5, so "good" gives 4. Any other title gives 0.
 */
fun Value.getNumStars() = when (title) {
    "worst" -> 1
    "bad" -> 2
    "middle" -> 3
    "good" -> 4
    "excellent" -> 5
    else -> 0
}
