/*
 * Gives the recent-offer add reply its own RetailListResponse subtype, adding no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.RetailListResponse;

public class AddRecentOfferResponse extends RetailListResponse {
}
