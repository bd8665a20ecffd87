package ua.com.eldera.shop.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.base.adapter.FilterListItem;

/** What the tests find in a screen's filter and sort drawer (FiltersView): a sort by its title, a filter value's row. */
public final class FiltersDrawer {

    private FiltersDrawer() {
    }

    /** The drawer's sort button titled so. */
    public static View sort(View screen, String title) {
        ViewGroup sorts = screen.findViewById(R.id.radio_group);
        for (int i = 0; i < sorts.getChildCount(); i++) {
            View sort = sorts.getChildAt(i);
            if (sort instanceof TextView && title.contentEquals(((TextView) sort).getText())) return sort;
        }
        throw new AssertionError("no sort " + title);
    }

    /** The position of the filter value's row (its check box) in the drawer's list, or -1. */
    public static int valueRow(RecyclerView filters, String name, String value) {
        List<?> items = ((ListAdapter<?, ?>) filters.getAdapter()).getCurrentList();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof FilterListItem.FilterItem && ((FilterListItem.FilterItem) items.get(i)).getName().equals(name)
                    && ((FilterListItem.FilterItem) items.get(i)).getValue().equals(value)) return i;
        }
        return -1;
    }
}
