package ua.com.eldera.shop.ui.cart

import ua.com.eldera.shop.model.dto.CartItem
import ua.com.eldera.shop.model.dto.Offer

/**
 * The base offer comes first, then unit offers in order. Items that are neither offer nor kit
 * yield nothing.
 */
internal val CartItem.offers: Sequence<Offer>
  get() = sequence {
    if (isOffer) yield(offer!!)
    else if (isKit) kit!!.let { it: CartItem.CartKit ->
      yield(it.baseOffer)
      yieldAll(it.units.map { it.offer })
    }
  }
