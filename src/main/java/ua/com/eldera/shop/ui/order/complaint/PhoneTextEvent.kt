package ua.com.eldera.shop.ui.order.complaint

import ua.com.eldera.shop.ui.base.BaseViewModel

/**
 * Event carrying the phone to prefill the phone field.
 */
data class PhoneTextEvent(val phone: String) : BaseViewModel.Event
