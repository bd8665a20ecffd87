/*
 * Posts the given address to the view as a ShowEmail event.
 */
package ua.com.eldera.shop.ui.personal_info_edit

import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowEmail

internal suspend fun PersonalInfoEditViewModel.showEmail(userEmail: String) {
    postEvent(ShowEmail(userEmail))
}
