/*
 * Emits an event asking the view to show the add-phone dialog.
 */
package ua.com.eldera.shop.screen.personal_info_edit

suspend fun PersonalInfoEditViewModel.showAddPhoneDialog() {
    events.value = PersonalInfoEditViewModel.ShowAddPhoneDialog()
}
