package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.model.dto.Offer

/** Result of the offer page call: the offer itself (`record`), read by the offer page. */
class OfferResult(val record: Offer? = null)
