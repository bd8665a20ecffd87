/*
 * Gathers the data access for the loyalty screen. Network calls go through ApiManager and report
 * back through the caller's ApiCallback, user info is stored through UserManager, and activation
 * is a suspend call on ApiRepository that has to run inside a coroutine.
 */
package ua.com.eldera.shop.ui.pl

import ua.com.eldera.shop.api.ApiCallback
import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.managers.ApiManager
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.model.dto.result.GetUserInfoResponse
import ua.com.eldera.shop.ui.base.BaseModel

class PLModel : BaseModel() {

    fun fetchUserInfo(apiCallback: ApiCallback<GetUserInfoResponse>) {
        ApiManager.getInstance().getUserInfo(apiCallback)
    }

    fun saveUserInfo(info: UserInfo?) =
        UserManager.getInstance().saveUserInfo(info)

    /**
     * The callback's type is left open, so the caller decides how to read the info page response.
     */
    fun fetchInfoPage(pageName: String, apiCallback: ApiCallback<*>) {
        ApiManager.getInstance().getInfoPage(pageName, apiCallback)
    }

    fun fetchLoyaltyData(callback: ApiCallback<*>) =
            ApiManager.getInstance().getLoyaltyData(callback)

    /** Activates the loyalty program of the signed-in user (the rules accepted). */
    suspend fun activateProgram() = ApiRepository.getInstance().confirmPl()
}
