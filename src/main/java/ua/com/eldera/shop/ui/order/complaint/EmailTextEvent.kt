package ua.com.eldera.shop.ui.order.complaint

import ua.com.eldera.shop.ui.base.BaseViewModel

/**
 * Event carrying the email to prefill the email field.
 */
data class EmailTextEvent(val email: String) : BaseViewModel.Event
