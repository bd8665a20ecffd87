package ua.com.eldera.shop.api.model.response

import ua.com.eldera.shop.model.dto.RetailResponse
import ua.com.eldera.shop.model.dto.Seller

/** The retail API's answer to getSellerInfo: the seller. */
class GetSellerInfoResponse : RetailResponse<Seller>()
