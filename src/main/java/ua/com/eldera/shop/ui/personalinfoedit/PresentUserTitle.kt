package ua.com.eldera.shop.ui.personalinfoedit

import ua.com.eldera.shop.model.dto.UserInfo

/**
 * Only the record's names reach the view, last name first.
 */
private fun PersonalInfoEditPresenter.presentUserTitle(
    record: UserInfo.Detail.Record.UserTitle,
    detail: UserInfo.Detail,
    notFilledDetails: ArrayList<UserInfo.Detail>
) = view?.showUserName(record.lastName, record.firstName)
