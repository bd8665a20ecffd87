/*
 * Models a server response for comparing offers. Gson fills the offers from "products" and the
 * characteristic groups from "option_groups", both defaulting to empty lists. Characteristics and
 * their options are written to an Android Parcel by hand: title, then option count, then each
 * option's fields inline. The creators read them back in exactly that order, so writer and reader
 * must change together.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import ua.com.eldera.shop.model.dto.Offer

data class CompareOffersResult(
        val href: String,
        @SerializedName("products") val offers: List<Offer> = emptyList(),
        @SerializedName("option_groups") val characteristics: List<Characteristic> = emptyList()) {

    data class Characteristic(
            val title: String = "",
            val options: List<Option>) : Parcelable {

        data class Option(
                val title: String?,
                val same: Boolean,
                val values: List<String>) : Parcelable {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(title)
                // Stored as 1 or 0; reading treats any nonzero int as true.
                parcel.writeInt(if (same) 1 else 0)
                parcel.writeStringList(values)
            }

            override fun describeContents() = 0

            class Creator : Parcelable.Creator<Option> {
                override fun createFromParcel(parcel: Parcel) = Option(
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.createStringArrayList()!!)

                override fun newArray(size: Int) = arrayOfNulls<Option?>(size)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Option> = Creator()
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            // Size first, then each option written inline
            parcel.writeInt(options.size)
            for (option in options) {
                option.writeToParcel(parcel, flags)
            }
        }

        override fun describeContents() = 0

        class Creator : Parcelable.Creator<Characteristic> {
            override fun createFromParcel(parcel: Parcel): Characteristic {
                // The title is non-null when written, so the !! holds for parcels produced by
                // writeToParcel.
                val title = parcel.readString()!!
                val size = parcel.readInt()
                // Capacity is preset from the count written before the options.
                val options = ArrayList<Option>(size)
                var i = 0
                while (i != size) {
                    // Each call consumes exactly the three fields one Option wrote, leaving the
                    // parcel at the next option.
                    options.add(Option.CREATOR.createFromParcel(parcel))
                    i++
                }
                return Characteristic(title, options)
            }

            override fun newArray(size: Int) = arrayOfNulls<Characteristic?>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Characteristic> = Creator()
        }
    }
}
