/*
 * Promotions section reference, holding a numeric id, a name and a title.
 */
package ua.com.eldera.shop.model.dto.result

data class PromotionsSection(
    val id: Int,
    val name: String,
    val title: String
)
