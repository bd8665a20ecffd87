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
        val id: Int = 0,
        val title: String = "",
        val value: String = "",
        val description: String? = null,
        val values: List<Value> = emptyList(),
        /** Where the characteristic stands among the offer's (CharacteristicOrderComparator sorts by it); null when the shop gives none. */
        val order: Int? = null
    ) : Serializable {

        /** One of a characteristic's values; with content it links to that content. */
        data class Value(
            val title: String = "",
            val content: Content? = null
        ) : Serializable
    }
}
