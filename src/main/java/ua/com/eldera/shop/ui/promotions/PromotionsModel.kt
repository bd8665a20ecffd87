/*
 * Holds the promotions screen's state (loaded promotions, their total, filter options, checked and
 * expanded filters and a producer query) and wraps the two API calls for filters and for pages of
 * promotions.
 */
package ua.com.eldera.shop.ui.promotions

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.api.response.result.GetPromotionsFiltersResult
import ua.com.eldera.shop.model.dto.Promotion
import ua.com.eldera.shop.ui.base.BaseModel

class PromotionsModel : BaseModel() {

    /**
     * Starts at -1, a value no real count takes.
     */
    var total: Int = -1
    val promotions: MutableList<Promotion> = ArrayList()

    var types = ArrayList<GetPromotionsFiltersResult.Type>()
    var sections = ArrayList<GetPromotionsFiltersResult.Section>()
    var producers = ArrayList<GetPromotionsFiltersResult.Producer>()

    //PromotionFilter

    val checkedFilters = HashMap<String, ArrayList<String>>()

    val expandedFilters = HashMap<String, Boolean>()
    var queryProducer = ""

    suspend fun loadFilters(requestParams: Map<String, List<String>>)
            : ApiResult<GetPromotionsFiltersResult>  {

        return ApiRepository.getInstance().getPromotionsFilters(requestParams)
    }

    suspend fun loadPromotions(requestParams: Map<String, List<String>>,
                                         loadedPages: Int)
            : ApiResult<BaseListResult<Promotion>> {

        // page size is 36
        return ApiRepository.getInstance().
                getPromotions(requestParams, loadedPages, 36)
    }
}
