/*
 * Stores a non-empty password in the view model for the later email change and asks
 * invokeCheckUserPassword to check it.
 */
package ua.com.eldera.shop.screen.personal_info_edit

suspend fun PersonalInfoEditViewModel.handleChangeEmailContinueClick(password: String) {
    var isPasswordValid = true

    if (password.isEmpty()) {
        events.value = PersonalInfoEditViewModel.ShowEmailDeleteConfirm()
        isPasswordValid = false
    }

    if (isPasswordValid) {
        this.password = password
        invokeCheckUserPassword(password)
    }
}
