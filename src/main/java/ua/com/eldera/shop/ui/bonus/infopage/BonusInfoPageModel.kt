/*
 * Holds the data calls behind the bonus info page: each suspend function forwards to the
 * ApiRepository or UserManager singleton and returns its result unchanged, while pageName and
 * infoPage hold screen state.
 */
package ua.com.eldera.shop.ui.bonus.infopage

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.ui.base.BaseModel

class BonusInfoPageModel : BaseModel() {
    suspend fun loadInfoPage(name: String): ApiResult<InfoPage> = ApiRepository.getInstance().infoPages(name)


    /**
     * lateinit: reading it before it is assigned throws, so it must be set before any use.
     */
    lateinit var pageName: String

    var infoPage: InfoPage? = null
        private set

    suspend fun updateUserInfo(info: UserInfo) {
        UserManager.getInstance().updateUserInfo(info)
    }

    suspend fun loadBonusData(): ApiResult<*> = ApiRepository.getInstance().confirmPl()

    suspend fun loadUserInfoList(): ApiResult<BaseListResult<UserInfo>> = ApiRepository.getInstance().getUserInfo()
}
