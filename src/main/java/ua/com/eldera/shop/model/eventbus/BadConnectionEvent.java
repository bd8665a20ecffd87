/*
 * Field-less marker event; only its type carries meaning.
 */
package ua.com.eldera.shop.model.eventbus;

public class BadConnectionEvent {
}
