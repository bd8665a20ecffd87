/*
 * Formats a phone number and rejects it if only the country prefix or too few characters remain.
 * Otherwise it passes the formatted form to invokeAddUserInfoPhone.
 */
package ua.com.eldera.shop.screen.personal_info_edit

import ua.com.eldera.shop.util.ext.formatPhone

suspend fun PersonalInfoEditViewModel.handleAddNewPhoneClick(phone: String) {
    val phoneFormatted = formatPhone(phone)
    val phonePrefix = formatPhone("+380 ")

    var isPhoneValid = true

    when {
        // Only the country prefix was entered
        phoneFormatted.equals(phonePrefix, true) -> {
            isPhoneValid = false
            events.value = PersonalInfoEditViewModel.ShowPhoneRequiredError()
        }
        // This runs after the prefix case, so a bare prefix gets the required error, not the
        // invalid one.
        phoneFormatted.length < 12 -> {
            isPhoneValid = false
            events.value = PersonalInfoEditViewModel.ShowPhoneInvalidError()
        }
    }
    if (isPhoneValid) invokeAddUserInfoPhone(phoneFormatted)
}
