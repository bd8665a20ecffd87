/*
 * Result of deleting a recent offer, with no payload type fixed.
 */
package ua.com.eldera.shop.model.dto.result;

public class V4DeleteRecentOfferResult extends Result {
}
