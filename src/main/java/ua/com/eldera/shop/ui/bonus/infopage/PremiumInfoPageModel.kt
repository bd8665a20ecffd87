/*
 * Holds the premium info page once stored, gives the current user from UserManager, and fetches an
 * info page by name through ApiRepository.
 */
package ua.com.eldera.shop.ui.bonus.infopage

import ua.com.eldera.shop.api.ApiRepository
import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.manager.UserManager
import ua.com.eldera.shop.model.User
import ua.com.eldera.shop.model.dto.InfoPage
import ua.com.eldera.shop.ui.base.BaseModel

class PremiumInfoPageModel : BaseModel() {

    var infoPage: InfoPage? = null

    /** The signed-in user's profile, which says whether premium is theirs. */
    fun getProfile(): User = UserManager.instance.user

    suspend fun loadInfoPage(pageName: String): ApiResult<InfoPage> = ApiRepository.getInstance().infoPages(pageName)
}
