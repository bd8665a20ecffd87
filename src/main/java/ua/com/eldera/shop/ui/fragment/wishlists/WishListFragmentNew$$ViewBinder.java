package ua.com.eldera.shop.ui.fragment.wishlists;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ua.com.eldera.shop.R;

/**
 * Binds seven views by id. fl_share is both a field and a click target; fl_basket is only a click
 * target, so unbind has no field to clear for it. Every lookup is required, so a layout missing
 * any of these ids fails at bind time.
 */
public class WishListFragmentNew$$ViewBinder<T extends ua.com.eldera.shop.ui.fragment.wishlists.WishListFragmentNew> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.rv_wishlist_goods, "field 'vRecyclerView'");
    target.vRecyclerView = (RecyclerView) finder.castView(view, R.id.rv_wishlist_goods, "field 'vRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'vSwipeRefreshLayout'");
    target.vSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipeRefreshLayout, "field 'vSwipeRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.fragment_container_wishlist_goods, "field 'vFragmentContainer'");
    target.vFragmentContainer = (FrameLayout) finder.castView(view, R.id.fragment_container_wishlist_goods, "field 'vFragmentContainer'");
    view = (View) finder.findRequiredView(source, R.id.tv_count, "field 'vCount'");
    target.vCount = (TextView) finder.castView(view, R.id.tv_count, "field 'vCount'");
    view = (View) finder.findRequiredView(source, R.id.tv_cost, "field 'vSum'");
    target.vSum = (TextView) finder.castView(view, R.id.tv_cost, "field 'vSum'");
    view = (View) finder.findRequiredView(source, R.id.iv_basket, "field 'vBasket'");
    target.vBasket = (ImageView) finder.castView(view, R.id.iv_basket, "field 'vBasket'");
    view = (View) finder.findRequiredView(source, R.id.fl_share, "field 'vShare' and method 'onShareClick'");
    target.vShare = (FrameLayout) finder.castView(view, R.id.fl_share, "field 'vShare'");
    // The debouncing listener drops a repeated tap that arrives before the previous one is
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.fl_basket, "method 'onBasketClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBasketClick();
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listeners belong to the views themselves and go
   * with them.
   */
  @Override public void unbind(T target) {
    target.vRecyclerView = null;
    target.vSwipeRefreshLayout = null;
    target.vFragmentContainer = null;
    target.vCount = null;
    target.vSum = null;
    target.vBasket = null;
    target.vShare = null;
  }
}
