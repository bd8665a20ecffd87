/*
 * Builds one KitItem per kit group, or an empty list when `kitGroups` is null. Each item pairs the
 * unit ids with their chosen offers and is flagged when its cart purchase is already saved.
 */
package ua.com.eldera.shop.screen.offer

import ua.com.eldera.shop.model.database.CartPurchase
import ua.com.eldera.shop.screen.offer.taball.KitItem
import ua.com.eldera.shop.util.ext.toHashMap

private suspend fun OfferViewModel.kitItems(): List<KitItem> = kitGroups?.map { group ->
  val (groupCount, cartOffers) = getKitGroupInfo(group)
  val selectedUnits = group.units.map { unit ->
    // A unit without a remembered selection falls back to its first offer
    if (quantityMap.containsKey(unit.hashCode())) {
      // The stored value is an index into `unit.offers`, so a stored 2 picks the third offer.
      unit.id to unit.offers[quantityMap[unit.hashCode()]!!]
    } else {
      unit.id to unit.offers.first()
    }
  }.toMap().toHashMap()

  // The purchase is built from the base offer, group count and per-key ids and quantities, so it
  // can be compared with the saved one.
  val cartPurchase = CartPurchase(
    group.baseOffer.id,
    groupCount,
    cartOffers.mapValues { it.value.id },
    cartOffers.mapValues { it.value.quantity }
  )
  KitItem(group, selectedUnits, dataManager.isInCart(cartPurchase))
} ?: emptyList()
