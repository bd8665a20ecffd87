/*
 * Result of adding an offer to the cart, with no payload type fixed.
 */
package ua.com.eldera.shop.model.dto.result;

public class V4AddOfferToCartResult extends Result {

}
