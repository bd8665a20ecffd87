/*
 * Holds a promo-page response that Gson fills from JSON, with the JSON key "campaign" mapped onto
 * the promo property. The nested Promo and Record types can be passed through an Android Parcel:
 * each writeToParcel writes its fields in a fixed order, and the matching CREATOR reads them back
 * in that same order. Record stores its nullable offer list as a presence flag and a count, then
 * hands each Offer to Offer's own parcel methods.
 */
package ua.com.eldera.shop.api.response.result

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date
import ua.com.eldera.shop.model.dto.Configurations
import ua.com.eldera.shop.model.dto.Content
import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.Popup

data class PromoMainResult(
    val promoName: String = "",
    val href: String = "",
    @SerializedName("campaign") val promo: Promo? = null,
    val sections: List<GetPromoFiltersResult.Section>? = null,
    val records: List<Record>? = null,
    val total: Int? = 0,
    val offers: List<Offer>? = null,
    val sort: List<Configurations.Sort>? = null,
    val selected: List<CatalogResult.SelectedFilter>? = null,
    val filters: List<GetPromoFiltersResult.Filter>? = null,
    val redirect: Content? = null,
    val popups: List<Popup> = emptyList()
) {
    data class Promo(
        val name: String = "",
        val campaigns: String = "",
        val title: String = "",
        val periodStart: Date? = null,
        val periodEnd: Date? = null,
        val periodCustom: String? = null,
        val image: String? = null,
        val video: String? = null,
        val description: String? = null,
        val promoPage: String? = null,
        val hasTimer: Boolean = false,
        val timerEnd: Date? = null
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Fields must be written in exactly the order createFromParcel reads them; moving one line
         * on either side shifts every later value. Dates go through writeSerializable, which also
         * accepts null.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeString(name)
                writeString(campaigns)
                writeString(title)
                writeSerializable(periodStart)
                writeSerializable(periodEnd)
                writeString(periodCustom)
                writeString(image)
                writeString(video)
                writeString(description)
                writeString(promoPage)
                // The boolean is stored as an int, 1 or 0, and read back as true for any non-zero
                // value.
                writeInt(if (hasTimer) 1 else 0)
                writeSerializable(timerEnd)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Promo> = object : Parcelable.Creator<Promo> {
                // The non-null asserts on name, campaigns and title hold because writeToParcel
                // writes these non-null properties as real strings. A null read from a mismatched
                // parcel would throw a NullPointerException here.
                override fun createFromParcel(source: Parcel) = Promo(
                    name = source.readString()!!,
                    campaigns = source.readString()!!,
                    title = source.readString()!!,
                    periodStart = source.readSerializable() as Date?,
                    periodEnd = source.readSerializable() as Date?,
                    periodCustom = source.readString(),
                    image = source.readString(),
                    video = source.readString(),
                    description = source.readString(),
                    promoPage = source.readString(),
                    hasTimer = source.readInt() != 0,
                    timerEnd = source.readSerializable() as Date?
                )

                override fun newArray(size: Int): Array<Promo?> = arrayOfNulls(size)
            }
        }
    }

    class Record(
        val sectionId: Int = 0,
        val sectionTitle: String? = "",
        val offers: MutableList<Offer>? = mutableListOf()
    ) : Parcelable {

        override fun describeContents(): Int = 0

        /**
         * Layout: sectionId, sectionTitle, a flag (0 for a null list, 1 otherwise), then the size
         * and each offer. For example, two offers give 1, 2, then two Offer records.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeInt(sectionId)
                writeString(sectionTitle)
                if (offers == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(offers.size)
                    // Offers are written back to back with no marker between them, so the reader
                    // relies on the size it got first.
                    offers.forEach { it.writeToParcel(dest, flags) }
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Record> = object : Parcelable.Creator<Record> {
                override fun createFromParcel(source: Parcel) = Record(
                    sectionId = source.readInt(),
                    sectionTitle = source.readString(),
                    offers = if (source.readInt() == 0) {
                        null
                    } else {
                        mutableListOf<Offer>().apply {
                            // The count is read once, before the loop, and then each Offer is read
                            // from the current parcel position.
                            repeat(source.readInt()) {
                                add(Offer.CREATOR.createFromParcel(source))
                            }
                        }
                    }
                )

                override fun newArray(size: Int): Array<Record?> = arrayOfNulls(size)
            }
        }
    }
}
