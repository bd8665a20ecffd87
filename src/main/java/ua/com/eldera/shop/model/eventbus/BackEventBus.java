package ua.com.eldera.shop.model.eventbus;

/**
 * Back EventBus
 */

public class BackEventBus {
}
