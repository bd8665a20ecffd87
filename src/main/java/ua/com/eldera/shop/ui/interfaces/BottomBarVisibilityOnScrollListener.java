package ua.com.eldera.shop.ui.interfaces;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Hides the bottom bar while the list scrolls down and shows it again while it scrolls up.
 * Override {@link #hideBottomBar()} and {@link #showBottomBar()} to move the bar.
 */
public abstract class BottomBarVisibilityOnScrollListener extends RecyclerView.OnScrollListener
{
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        if (dy > 0)
        {
            hideBottomBar();
        }
        else if (dy < 0)
        {
            showBottomBar();
        }
    }

    public abstract void hideBottomBar();

    public abstract void showBottomBar();
}
