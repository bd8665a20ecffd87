package ua.com.eldera.shop.ui.interfaces;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Class supplies endless scrolling for recyclerView
 * Override {@link #onLoadMore(int)} for loading more items
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener
{
    // The minimum amount of items to have below, before loading onLoadMore
    private final int VISIBLE_THRESHOLD = 5;
    // The total number of items in the dataSet after the last load
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load
    private boolean loading = true;
    private LinearLayoutManager mLayoutManager;
    private int totalItemCount, visibleItemCount, firstVisibleItem;

    /**
     * The layout manager must be the one attached to the observed RecyclerView, since all counts
     * are read from it.
     */
    public EndlessScrollListener(LinearLayoutManager layoutManager)
    {
        this.mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        totalItemCount = mLayoutManager.getItemCount();
        visibleItemCount = mLayoutManager.getChildCount();
        firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

        // A load counts as finished only once the item count grows past previousTotal. With the
        // initial values, the first scroll over a non-empty list clears the flag.
        if (loading && (totalItemCount > previousTotal))
        {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Example: 30 items, 6 visible, first visible 19: 30 - 6 = 24 <= 19 + 5, so loading
        // starts.
        if (!loading && totalItemCount > 0 && (totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD))
        {
            // After this increment the count must exceed the old total plus one before loading
            // clears again.
            previousTotal++;
            // End has been reached, do something
            onLoadMore(totalItemCount);
            loading = true;
        }
    }

    /**
     * Called if end of the list has been reached, will ready to add new elements
     *
     * @param totalItemsCount current elements count in the recyclerView
     */
    public abstract void onLoadMore(int totalItemsCount);
}
