/*
 * Event telling the view which contact name to display.
 */
package ua.com.eldera.shop.ui.order.complaint

import ua.com.eldera.shop.ui.base.BaseViewModel

data class ShowName(val name: String) : BaseViewModel.Event
