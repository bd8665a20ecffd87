package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.OfferInfo;
import ua.com.eldera.shop.model.dto.RetailListResponse;

/**
 * OfferInfo arrives as a list even though one offer is named.
 */
public class GetOfferInfoResponse extends RetailListResponse<OfferInfo> {
}
