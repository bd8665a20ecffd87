/*
 * Event pairing an int id with comment text; both fields are public and mutable.
 */
package ua.com.eldera.shop.model.eventbus;

/**
 * Checkout comment EventBus
 */

public class CheckoutCommentEventBus {
    public int id;
    public String text;

    public CheckoutCommentEventBus(int id, String text) {
        this.id = id;
        this.text = text;
    }
}
