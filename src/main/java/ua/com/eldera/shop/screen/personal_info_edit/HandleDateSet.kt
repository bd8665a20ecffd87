/*
 * Writes a picked date into the user-info record whose name matches dateParamName, ignoring case.
 * It returns silently if the user info, the details or the record is missing.
 */
package ua.com.eldera.shop.screen.personal_info_edit

import ua.com.eldera.shop.model.dto.UserInfo

suspend fun PersonalInfoEditViewModel.handleDateSet(dayOfMonth: Int, monthOfYear: Int, year: Int) {
    val userInfo = userInfo ?: return
    val details = userInfo.details ?: return
    val records = details.mapNotNull(UserInfo.Detail::records).flatten()
    // The record being edited is found by its parameter name
    val record = records.firstOrNull { it.name.equals(dateParamName, true) } ?: return

    // The record is changed in place, and no event is emitted.
    record.date = UserInfo.Detail.Record.Date(dayOfMonth, monthOfYear, year)
}
