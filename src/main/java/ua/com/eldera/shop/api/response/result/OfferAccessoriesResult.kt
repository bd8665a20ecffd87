package ua.com.eldera.shop.api.response.result

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

import ua.com.eldera.shop.model.dto.Offer

/**
 * The top-level offers and sections default to empty lists; each Section also holds its own
 * offers.
 */
data class OfferAccessoriesResult(
    @SerializedName("all") val offers: List<Offer> = emptyList(),
    @SerializedName("records") val sections: List<Section> = emptyList()
) {
    // Offers are not written to the parcel; they come back as an empty list.
    @Parcelize
    data class Section(
        val sectionId: Int = 0,
        val title: String = "",
        @IgnoredOnParcel val offers: List<Offer> = emptyList()
    ) : Parcelable
}
