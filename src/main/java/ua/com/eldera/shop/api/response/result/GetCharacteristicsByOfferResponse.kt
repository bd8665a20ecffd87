package ua.com.eldera.shop.api.response.result

import java.io.Serializable

import ua.com.eldera.shop.api.response.RetailListResponse
import ua.com.eldera.shop.model.dto.Content

class GetCharacteristicsByOfferResponse : RetailListResponse<GetCharacteristicsByOfferResponse.Characteristic>() {

    /**
     * Implements Serializable. Title and value default to empty strings, and only description may
     * be null.
     */
    data class Characteristic(
        val title: String = "",
        val value: String = "",
        val description: String? = null,
        val values: List<Value> = emptyList()
    ) : Serializable {

        /** One of a characteristic's values; with content it links to that content. */
        data class Value(
            val title: String = "",
            val content: Content? = null
        ) : Serializable
    }
}
