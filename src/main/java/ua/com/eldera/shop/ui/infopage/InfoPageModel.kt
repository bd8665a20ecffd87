/*
 * Holds an info page's name and the page once it is loaded. Fetches the list result for a page
 * name from the API repository.
 */
package ua.com.eldera.shop.ui.infopage

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.ui.base.BaseModel

class InfoPageModel(val pageName: String, var infoPage: InfoPage?) : BaseModel() {
    suspend fun loadInfoPage(pageName: String): ApiResult<BaseListResult<InfoPage>> =
        ApiRepository.instance.getInfoPage(pageName)
}
