/*
 * Result of deleting a cart offer, with no payload type fixed.
 */
package ua.com.eldera.shop.model.dto.result;

public class V4DeleteOfferFromCartResult extends Result {

}
