package ua.com.eldera.shop.ui.personalinfoedit

import ua.com.eldera.shop.model.dto.UserInfo

/**
 * Passes the record's value, not the whole record, with the date.
 */
private fun PersonalInfoEditPresenter.presentPendingEmail(
    record: UserInfo.Detail.Record.PendingEmail,
    date: String,
    detail: UserInfo.Detail,
    notFilledDetails: ArrayList<UserInfo.Detail>
) = view?.showPendingEmail(record.value, date)
