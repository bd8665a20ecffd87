/*
 * Marker event with no data; only its type means anything to subscribers.
 */
package ua.com.eldera.shop.model.eventbus;

public class MenuOpenEventBus {

    public MenuOpenEventBus() {
    }
}
