/*
 * Types the recent offers reply as a RetailListResponse of Offer, adding no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Offer;
import ua.com.eldera.shop.model.dto.RetailListResponse;

public class GetRecentOffersResponse extends RetailListResponse<Offer> {
}
