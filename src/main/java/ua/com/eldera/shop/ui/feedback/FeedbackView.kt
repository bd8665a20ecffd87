package ua.com.eldera.shop.ui.feedback

import ua.com.eldera.shop.model.dto.ContactChannel
import ua.com.eldera.shop.ui.base.BaseView

/**
 * The contact channels screen, as FeedbackPresenter shows it: the shop's phones and links, or the
 * screen's empty state when it has neither.
 */
interface FeedbackView : BaseView {
    fun reloadContacts()

    fun showEmptyState()

    fun showToast(message: String)

    fun showSnackbar(message: String)

    fun showPhones(contacts: List<ContactChannel>)

    fun showLinks(contacts: List<ContactChannel>)

    /** Opens the dialler on the number. */
    fun callPhone(phone: String)

    fun openLink(url: String)
}
