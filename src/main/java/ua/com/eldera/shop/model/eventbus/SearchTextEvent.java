/*
 * Carries a search text string in a public field that can be reassigned.
 */
package ua.com.eldera.shop.model.eventbus;

public class SearchTextEvent {

    public String searchText;

    public SearchTextEvent(String searchText) {
        this.searchText = searchText;
    }
}
