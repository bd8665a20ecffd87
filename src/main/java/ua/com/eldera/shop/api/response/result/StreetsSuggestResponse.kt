/*
 * Carries street suggestions as a BaseListResponse of serializable Street entries, which can also
 * be built from a DeliveryCombination.
 */
package ua.com.eldera.shop.api.response.result

import java.io.Serializable

import ua.com.eldera.shop.api.response.BaseListResponse
import ua.com.eldera.shop.model.DeliveryCombination

class StreetsSuggestResponse : BaseListResponse<StreetsSuggestResponse.Street>() {
    data class Street(
        var id: Int = -1,
        var localityId: Int = -1,
        var title: String = ""
    ) : Serializable {
        /**
         * Copies the combination's street and locality ids, and turns a null street name into an
         * empty title.
         */
        constructor(deliveryCombination: DeliveryCombination) : this(
            deliveryCombination.streetId,
            deliveryCombination.localityId,
            deliveryCombination.street.orEmpty()
        )
    }
}
