/*
 * Posts a ShowPendingEmail event carrying the pending email's value and the given date to events.
 */
package ua.com.eldera.shop.screen.personal_info_edit

import ua.com.eldera.shop.model.dto.UserInfo

internal fun PersonalInfoEditViewModel.postShowPendingEmail(
    email: UserInfo.Detail.Record.PendingEmail,
    date: String
) = events.setValue(PersonalInfoEditViewModel.ShowPendingEmail(email.value, date))
