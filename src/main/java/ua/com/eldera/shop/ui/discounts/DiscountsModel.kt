/*
 * Holds the promos loaded so far and the server's total count, where -1 means no page has loaded
 * yet, and fetches one page at a given offset.
 */
package ua.com.eldera.shop.ui.discounts

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.PromoInfo
import ua.com.eldera.shop.ui.base.BaseModel

class DiscountsModel : BaseModel() {

    val promos = ArrayList<PromoInfo>()
    var total: Int = -1

    suspend fun loadPromos(offset: Int): ApiResult<BaseListResult<PromoInfo>> =
        ApiRepository.getInstance().fetchPromos(offset)
}
