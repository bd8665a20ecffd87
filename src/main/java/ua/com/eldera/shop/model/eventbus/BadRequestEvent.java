/*
 * Marker event without data; receivers act on its type alone.
 */
package ua.com.eldera.shop.model.eventbus;

public class BadRequestEvent {
}
