/*
 * Marker event with no fields; posting an instance is the whole message.
 */
package ua.com.eldera.shop.model.eventbus;

public class RetryRequestEvent {
}
