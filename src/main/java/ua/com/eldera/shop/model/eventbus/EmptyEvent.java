/*
 * Marker event carrying no data at all.
 */
package ua.com.eldera.shop.model.eventbus;

public class EmptyEvent {
}
