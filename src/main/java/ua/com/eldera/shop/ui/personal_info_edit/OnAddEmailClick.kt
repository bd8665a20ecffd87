/*
 * Checks an email for the add-email field: empty input or input rejected by the "email" rule posts
 * an error, and valid input goes to setUserInfoEmail.
 */
package ua.com.eldera.shop.ui.personal_info_edit

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowAddEmailError

internal suspend fun PersonalInfoEditViewModel.onAddEmailClick(email: String) {
    when {
        email.isEmpty() -> postEvent(ShowAddEmailError(R.string.required_field))
        !configurationsManager.isValidField("email", email) -> {
            postEvent(ShowAddEmailError(R.string.common_error_email))
        }
        else -> setUserInfoEmail(email)
    }
}
