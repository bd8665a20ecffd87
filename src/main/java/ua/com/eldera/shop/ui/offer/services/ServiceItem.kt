/*
 * Pairs an offer service with its selectable options as one checkbox row for the shared list
 * adapter.
 */
package ua.com.eldera.shop.ui.offer.services

import ua.com.eldera.shop.R
import ua.com.eldera.shop.model.dto.OfferService
import ua.com.eldera.shop.ui.base.adapter.ListItem2

data class ServiceItem(
  val service: OfferService,
  val options: List<OptionItem>
) : ListItem2 {
  override val type: Int = R.layout.i_checkbox_offer_service

  /**
   * Identity also depends on having any checked option, so checking the first option or clearing
   * the last one makes the diff see a new row.
   */
  override fun isSameItem(other: ListItem2): Boolean {
    return other is ServiceItem &&
        service.id == other.service.id &&
        hasCheckedOption() == other.hasCheckedOption()
  }

  override fun hasSameContent(other: ListItem2): Boolean {
    return other is ServiceItem && service.id == other.service.id
  }

  fun hasCheckedOption() = options.any { it.isChecked }

  data class OptionItem(
    val item: OfferService.Item,
    var isChecked: Boolean
  )
}
