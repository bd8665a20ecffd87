/*
 * Field-less marker event; posting it is the whole message.
 */
package ua.com.eldera.shop.model.eventbus;

public class CartRefreshEvent {
}
