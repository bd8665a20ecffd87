package ua.com.eldera.shop.ui.fragment.wishlists;

import android.view.View;

import butterknife.ButterKnife;

import ua.com.eldera.shop.R;

public class WishListsFragmentNew$$ViewBinder<T extends ua.com.eldera.shop.ui.fragment.wishlists.WishListsFragmentNew> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each view is required, so a layout lacking any of these ids fails binding.
        view = finder.findRequiredView(source, R.id.rv_wishlists, "field 'vRecyclerView'");
        target.vRecyclerView = finder.castView(view, R.id.rv_wishlists, "field 'vRecyclerView'");
        view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'vSwipeRefreshLayout'");
        target.vSwipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'vSwipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.fragment_container_wishlists, "field 'vFragmentContainerWishLists'");
        target.vFragmentContainerWishLists = finder.castView(view, R.id.fragment_container_wishlists, "field 'vFragmentContainerWishLists'");
        view = finder.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
        target.bottomBar = finder.castView(view, R.id.bottom_bar, "field 'bottomBar'");
    }

    @Override
    public void unbind(T target) {
        // After this, the fragment must not touch these views.
        target.vRecyclerView = null;
        target.vSwipeRefreshLayout = null;
        target.vFragmentContainerWishLists = null;
        target.bottomBar = null;
    }
}
