package ua.com.eldera.shop.ui.personalinfoedit

import ua.com.eldera.shop.model.dto.UserInfo

/**
 * Safe-call on view: nothing happens and null returns when detached.
 */
private fun PersonalInfoEditPresenter.presentUnfilledRecord(
    detail: UserInfo.Detail,
    notFilledDetails: ArrayList<UserInfo.Detail>
) = view?.showUnfilledRecord()
