/*
 * Event holding an int id in a public, mutable field.
 */
package ua.com.eldera.shop.model.eventbus;

public class FilterSectionClickEvenBus {
    public int id;

    public FilterSectionClickEvenBus(int id) {
        this.id = id;
    }
}
