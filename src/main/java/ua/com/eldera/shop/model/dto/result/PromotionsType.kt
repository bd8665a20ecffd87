/*
 * Promotion type reference, holding a numeric id, a name and a title.
 */
package ua.com.eldera.shop.model.dto.result

data class PromotionsType(
    val id: Int,
    val name: String,
    val title: String
)
