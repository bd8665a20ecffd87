package ua.com.eldera.shop.ui.personalinfoedit

import ua.com.eldera.shop.model.dto.Address
import ua.com.eldera.shop.model.dto.Phone
import ua.com.eldera.shop.model.dto.UserInfo

/**
 * The profile edit screen as its presenter drives it: the user's names, email (with the pending
 * change and the two steps of a change), phones, addresses and the details still to be filled, and
 * the errors of each field.
 */
interface PersonalInfoEditView {

    fun setNames(lastName: String?, firstName: String)

    fun showLastNameError()

    fun setFirstNameError(messageResId: Int)

    fun showEmail(email: String)

    fun showEmailAdd()

    fun showEmailAddError(messageResId: Int)

    fun showPendingEmail(pendingEmail: String, expirationDate: String)

    fun hidePendingEmail()

    fun showPasswordRequiredError()

    fun showInvalidPasswordError()

    fun showEmailChangeNewEmailForm()

    fun setNewEmailError(messageResId: Int)

    fun showEmailChangeSuccess(pendingEmail: String)

    fun showPhones(phones: List<Phone>)

    fun hidePhones()

    fun showPhoneRequiredError()

    fun showInvalidPhoneError()

    fun hideAddPhoneForm()

    fun openChangeAuthPhone(phonesWithoutAuth: List<Phone>)

    fun showAddresses(addresses: List<Address>)

    fun hideAddresses()

    fun showDeleteAddressDialog(address: String)

    fun showDetails(details: List<UserInfo.Detail>)

    fun showDatePicker(oldDay: Int, oldMonth: Int, oldYear: Int)

    fun showProgress(show: Boolean)

    /** The user's settings changed what the screen shows (its language): it loads again. */
    fun reload()
}
