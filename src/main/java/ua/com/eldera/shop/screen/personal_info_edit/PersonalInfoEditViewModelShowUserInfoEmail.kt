/*
 * Posts a ShowEmail event with the given email string to events.
 */
package ua.com.eldera.shop.screen.personal_info_edit

internal fun PersonalInfoEditViewModel.postShowEmail(
    userEmail: String
) = events.setValue(PersonalInfoEditViewModel.ShowEmail(userEmail))
