/*
 * Shows search results for a query. The first query comes from the launching intent and later ones
 * arrive as SearchTextEvent. Each new query rebuilds the result fragment and sets the toolbar
 * title. mLastSearchText holds the current query and is read by the title, menu and event code.
 */
package ua.com.eldera.shop.ui.activity.search;

import android.os.Bundle;
import androidx.core.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;

import ua.com.eldera.shop.managers.GtmManager;
import ua.com.eldera.shop.model.eventbus.SearchTextEvent;
import ua.com.eldera.shop.ui.activity.BaseMenuActivity;
import ua.com.eldera.shop.ui.fragment.search.SearchFragmentNew;

public class SearchActivity extends BaseMenuActivity<SearchFragmentNew> {

    @Override
    protected SearchFragmentNew createFragment() {
        // getExtras() is dereferenced directly, so the launching intent must carry extras; the
        // query is stored under this class's name as the key.
        mLastSearchText = getIntent().getExtras().getString(SearchActivity.class.getName());
        return SearchFragmentNew.newInstance(mLastSearchText);
    }

    @Override
    protected String getToolbarTitle() {
        return mLastSearchText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final boolean f = super.onCreateOptionsMenu(menu);
        // With no query (null or empty), the search action view is opened at once so the user can
        // type one.
        if (TextUtils.isEmpty(mLastSearchText)) {
            MenuItemCompat.expandActionView(mSearchItem);
        }
        return f;
    }

    @Override
    protected void sendOpenScreenEvent() {
        GtmManager.getInstance().sendOpenScreenEvent("SearchResults");
    }

    /**
     * A fresh fragment replaces the old one rather than being updated, so the shown results follow
     * the latest query.
     */
    public void onEvent(SearchTextEvent event) {
        mLastSearchText = event.searchText;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mLastSearchText);
        }
        mainFragment = SearchFragmentNew.newInstance(mLastSearchText);
        replaceFragment(mainFragment);
    }
}
