package ua.com.eldera.shop.ui.recipients.recipient

import ua.com.eldera.shop.model.dto.DeliveryRecipient
import ua.com.eldera.shop.ui.base.BaseViewModel

/** The recipient that the form edits (a new one has id -1), for the form to fill its fields with. */
data class RecipientLoadedEvent(val recipient: DeliveryRecipient) : BaseViewModel.Event

/** The user's profile now holds the saved recipients: the form's job is done, so it closes. */
internal fun RecipientViewModel.notifyUserUpdated() = close()
