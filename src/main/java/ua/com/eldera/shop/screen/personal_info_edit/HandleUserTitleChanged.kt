/*
 * Validates both names, records the outcome in userTitleChanged, and emits the pair on
 * userTitleFlow only when both names pass.
 */
package ua.com.eldera.shop.screen.personal_info_edit

import ua.com.eldera.shop.R

suspend fun PersonalInfoEditViewModel.handleUserTitleChanged(lastName: String, firstName: String) {
    var isFormValid = true

    // Last name is optional, so a blank value skips the validator. Both checks run, so both errors
    // can show at once.
    if (lastName.isNotBlank() && !validator.validate("user_name", lastName)) {
        events.value = PersonalInfoEditViewModel.ShowLastNameError()
        isFormValid = false
    }

    when {
        firstName.isEmpty() -> {
            events.value = PersonalInfoEditViewModel.ShowFirstNameError(R.string.required_field)
            isFormValid = false
        }
        !validator.validate("user_name", firstName) -> {
            events.value = PersonalInfoEditViewModel.ShowFirstNameError(R.string.common_error_first_name)
            isFormValid = false
        }
    }
    userTitleChanged = isFormValid

    // The pair puts the first name first, which is the reverse of the parameter order.
    if (isFormValid) userTitleFlow.emit(firstName to lastName)
}
