/*
 * Immutable event holding a single int section id, set at construction.
 */
package ua.com.eldera.shop.model.eventbus;

public class AccessoriesCategoriesEvent {
    public final int sectionId;

    public AccessoriesCategoriesEvent(int sectionId) {
        this.sectionId = sectionId;
    }
}
