package ua.com.eldera.shop.ui.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The endless adapters' load-more trigger: when the user scrolls down to the last row of a list that holds items and
 * is loading no page (no null footer item among them), {@link #onLastRowShown()} asks for the next page.
 */
abstract class NextPageScrollListener extends RecyclerView.OnScrollListener {

    private final RecyclerView.Adapter<?> mListAdapter;
    private final List<?> mListItems;

    NextPageScrollListener(RecyclerView.Adapter<?> adapter, List<?> items) {
        mListAdapter = adapter;
        mListItems = items;
    }

    /** Puts this listener on the list in place of the one that was put there before, if any. */
    RecyclerView.OnScrollListener attach(RecyclerView recyclerView, RecyclerView.OnScrollListener previous) {
        if (previous != null) {
            recyclerView.removeOnScrollListener(previous);
        }
        recyclerView.addOnScrollListener(this);
        return this;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        if (dy <= 0 || mListItems.isEmpty() || mListItems.contains(null)
                || !(view.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
        if (lastVisible >= mListAdapter.getItemCount() - 1) {
            onLastRowShown();
        }
    }

    /** Adds the progress footer and asks for the next page. */
    abstract void onLastRowShown();
}
