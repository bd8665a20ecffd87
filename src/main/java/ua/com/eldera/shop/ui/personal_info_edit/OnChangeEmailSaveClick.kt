/*
 * Validates the new email of an email change, posting a field error when it is empty or rejected
 * by the "email" rule; otherwise calls changeUserMail with the password saved by
 * onChangeEmailContinueClick.
 */
package ua.com.eldera.shop.ui.personal_info_edit

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowChangeEmailNewEmailErrorRes

internal suspend fun PersonalInfoEditViewModel.onChangeEmailSaveClick(newEmail: String) {
    when {
        newEmail.isEmpty() -> postEvent(ShowChangeEmailNewEmailErrorRes(R.string.required_field))
        !configurationsManager.isValidField("email", newEmail) -> {
            postEvent(ShowChangeEmailNewEmailErrorRes(R.string.common_error_email))
        }
        else -> changeUserMail(password, newEmail)
    }
}
