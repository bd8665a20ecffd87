/*
 * Holds one market chat message with its sender, status and attachments, read into Kotlin defaults
 * when fields are absent. The nested Attachment is Parcelable: writeToParcel writes its fields in
 * a fixed order, and CREATOR reads them back in that same order to rebuild it.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

data class MarketChatMessage(
    val id: Int = 0,
    val body: String = "",
    val created: Date = Date(),
    val from: String = "",
    val fromType: String = "",
    val statusTitle: String? = null,
    val attachments: List<Attachment> = listOf(),
    val chatId: Int = 0
) {
    companion object {
        const val BUYER = "buyer"
        const val SELLER = "seller"
        const val MARKET = "market"
        const val SYSTEM = "system"
    }

    data class Attachment(
        val id: Int = 0,
        val chatId: Int = 0,
        val size: Int = 0,
        val type: Type? = null,
        val title: String = "",
        val url: String = ""
    ) : Parcelable {
        enum class Type {
            /**
             * Gson maps the JSON strings "IMG", "EXCEL", "PDF" and "DOC" to these constants, so
             * IMAGE is received as "IMG".
             */
            @SerializedName("IMG") IMAGE, @SerializedName("EXCEL") EXCEL, @SerializedName(
            "PDF"
        ) PDF, @SerializedName("DOC") DOC
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeInt(chatId)
            dest.writeInt(size)
            // A flag int comes before the optional type: 0 means null with no string after it, and
            // 1 means the enum name follows; createFromParcel checks the same flag.
            if (type == null) dest.writeInt(0) else {
                dest.writeInt(1)
                dest.writeString(type.name)
            }
            dest.writeString(title)
            dest.writeString(url)
        }

        companion object CREATOR : Parcelable.Creator<Attachment> {
            /**
             * The reads mirror writeToParcel exactly, so reordering either side shifts every later
             * field; Type.valueOf throws if the stored name matches no constant.
             */
            override fun createFromParcel(parcel: Parcel) = Attachment(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else Type.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<Attachment>(size)
        }
    }
}
