/*
 * Keeps the page name and the loaded InfoPage for the presenter and forwards requests to the API
 * singletons. One page by name or the full page list is loaded through ApiManager callbacks, and
 * activation runs as a suspend ApiRepository call.
 */
package ua.com.eldera.shop.ui.pl.info.page

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.ui.base.BaseModel

class PLInfoPageModel : BaseModel() {

    lateinit var pageName: String
    var infoPage: InfoPage? = null

    fun loadInfoPage(pageName: String, apiCallback: ApiCallback<*>) {
        ApiManager.getInstance().getInfoPage(pageName, apiCallback)
    }

    fun loadInfoPages(callback: ApiCallback<*>) {
        ApiManager.getInstance().getInfoPages(callback)
    }

    /** Activates the loyalty program of the signed-in user (the rules accepted). */
    suspend fun activateProgram() = ApiRepository.getInstance().confirmPl()
}
