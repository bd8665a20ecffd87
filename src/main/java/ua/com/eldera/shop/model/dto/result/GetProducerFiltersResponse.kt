/*
 * Response whose payload is a ProducerFiltersResult for producer filtering.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.RetailResponse

class GetProducerFiltersResponse : RetailResponse<ProducerFiltersResult>()
