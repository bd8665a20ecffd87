/*
 * Posts a ShowEmailChangeStarted event through postEvent; the event carries no data.
 */
package ua.com.eldera.shop.ui.personal_info_edit

import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowEmailChangeStarted

internal suspend fun PersonalInfoEditViewModel.showEmailChangeStarted() {
    postEvent(ShowEmailChangeStarted())
}
