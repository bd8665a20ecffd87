/*
 * Event holding an int count in a public, mutable field.
 */
package ua.com.eldera.shop.model.eventbus;

/**
 * Changed product count EventBus
 */

public class ChangedCountEventBus {
    public int count;

    public ChangedCountEventBus(int count) {
        this.count = count;
    }
}
