/*
 * Validates the new email the same way as the add-email flow. If it passes, it calls
 * invokeChangeUserMail with the password stored earlier.
 */
package ua.com.eldera.shop.screen.personal_info_edit

import ua.com.eldera.shop.R

suspend fun PersonalInfoEditViewModel.handleChangeEmailSaveClick(newEmail: String) {
    var isEmailValid = true
    when {
        newEmail.isEmpty() -> {
            isEmailValid = false
            events.value = PersonalInfoEditViewModel.ShowChangeEmailNewEmailErrorRes(R.string.required_field)
        }
        !validator.validate("email", newEmail) -> {
            isEmailValid = false
            events.value = PersonalInfoEditViewModel.ShowChangeEmailNewEmailErrorRes(R.string.common_error_email)
        }
    }
    // Relies on password having been set by handleChangeEmailContinueClick, since this function
    // never sets it.
    if (isEmailValid) invokeChangeUserMail(password, newEmail)
}
