/*
 * Validates edited names against the "user_name" rule and posts one error event per bad field;
 * both checks always run, the result goes to userTitleChanged, and valid pairs are emitted on
 * userTitleFlow.
 */
package ua.com.eldera.shop.ui.personal_info_edit

import ua.com.eldera.shop.R
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowFirstNameError
import ua.com.eldera.shop.ui.personal_info_edit.PersonalInfoEditViewModel.ShowLastNameError

internal suspend fun PersonalInfoEditViewModel.onUserTitleChanged(lastName: String, firstName: String) {
    var dataIsValid = true

    // Last name is optional; it is only validated when filled in
    if (lastName.isNotBlank() && !configurationsManager.isValidField("user_name", lastName)) {
        postEvent(ShowLastNameError())
        dataIsValid = false
    }

    // The first name is required; whitespace-only text is not empty, so it still reaches the rule
    // check.
    if (firstName.isEmpty()) {
        postEvent(ShowFirstNameError(R.string.required_field))
        dataIsValid = false
    } else if (!configurationsManager.isValidField("user_name", firstName)) {
        postEvent(ShowFirstNameError(R.string.common_error_first_name))
        dataIsValid = false
    }

    userTitleChanged = dataIsValid

    if (dataIsValid) userTitleFlow.emit(firstName to lastName)
}
