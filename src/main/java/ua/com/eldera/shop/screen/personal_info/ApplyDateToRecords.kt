/*
 * Sets the given date on each record, across all user details, whose name equals the pending date
 * name ignoring case; it returns early when user info or its details are null.
 */
package ua.com.eldera.shop.screen.personal_info

import ua.com.eldera.shop.model.dto.UserInfo

suspend fun PersonalInfoViewModel.applyDateToRecords(dayOfTheMonth: Int, monthOfTheYear: Int, year: Int) {
    val userInfo = getUserInfo() ?: return
    val userDetail = userInfo.details ?: return
    val records = mutableListOf<UserInfo.Detail.Record>()
    userDetail.forEach {
        records += it.records
    }
    records.forEach {
        if (it.name.equals(getPendingDateName(), true)) {
            it.date = UserInfo.Detail.Record.Date(dayOfTheMonth, monthOfTheYear, year)
        }
    }
}
