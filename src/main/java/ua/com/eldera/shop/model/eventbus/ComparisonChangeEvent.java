/*
 * Marker event with no fields; its type alone is the signal.
 */
package ua.com.eldera.shop.model.eventbus;

public class ComparisonChangeEvent {
}
