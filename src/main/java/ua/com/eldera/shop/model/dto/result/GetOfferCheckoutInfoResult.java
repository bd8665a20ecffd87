/*
 * Result whose payload is a single OfferCheckoutInfo rather than a list.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.OfferCheckoutInfo;

public class GetOfferCheckoutInfoResult extends Result<OfferCheckoutInfo> {
}
