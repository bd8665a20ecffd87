/*
 * Producer reference for promotions, holding a numeric id and a display title.
 */
package ua.com.eldera.shop.model.dto.result

data class PromotionsProducer(
    val id: Int,
    val title: String
)
