package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.model.dto.Offer

/**
 * The options an offer's group varies by (size, colour, …): each value names the offers that have
 * it, and an alternative option where the value is not available in the current combination.
 */
class OfferOptionsResult(
    val options: List<Option> = emptyList()
) {
    class Option(
        val id: Int = 0,
        val title: String = "",
        val values: List<Value> = emptyList()
    ) {
        class Value(
            val id: Int = 0,
            val title: String = "",
            val order: Int = 0,
            val selected: Boolean = false,
            val color: String? = null,
            val image: String? = null,
            val offers: List<Offer>? = null,
            val alternative: Option? = null
        )
    }
}
