package ua.com.eldera.shop.model.dto

import android.os.Parcelable

import h3.ApiFieldName
import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes only primary-constructor properties; body properties are lost when parceled.
 */
@Parcelize
data class Offer(
    val title: String,
    var image: String?
) : Parcelable {

    /**
     * The empty companion lets extensions be declared on Offer.Companion and called as Offer.name.
     */
    companion object

    @Parcelize
    data class GroupVariant(
        val title: String = "",
        val name: String = "",
        val blockType: String = "",
        val variants: List<Variant>? = null
    ) : Parcelable {

        companion object {
            const val TYPE_BLOCK = "block"
            const val TYPE_COLOR = "color"
        }

        @Parcelize
        data class Variant(
            val offerId: Int = 0,
            val varDetailsId: Int = 0,
            val color: String = "",
            val value: String = "",
            val name: String = "",
            val image: String? = "",
            val selected: Boolean = false
        ) : Parcelable
    }

    @Parcelize
    data class Labels(
        val tag: Tag? = null,
        val specialPrice: SpecialPrice? = null,
        val primary: List<Label>? = null,
        val characteristics: List<Label> = emptyList(),
        @ApiFieldName("promotion") val features: List<Label> = emptyList(),
        @ApiFieldName("loyalty") val loyalty: List<Label> = emptyList()
    ) : Parcelable
}
