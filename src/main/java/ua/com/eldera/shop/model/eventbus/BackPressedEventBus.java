/*
 * Marker event with no fields; subscribers react to its type alone.
 */
package ua.com.eldera.shop.model.eventbus;

public class BackPressedEventBus {
}
