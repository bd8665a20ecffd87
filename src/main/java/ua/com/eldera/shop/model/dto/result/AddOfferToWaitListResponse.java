/*
 * Types the wait-list add reply as a RetailListResponse of Offer, adding no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.Offer;
import ua.com.eldera.shop.model.dto.RetailListResponse;

public class AddOfferToWaitListResponse extends RetailListResponse<Offer> {
}
