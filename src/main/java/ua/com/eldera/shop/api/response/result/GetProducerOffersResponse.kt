/*
 * Types the producer offers response as a RetailListResponse of Offer items.
 */
package ua.com.eldera.shop.api.response.result

import ua.com.eldera.shop.api.response.RetailListResponse
import ua.com.eldera.shop.model.dto.Offer

class GetProducerOffersResponse : RetailListResponse<Offer>()
