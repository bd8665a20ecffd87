/*
 * Response for promotion items fetched by parameters, built on the RetailResponseNew base.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailResponseNew
import ua.com.eldera.shop.model.dto.ConfirmAge
import ua.com.eldera.shop.model.dto.KitGroup
import ua.com.eldera.shop.model.dto.Offer

class GetPromotionItemsByParamsResponse : RetailResponseNew<GetPromotionItemsByParamsResponse.Result>() {

    /**
     * Holds the total count plus offers and kits; confirmAge stays null when absent.
     */
    data class Result(
        val total: Int = 0,
        val confirmAge: ConfirmAge? = null,
        val offers: List<Offer> = arrayListOf(),
        val kits: List<KitGroup> = arrayListOf()
    )
}
