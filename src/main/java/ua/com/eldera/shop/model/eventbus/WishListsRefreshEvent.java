/*
 * An empty class, so only its type carries the signal.
 */
package ua.com.eldera.shop.model.eventbus;

public class WishListsRefreshEvent {
}
