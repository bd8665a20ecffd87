/*
 * Result of editing a cart offer, with no payload type fixed.
 */
package ua.com.eldera.shop.model.dto.result;

public class V4EditOfferInCartResult extends Result {

}
