package ua.com.eldera.shop.model.dto

import ua.com.eldera.shop.api.response.result.GetCharacteristicsByOfferResponse

/** One characteristic of an offer (title, value, description), as the characteristics call gives it. */
typealias Characteristic = GetCharacteristicsByOfferResponse.Characteristic
