/*
 * Field-less marker event; receivers need only its type.
 */
package ua.com.eldera.shop.model.eventbus;

public class ConnectionRestoredEvent {
}
