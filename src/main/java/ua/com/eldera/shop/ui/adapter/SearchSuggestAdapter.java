/*
 * Keeps a private copy of the searches and a second list, mShown, from which the drop-down takes
 * its count, items and rows. The Filter builds a new list of matches from the full copy on each
 * call, off the main thread as the platform Filter does, and publishResults swaps that list in and
 * redraws. Rows use the platform's one-line drop-down layout, whose root is a TextView.
 */
package ua.com.eldera.shop.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Drop-down adapter of the search field for the user's earlier searches: it lists those that hold
 * the typed text (all of them for an empty text), and a chosen row is the search's text.
 */
public class SearchSuggestAdapter extends BaseAdapter implements Filterable {

    private final List<String> mSearches;
    /**
     * Either the full copy or the last filtering's result; it is replaced whole and never edited
     * in place.
     */
    private List<String> mShown;

    public SearchSuggestAdapter(List<String> searches) {
        mSearches = new ArrayList<>(searches);
        // Every search is shown until the first filtering.
        mShown = mSearches;
    }

    @Override
    public int getCount() {
        return mShown.size();
    }

    @Override
    public String getItem(int position) {
        return mShown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the shown list, so the same search gets a new id whenever filtering
        // changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no old row to reuse; the cast below needs the layout's root
        // to be a TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Case and outer spaces are ignored: " TV " becomes "tv" and matches "Smart TV
                // box". Null text becomes empty, which every search contains.
                String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                List<String> found = new ArrayList<>();
                // mSearches is read on the filtering thread; it is not changed after the
                // constructor, so the loop sees a fixed list.
                for (String search : mSearches) {
                    if (search.toLowerCase(Locale.getDefault()).contains(text)) {
                        found.add(search);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread. Only mShown is replaced, so mSearches stays whole and a
                // later, shorter text filters from all searches again.
                mShown = (List<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
