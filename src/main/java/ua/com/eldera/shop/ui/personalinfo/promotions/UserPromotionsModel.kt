/*
 * Holds the paging state for the user promotions list and fetches pages from ApiRepository by
 * offset.
 */
package ua.com.eldera.shop.ui.personalinfo.promotions

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.ui.base.BaseModel

class UserPromotionsModel : BaseModel() {
    /**
     * A value of -1 means no page has loaded yet. The presenter checks for it before loading.
     */
    var total: Int = -1
    val promotions: ArrayList<Promotion> = arrayListOf()

    fun isAuthorized() = isLoggedIn()

    suspend fun fetchPromotions(offset: Int): ApiResult<BaseListResult<Promotion>> {
        return ApiRepository.getInstance().getUserPromotions(offset)
    }
}
