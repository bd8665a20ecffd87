/*
 * List response that delivers Offer items for a producer.
 */
package ua.com.eldera.shop.model.dto.result

import ua.com.eldera.shop.model.dto.Offer
import ua.com.eldera.shop.model.dto.RetailListResponse

class GetProducerOffersResponse : RetailListResponse<Offer>()
