/*
 * Holds the promotions gathered so far and the server's total, where -1 means nothing has loaded
 * yet, and fetches one page at an offset.
 */
package ua.com.eldera.shop.screen.personal_info.promotions

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.ui.base.BaseModel

class UserPromotionsModel : BaseModel() {
    val promotions = arrayListOf<Promotion>()
    var total = -1

    suspend fun fetchPromotions(offset: Int) = ApiRepository.getInstance().userPromotions(offset)
}
