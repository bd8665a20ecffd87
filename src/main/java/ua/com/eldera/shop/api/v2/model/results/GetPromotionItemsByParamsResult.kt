/*
 * Holds one page of promotion items: a total count, optional age confirmation, and offer and kit
 * lists that default to empty.
 */
package ua.com.eldera.shop.api.v2.model.results

import ua.com.eldera.shop.model.dto.ConfirmAge
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer

class GetPromotionItemsByParamsResult(
    val total: Int = 0,
    val confirmAge: ConfirmAge? = null,
    val offers: List<Offer> = ArrayList(),
    val kits: List<KitGroup> = ArrayList()
)
