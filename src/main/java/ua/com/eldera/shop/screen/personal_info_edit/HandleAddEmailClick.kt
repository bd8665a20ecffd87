/*
 * Forwards an email to invokeSetUserInfoEmail only if it is non-empty and the validator accepts
 * it.
 */
package ua.com.eldera.shop.screen.personal_info_edit

import ua.com.eldera.shop.R

suspend fun PersonalInfoEditViewModel.handleAddEmailClick(email: String) {
    var isValid = true

    // Empty input stops here, before the validator, with the required-field message.
    when {
        email.isEmpty() -> {
            isValid = false
            events.value = PersonalInfoEditViewModel.ShowAddEmailError(R.string.required_field)
        }
        !validator.validate("email", email) -> {
            isValid = false
            events.value = PersonalInfoEditViewModel.ShowAddEmailError(R.string.common_error_email)
        }
    }
    if (isValid) invokeSetUserInfoEmail(email)
}
