/*
 * Result of adding a recent offer, with no payload type fixed.
 */
package ua.com.eldera.shop.model.dto.result;

public class V4AddRecentOfferResult extends Result {
}
