/*
 * Marker event that has only an empty constructor and carries no data.
 */
package ua.com.eldera.shop.model.eventbus;

public class LastPageEventBus {


    public LastPageEventBus() {
    }
}
