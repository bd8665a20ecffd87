package ua.com.eldera.shop.model.eventbus;

/**
 * Done EventBus
 */

public class DoneEventBus {
}
