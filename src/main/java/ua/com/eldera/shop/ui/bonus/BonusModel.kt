/*
 * Gives the bonus presenter suspend wrappers over the ApiRepository singleton and UserManager.
 * Each fetch returns the repository's ApiResult unchanged, and saveUserInfo hands user data to
 * UserManager for storage.
 */
package ua.com.eldera.shop.ui.bonus

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.response.BaseListResult
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.ui.base.BaseModel

class BonusModel : BaseModel() {

    suspend fun fetchUserInfo(): ApiResult<BaseListResult<UserInfo>> {
        return ApiRepository.getInstance().getUserInfo()
    }

    /**
     * The confirmPl result is returned as an untyped ApiResult.
     */
    suspend fun fetchBonusStatus(): ApiResult<Any?> {
        return ApiRepository.getInstance().confirmPl()
    }

    suspend fun fetchInfoPage(code: String): ApiResult<InfoPage> {
        return ApiRepository.getInstance().infoPages(code)
    }

    suspend fun saveUserInfo(userInfo: UserInfo) {
        UserManager.getInstance().saveUserInfo(userInfo)
    }
}
