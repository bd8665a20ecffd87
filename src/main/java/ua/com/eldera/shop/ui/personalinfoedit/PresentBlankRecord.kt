package ua.com.eldera.shop.ui.personalinfoedit

import ua.com.eldera.shop.model.dto.UserInfo

/**
 * With no view attached this is a no-op returning null.
 */
private fun PersonalInfoEditPresenter.presentBlankRecord(
    detail: UserInfo.Detail,
    notFilledDetails: ArrayList<UserInfo.Detail>
) = view?.showBlankRecord()
