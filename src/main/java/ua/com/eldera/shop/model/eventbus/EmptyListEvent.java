/*
 * Carries no data; its type alone is the signal to subscribers.
 */
package ua.com.eldera.shop.model.eventbus;

public class EmptyListEvent {

}
