/*
 * Emits an event that carries the user title's last and first name, in that order.
 */
package ua.com.eldera.shop.screen.personal_info_edit

import ua.com.eldera.shop.model.dto.UserInfo

suspend fun PersonalInfoEditViewModel.showFirstLastName(userTitle: UserInfo.Detail.Record.UserTitle) {
    events.value = PersonalInfoEditViewModel.ShowFirstLastName(userTitle.lastName, userTitle.firstName)
}
