/*
 * Holds search state shared across screens, namely the list of search sections and the selected
 * one, and forwards queries to App.API_MANAGER. Both getSearchResults overloads send the selected
 * section id as the category, or 0 when none is selected, and differ only in whether a callback is
 * passed.
 */
package ua.com.eldera.shop.managers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.model.dto.SearchSection;
import ua.com.eldera.shop.model.dto.result.GetSearchResults;
import ua.com.eldera.shop.model.dto.result.GetSearchSectionsResult;
import ua.com.eldera.shop.utils.Callback;

public class SearchManager {

    private List<SearchSection> mSearchSections = new ArrayList<>();
    private Integer mSelectedSectionId;
    private String mLastSearch;

    private SearchManager(App application) {

    }

    public static SearchManager getInstance() {
        return SingletonHolder.HOLDER_INSTANCE;
    }

    public List<String> getSearchList() {
        return new ArrayList<>();
    }

    public void addLastSearchToCache() {
    }

    public void getSearchResults(String search, int offset, int limit, Callback<GetSearchResults> callback) {
        mLastSearch = search;
        // With no section selected the category sent is 0; for example, after clearSearchSections
        // every search uses 0 until a section is chosen again.
        int categoryId = mSelectedSectionId != null ? mSelectedSectionId : 0;
        App.API_MANAGER.getSearchResults(search, categoryId, offset, limit, callback);
    }

    public void getSearchResults(String search, int offset, int limit) {
        mLastSearch = search;
        int categoryId = mSelectedSectionId != null ? mSelectedSectionId : 0;
        App.API_MANAGER.getSearchResults(search, categoryId, offset, limit);
    }

    public void getSearchSections(String query, Callback<GetSearchSectionsResult> callback) {
        App.API_MANAGER.getSearchSections(query, callback);
    }

    /**
     * Appends to the current list rather than replacing it, so call clearSearchSections first when
     * loading a fresh set, or entries repeat.
     */
    public void setSearchSections(Collection<SearchSection> sections) {
        mSearchSections.addAll(sections);
    }

    /**
     * Returns the live list, which setSearchSections and clearSearchSections modify in place.
     */
    public List<SearchSection> getSearchSections() {
        return mSearchSections;
    }

    public void setSelectedSectionId(Integer sectionId) {
        mSelectedSectionId = sectionId;
    }

    public Integer getSelectedSectionId() {
        return mSelectedSectionId;
    }

    /**
     * Also resets the selection, which makes later searches send category 0.
     */
    public void clearSearchSections() {
        mSearchSections.clear();
        mSelectedSectionId = null;
    }

    public static class SingletonHolder {
        public static final SearchManager HOLDER_INSTANCE = new SearchManager(App.getInstance());
    }
}
