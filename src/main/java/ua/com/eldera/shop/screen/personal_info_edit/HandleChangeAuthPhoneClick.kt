/*
 * Asks the view to open the change-auth-phone screen, passing the phone list unchanged, even if
 * null.
 */
package ua.com.eldera.shop.screen.personal_info_edit

import ua.com.eldera.shop.model.dto.Phone

suspend fun PersonalInfoEditViewModel.handleChangeAuthPhoneClick(authPhones: List<Phone>?) {
    events.value = PersonalInfoEditViewModel.ShowChangeAuthPhoneActivity(authPhones)
}
