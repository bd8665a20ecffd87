package ua.com.eldera.shop.ui.personalinfoedit

import ua.com.eldera.shop.api.ApiResult
import ua.com.eldera.shop.api.model.params.UserTitleParam

private suspend fun PersonalInfoEditPresenter.updateUserTitle(userTitle: Pair<String, String>, model: PersonalInfoEditModel) {
    val params = UserTitleParam(userTitle.first, userTitle.second)
    val result = model.updateUserTitle(params)
    // Only ApiResult.Success reaches applyUserDetails; other results are not handled here.
    if (result is ApiResult.Success) {
        applyUserDetails(result.data)
    }
}
