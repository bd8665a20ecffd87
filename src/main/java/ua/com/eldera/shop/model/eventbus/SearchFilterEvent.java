/*
 * Immutable event carrying one SearchSection, set once through the constructor.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.SearchSection;

public class SearchFilterEvent {
    public final SearchSection searchSection;

    public SearchFilterEvent(SearchSection searchSection) {
        this.searchSection = searchSection;
    }
}
