/*
 * Event carrying one Configurations.Sort value in a final field set at construction.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.Configurations;

public class CatalogSortEvent {
    public final Configurations.Sort sort;

    public CatalogSortEvent(Configurations.Sort sort) {
        this.sort = sort;
    }
}
