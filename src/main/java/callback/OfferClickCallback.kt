package callback

import ua.com.eldera.shop.model.dto.Offer

/**
 * Told of a click on an offer of a carousel: the offer, its position in the list and the list's
 * name.
 */
typealias OfferClickCallback = (offer: Offer, position: Int, listName: String) -> Unit
