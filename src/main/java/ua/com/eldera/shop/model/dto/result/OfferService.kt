/*
 * Serializable add-on service of an offer with its selectable options, each carrying a CostArray
 * cost and its own offerId.
 */
package ua.com.eldera.shop.model.dto.result

import java.io.Serializable

import ua.com.eldera.shop.model.dto.CostArray

data class OfferService(
        val id: Int = 0,
        val title: String = "",
        val description: String? = null,
        val allowSelectQuantity: Boolean = false,
        val items: List<Option> = emptyList()
) : Serializable {

    // Copies this service with other options; a null list keeps the current ones.
    fun copy(newItems: List<Option>? = null): OfferService =
            OfferService(id, title, description, allowSelectQuantity, newItems ?: items)

    /**
     * Option fields have no defaults, so every value must be given when one is built.
     */
    data class Option(
            val id: Int,
            val title: String,
            val cost: CostArray,
            val image: String?,
            val offerId: Int,
            val description: String?
    ) : Serializable
}
