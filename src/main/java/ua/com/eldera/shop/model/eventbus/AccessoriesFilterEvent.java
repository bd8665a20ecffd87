/*
 * Immutable event that carries only a section id through the event bus.
 */
package ua.com.eldera.shop.model.eventbus;

public class AccessoriesFilterEvent {
    public final int sectionId;

    public AccessoriesFilterEvent(int sectionId) {
        this.sectionId = sectionId;
    }
}
