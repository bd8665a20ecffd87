/*
 * Carries the promotion items that match the requested parameters: a total count, optional age
 * confirmation, and offer and kit lists that start empty and can be changed.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.model.dto.ConfirmAge
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer

class GetPromotionItemsByParamsResult(
    val total: Int = 0,
    val confirmAge: ConfirmAge? = null,
    val offers: MutableList<Offer> = mutableListOf(),
    val kits: MutableList<KitGroup> = mutableListOf()
)
