package ua.com.eldera.shop.ui.cart

import ua.com.eldera.shop.model.dto.Offer

/**
 * Alias for id, so cart code can read offerId directly.
 */
internal val Offer.offerId get() = id
