/*
 * Carries a single OfferCheckoutInfo as the RetailResponse payload, with no list wrapper around
 * it.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.OfferCheckoutInfo;
import ua.com.eldera.shop.model.dto.RetailResponse;

public class GetOfferCheckoutInfoResponse extends RetailResponse<OfferCheckoutInfo> {}
