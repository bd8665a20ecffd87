package ua.com.eldera.shop.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowLooper;
import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.base.adapter.FilterListItem;

/** What the tests find in a screen's filter and sort drawer (FiltersView): a sort by its title, a filter value's row. */
public final class FiltersDrawer {

    private FiltersDrawer() {
    }

    /**
     * Runs the slide of the screen's drawer, just opened with its animation, to its end, as the frames that draw the screen
     * would: Robolectric draws no frames, so an animated drawer would stay off the screen and hidden.
     */
    public static void slide(View screen) {
        DrawerLayout drawer = drawer(screen);
        for (int i = 0; i < 40; i++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    private static DrawerLayout drawer(View view) {
        if (view instanceof DrawerLayout) return (DrawerLayout) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DrawerLayout found = drawer(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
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

    /** The position of the filter's title row (its group) in the drawer's list, or -1. */
    public static int titleRow(RecyclerView filters, String name) {
        List<?> items = ((ListAdapter<?, ?>) filters.getAdapter()).getCurrentList();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof FilterListItem.TitleItem && ((FilterListItem.TitleItem) items.get(i)).getName().equals(name)) return i;
        }
        return -1;
    }
}
