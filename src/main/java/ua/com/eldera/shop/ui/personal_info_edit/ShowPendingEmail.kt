/*
 * Posts a ShowPendingEmail event carrying the pending email's value and the given date string,
 * which is passed through without formatting.
 */
package ua.com.eldera.shop.ui.personal_info_edit

import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowPendingEmail

internal suspend fun PersonalInfoEditViewModel.showPendingEmail(
    pendingEmail: UserInfo.Detail.Record.PendingEmail,
    date: String,
) {
    postEvent(ShowPendingEmail(pendingEmail.value, date))
}
