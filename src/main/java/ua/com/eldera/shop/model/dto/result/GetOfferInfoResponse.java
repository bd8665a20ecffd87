package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Offer;
import ua.com.eldera.shop.model.dto.RetailListResponse;

/**
 * The offer arrives as a list even though one offer is named.
 */
public class GetOfferInfoResponse extends RetailListResponse<Offer> {
}
