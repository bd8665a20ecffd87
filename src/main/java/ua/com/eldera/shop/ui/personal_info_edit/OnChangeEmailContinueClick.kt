/*
 * First step of an email change: an empty password posts a prompt; otherwise the password is
 * stored on the view model, then checked.
 */
package ua.com.eldera.shop.ui.personal_info_edit

import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowEmailPasswordPrompt

internal suspend fun PersonalInfoEditViewModel.onChangeEmailContinueClick(password: String) {
    if (password.isEmpty()) postEvent(ShowEmailPasswordPrompt())
    else {
        this.password = password
        checkUserPassword(password)
    }
}
