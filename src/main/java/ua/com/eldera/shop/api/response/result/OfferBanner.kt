/*
 * Holds an offer banner built from content, an image, or a nested Constructor describing text,
 * colours and an image; every field has a default.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.model.dto.Content

data class OfferBanner(
    val content: Content? = null,
    val image: String? = null,
    val constructor: Constructor? = null
) {

    data class Constructor(
        val text: String = "",
        val textPosition: String = TEXT_POSITION_LEFT,
        val colorText: String? = null,
        val colorBackground: String? = null,
        val image: String? = null
    ) {

        companion object {
            /**
             * textPosition starts as TEXT_POSITION_LEFT when no value is passed;
             * TEXT_POSITION_CENTER is the other named value.
             */
            const val TEXT_POSITION_CENTER = "center"
            const val TEXT_POSITION_LEFT = "left"
        }
    }
}
