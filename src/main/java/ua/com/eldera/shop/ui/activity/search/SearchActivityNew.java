/*
 * Shows search results for text passed in the intent and uses mLastSearchText as the toolbar
 * title. A SearchTextEvent updates the title and swaps in a fresh results fragment for the new
 * text.
 */
package ua.com.eldera.shop.ui.activity.search;

import ua.com.eldera.shop.App;
import ua.com.eldera.shop.model.eventbus.SearchTextEvent;
import ua.com.eldera.shop.ui.activity.BaseMenuActivityNew;
import ua.com.eldera.shop.ui.fragment.search.SearchFragmentNew;

public class SearchActivityNew extends BaseMenuActivityNew<SearchFragmentNew> {

    @Override
    protected SearchFragmentNew createFragment() {
        // The query is stored under this class's fully qualified name, and the extras bundle must
        // be present.
        mLastSearchText = getIntent().getExtras().getString(SearchActivityNew.class.getName());
        return SearchFragmentNew.newInstance(mLastSearchText);
    }

    @Override
    protected String getToolbarTitle() {
        return mLastSearchText;
    }

    @Override
    protected void sendOpenScreenEvent() {
        App.getInstance().getTagManager().sendOpenScreenEvent("SearchResults");
    }

    public void onEvent(SearchTextEvent event) {
        mLastSearchText = event.searchText;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mLastSearchText);
        }
        // Assigning mainFragment before the replace keeps that field pointing at the fragment just
        // handed to replaceFragment.
        mainFragment = SearchFragmentNew.newInstance(mLastSearchText);
        replaceFragment(mainFragment);
    }
}
