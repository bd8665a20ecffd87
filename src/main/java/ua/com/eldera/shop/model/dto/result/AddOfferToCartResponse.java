/*
 * Gives the add-to-cart reply its own RetailResponse subtype, adding no members.
 */
package ua.com.eldera.shop.model.dto.result;

import ua.com.eldera.shop.model.dto.RetailResponse;

public class AddOfferToCartResponse extends RetailResponse {
}
