/*
 * Sets WishListsFragmentNew's list, swipe refresh layout, frame container and bottom bar from the
 * given view by id. It fails at once, with a message naming the field, when an id is missing or
 * its view has another type. unbind clears the same four fields, so the fragment keeps no view of
 * a destroyed layout.
 */
package ua.com.eldera.shop.ui.fragment.wishlists;

import android.view.View;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;


import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.BottomBarView;

public class WishListsFragmentNew_ViewBinding<T extends ua.com.eldera.shop.ui.fragment.wishlists.WishListsFragmentNew> implements Unbinder {
  protected T target;

    public WishListsFragmentNew_ViewBinding(final T target, View source) {
    this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.rv_wishlists, "field 'vRecyclerView'");
        target.vRecyclerView = Utils.castView(view, R.id.rv_wishlists, "field 'vRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.swipeRefreshLayout, "field 'vSwipeRefreshLayout'");
        target.vSwipeRefreshLayout = Utils.castView(view, R.id.swipeRefreshLayout, "field 'vSwipeRefreshLayout'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.fragment_container_wishlists, "field 'vFragmentContainerWishLists'");
        target.vFragmentContainerWishLists = Utils.castView(view, R.id.fragment_container_wishlists, "field 'vFragmentContainerWishLists'", FrameLayout.class);
        // The id bottom_bar is also used by PromotionsFragmentNew's binding; each binding searches
        // only its own source view.
        view = Utils.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
        target.bottomBar = Utils.castView(view, R.id.bottom_bar, "field 'bottomBar'", BottomBarView.class);
    }

    @Override
    public void unbind() {
        target.vRecyclerView = null;
        target.vSwipeRefreshLayout = null;
        target.vFragmentContainerWishLists = null;
        target.bottomBar = null;
    }
}
