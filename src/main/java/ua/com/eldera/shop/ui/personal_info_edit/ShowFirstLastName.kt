/*
 * Posts a ShowFirstLastName event built from a user title, passing the last name before the first
 * name.
 */
package ua.com.eldera.shop.ui.personal_info_edit

import ua.com.eldera.shop.model.dto.UserInfo
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowFirstLastName

internal suspend fun PersonalInfoEditViewModel.showFirstLastName(userTitle: UserInfo.Detail.Record.UserTitle) {
    postEvent(ShowFirstLastName(userTitle.lastName, userTitle.firstName))
}
