/*
 * Holds the detailed fields of a shop offer on top of the base Offer type, with nested value types
 * for adult-content text, documents, an expert contact, a banner, quantity pricing and a
 * promotion. All of them can be serialized with Java serialization, and AdultText and Document can
 * also go through an Android Parcel by writing their strings in a fixed order and reading them
 * back in that same order.
 */
package ua.com.eldera.shop.model.dto

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * Every parameter has a default, so an instance can be built with no arguments; preorder and
 * banner are var, so they can be changed after construction while the rest stay fixed.
 */
data class OfferInfo(
    val orderCounterText: String? = null,
    val orderCounter: Int? = null,
    val description: String? = null,
    val fullDescription: String? = null,
    val additionalText: String = "",
    val additionalTextDelivery: String = "",
    val href: String? = null,
    val otherSellersOffers: List<Offer>? = null,
    val producerName: String? = null,
    val quantityPriceData: QuantityPriceData? = null,
    val sizeId: Int = 0,
    val promotion: Promotion? = null,
    var preorder: Boolean = false,
    var banner: Banner? = null,
    val expert: Expert? = null,
    val videoPresentations: List<Video> = emptyList(),
    val documents: List<Document> = emptyList(),
    val adultText: AdultText? = null
) : Offer(), Serializable {

    data class AdultText(
        val title: String = "",
        val message: String = ""
    ) : Parcelable, Serializable {

        /**
         * The order here, title then message, must match the positional reads in createFromParcel
         * or the two values swap.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(title)
            out.writeString(message)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AdultText> = object : Parcelable.Creator<AdultText> {
                // The non-null assertions hold because writeToParcel only writes the non-nullable
                // title and message, so a Parcel written by this class never yields null here.
                override fun createFromParcel(parcel: Parcel) = AdultText(
                    parcel.readString()!!,
                    parcel.readString()!!
                )

                override fun newArray(size: Int) = arrayOfNulls<AdultText>(size)
            }
        }
    }

    data class Document(
        val url: String = "",
        val title: String = "",
        val type: String = "",
        val size: String = ""
    ) : Parcelable, Serializable {

        /**
         * createFromParcel reads these four strings back positionally, so url, title, type and
         * size must keep this exact order on both sides.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(url)
            out.writeString(title)
            out.writeString(type)
            out.writeString(size)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Document> = object : Parcelable.Creator<Document> {
                override fun createFromParcel(parcel: Parcel) = Document(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                )

                override fun newArray(size: Int) = arrayOfNulls<Document>(size)
            }
        }
    }

    class Expert(
        val phone: String = "",
        val schedule: String = ""
    ): Serializable

    /**
     * href defaults to an empty string but, unlike image, may also be set to null.
     */
    class Banner(
        val image: String = "",
        val href: String? = ""
    ): Serializable

    data class QuantityPriceData(
        val piecesCount: Double = 0.0,
        val piecesCountForRecalculation: Double = 0.0,
        val piecesCountUnit: String? = null
    ) : Serializable

    class Promotion(
        val id: Int? = null,
        val title: String = "",
        val name: String? = null
    ): Serializable
}
