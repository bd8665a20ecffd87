/*
 * Gives the recent-offer delete reply its own RetailResponse subtype, adding no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.RetailResponse;

public class DeleteRecentOfferResponse extends RetailResponse {
}
