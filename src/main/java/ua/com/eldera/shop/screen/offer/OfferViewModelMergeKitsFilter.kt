/*
 * Accepts only kit groups that contain exactly one unit.
 */
package ua.com.eldera.shop.screen.offer

import ua.com.eldera.shop.model.dto.KitGroup

private object OfferViewModelMergeKitsFilter : (KitGroup) -> Boolean {

  override fun invoke(group: KitGroup): Boolean {
    return group.units.size == 1
  }
}
