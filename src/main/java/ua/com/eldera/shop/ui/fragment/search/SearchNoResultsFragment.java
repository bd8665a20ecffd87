package ua.com.eldera.shop.ui.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.fragment.BaseFragmentNew;

/**
 * Shown in place of the search results when a search or section finds no goods.
 */
public class SearchNoResultsFragment extends BaseFragmentNew {

    public static SearchNoResultsFragment newInstance() {
        return new SearchNoResultsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_no_results, container, false);
    }
}
