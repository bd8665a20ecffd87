/*
 * Postback is a Parcelable data model with a name, a url and an optional nested Handler that
 * carries a type, first and next URLs and a daily limit. SerializedName maps the Handler's
 * snake_case JSON keys for Gson. Each class writes its fields in a fixed order, and its CREATOR
 * must read them back in that same order. The Handler is written inline inside the Postback
 * parcel, after a flag that marks whether it is present.
 */
package ua.com.eldera.shop.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Postback(
    val name: String? = null,
    val url: String? = null,
    val handler: Handler? = null

) : Parcelable {

    data class Handler(
        val type: String? = null,
        @SerializedName("first_url") val firstUrl: String? = null,
        @SerializedName("next_url") val nextUrl: String? = null,
        @SerializedName("day_limit") val dayLimit: Int = 0
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeString(type)
                writeString(firstUrl)
                writeString(nextUrl)
                writeInt(dayLimit)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Handler> = object : Parcelable.Creator<Handler> {

                // Reads type, firstUrl, nextUrl and dayLimit in the order writeToParcel writes
                // them, so changing one side without the other shifts every field.
                override fun createFromParcel(parcel: Parcel) =
                    Handler(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt())

                override fun newArray(size: Int): Array<Handler?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(name)
            writeString(url)
            // The flag lets createFromParcel tell a null handler (0) from one whose four fields
            // follow (1).
            if (handler == null) {
                writeInt(0)
            } else {
                writeInt(1)
                handler.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Postback> = object : Parcelable.Creator<Postback> {

            // Any non-zero flag makes the Handler read its fields straight from this same parcel,
            // right after the flag.
            override fun createFromParcel(parcel: Parcel) =
                Postback(parcel.readString(), parcel.readString(), if (parcel.readInt() == 0) null else Handler.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int): Array<Postback?> {
                return arrayOfNulls(size)
            }
        }
    }
}
