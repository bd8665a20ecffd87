package ua.com.eldera.shop.ui.personalinfoedit

import ua.com.eldera.shop.model.dto.UserInfo

/**
 * Shows only the email; null result when the view is detached.
 */
private fun PersonalInfoEditPresenter.presentUserEmail(
    email: String,
    detail: UserInfo.Detail,
    notFilledDetails: ArrayList<UserInfo.Detail>
) = view?.showUserEmail(email)
