/*
 * Binds the three views of a WishListsFragment from an inflated view tree and later releases them.
 * The constructor looks up each view by id and fails if one is missing or has the wrong type.
 * unbind() nulls the same three fields. It may run only once per binding, because a second call
 * finds target already null and throws.
 */
package ua.com.eldera.shop.ui.wishlists;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.BottomBarView;

public class WishListsFragment_ViewBinding<T extends WishListsFragment> implements Unbinder {
    protected T target;

    @UiThread
    public WishListsFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.vListWishLists = Utils.findRequiredViewAsType(source, R.id.rv_wish_lists, "field 'vListWishLists'", RecyclerView.class);
        target.vSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'vSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.vBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'vBottomBar'", BottomBarView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.vListWishLists = null;
        target.vSwipeRefreshLayout = null;
        target.vBottomBar = null;

        // Clearing target here is what makes a repeated unbind() throw instead of silently nulling
        // again.
        this.target = null;
    }
}
