package ua.com.eldera.shop.ui.personalinfo

import java.util.Calendar
import java.util.TimeZone
import ua.com.eldera.shop.api.request.personal_info.DateParam
import ua.com.eldera.shop.api.request.personal_info.NamedParam
import ua.com.eldera.shop.model.dto.UserInfo

internal suspend fun PersonalInfoPresenter.onDateSet(dateInMillis: Long) {
    // The picker gives UTC midnight of the picked day, so the day is read in UTC.
    val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = dateInMillis }
    val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
    // Zero-based (January is 0) and passed on unchanged to both the record and DateParam.
    val monthOfYear = calendar.get(Calendar.MONTH)
    val year = calendar.get(Calendar.YEAR)
    executeBackground { updateDateRecords(dayOfMonth, monthOfYear, year) }
    launch { showDetails() }
    // The date goes in as the third parameter; all others keep their defaults
    launch { updateParam(namedParam = NamedParam(model.getDateName(), DateParam(dayOfMonth, monthOfYear, year))) }
}

internal fun PersonalInfoPresenter.updateDateRecords(dayOfMonth: Int, monthOfYear: Int, year: Int) {
    // With no user info or details, local records stay unchanged.
    val userInfo = model.userInfo ?: return
    val details = userInfo.details ?: return
    details.flatMap { detail ->
        return@flatMap detail.records
    }.forEach { record ->
        if (record.name.equals(model.getDateName(), true))
            // Matching ignores case, so every matching record in every detail gets this date.
            record.date = UserInfo.Detail.Record.Date(dayOfMonth, monthOfYear, year)
    }
}
