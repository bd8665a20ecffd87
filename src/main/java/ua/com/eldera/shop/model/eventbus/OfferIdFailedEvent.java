/*
 * Marker event that has only an empty constructor and no fields to read.
 */
package ua.com.eldera.shop.model.eventbus;

public class OfferIdFailedEvent {

    public OfferIdFailedEvent() {
    }
}
