/*
 * Deprecated event carrying one Offer, stored as given in a public final field.
 */
package ua.com.eldera.shop.model.events;

import ua.com.eldera.shop.model.dto.Offer;

@Deprecated
public class SelectVarDetailOfferEvent {
    public final Offer offer;

	public SelectVarDetailOfferEvent(Offer offer) {
		this.offer = offer;
	}
}
