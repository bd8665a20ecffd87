package ua.com.eldera.shop.api.response.result

import java.io.Serializable

import ua.com.eldera.shop.api.response.RetailListResponse

class GetCharacteristicsByOfferResponse : RetailListResponse<GetCharacteristicsByOfferResponse.Characteristic>() {

    /**
     * Implements Serializable. Title and value default to empty strings, and only description may
     * be null.
     */
    data class Characteristic(
        val title: String = "",
        val value: String = "",
        val description: String? = null
    ) : Serializable
}
