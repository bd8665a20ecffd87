/*
 * Carries one SearchSection in a public final field that the constructor sets.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.SearchSection;

public class SearchCategoriesEvent {

    public final SearchSection searchSection;

    public SearchCategoriesEvent(SearchSection searchSection) {
        this.searchSection = searchSection;
    }
}
