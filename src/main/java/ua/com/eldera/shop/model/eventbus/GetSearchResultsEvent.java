/*
 * Carries one GetSearchResults object in a public final field that is named after its type.
 */
package ua.com.eldera.shop.model.eventbus;

import ua.com.eldera.shop.model.dto.result.GetSearchResults;

public class GetSearchResultsEvent {

    public final GetSearchResults getSearchResults;

    public GetSearchResultsEvent(GetSearchResults getSearchResults) {
        this.getSearchResults = getSearchResults;
    }
}
