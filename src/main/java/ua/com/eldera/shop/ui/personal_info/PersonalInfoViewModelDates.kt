package ua.com.eldera.shop.ui.personal_info

import ua.com.eldera.shop.model.dto.UserInfo

/** Sets the picked date on every record whose name matches the date field. */
internal suspend fun PersonalInfoViewModel.updateRecordDates(dayOfMonth: Int, monthOfYear: Int, year: Int) {
    // Does nothing without a user or details. Names match case-insensitively, and each matching
    // record in any detail gets its own new Date.
    getUserInfo()?.let { user ->
        user.details?.let { details ->
            details
                .flatMap { detail -> detail.records }
                .filter { record -> record.name.equals(getDateParamName(), ignoreCase = true) }
                .forEach { record -> record.date = UserInfo.Detail.Record.Date(dayOfMonth, monthOfYear, year) }
        }
    }
}
