/*
 * Forwards the user's phone list unchanged to the view as a ShowChangeAuthPhoneFragment event.
 */
package ua.com.eldera.shop.ui.personal_info_edit

import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowChangeAuthPhoneFragment

internal suspend fun PersonalInfoEditViewModel.onChangeAuthPhoneClick(phones: List<Phone>) {
    postEvent(ShowChangeAuthPhoneFragment(phones))
}
