/*
 * Subclass of Result with no type argument and no members of its own.
 */
package ua.com.eldera.shop.model.dto.result;

public class EditOfferInCartResult extends Result {
}
