/*
 * Sets WishListFragmentNew's list, refresh layout, frame container, count and sum texts, basket
 * image and share frame from the given view by id. Taps on the share frame go to the fragment's
 * onShareClick, and taps on fl_basket go to its onBasketClick. Each lookup throws if its view is
 * missing, so the layout must hold all eight ids.
 */
package ua.com.eldera.shop.ui.fragment.wishlists;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class WishListFragmentNew_ViewBinding<T extends ua.com.eldera.shop.ui.fragment.wishlists.WishListFragmentNew> implements Unbinder {
  protected T target;

  public WishListFragmentNew_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    view = (View) Utils.findRequiredView(source, R.id.rv_wishlist_goods, "field 'vRecyclerView'");
    target.vRecyclerView = Utils.castView(view, R.id.rv_wishlist_goods, "field 'vRecyclerView'", RecyclerView.class);
    view = (View) Utils.findRequiredView(source, R.id.swipeRefreshLayout, "field 'vSwipeRefreshLayout'");
    target.vSwipeRefreshLayout = Utils.castView(view, R.id.swipeRefreshLayout, "field 'vSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = (View) Utils.findRequiredView(source, R.id.fragment_container_wishlist_goods, "field 'vFragmentContainer'");
    target.vFragmentContainer = Utils.castView(view, R.id.fragment_container_wishlist_goods, "field 'vFragmentContainer'", FrameLayout.class);
    view = (View) Utils.findRequiredView(source, R.id.tv_count, "field 'vCount'");
    target.vCount = Utils.castView(view, R.id.tv_count, "field 'vCount'", TextView.class);
    view = (View) Utils.findRequiredView(source, R.id.tv_cost, "field 'vSum'");
    target.vSum = Utils.castView(view, R.id.tv_cost, "field 'vSum'", TextView.class);
    view = (View) Utils.findRequiredView(source, R.id.iv_basket, "field 'vBasket'");
    target.vBasket = Utils.castView(view, R.id.iv_basket, "field 'vBasket'", ImageView.class);
    view = (View) Utils.findRequiredView(source, R.id.fl_share, "field 'vShare' and method 'onShareClick'");
    target.vShare = Utils.castView(view, R.id.fl_share, "field 'vShare'", FrameLayout.class);
    // Debounced, so a second tap that comes before the main thread moves on is dropped and
    // onShareClick runs once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShareClick();
      }
    });
    // fl_basket is looked up only for its click listener and is stored in no field, so unbind has
    // nothing to clear for it.
    view = (View) Utils.findRequiredView(source, R.id.fl_basket, "method 'onBasketClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBasketClick();
      }
    });
  }

  /**
   * Clears the seven fields the constructor set; the listeners on fl_share and fl_basket are not
   * removed here.
   */
  @Override public void unbind() {
    target.vRecyclerView = null;
    target.vSwipeRefreshLayout = null;
    target.vFragmentContainer = null;
    target.vCount = null;
    target.vSum = null;
    target.vBasket = null;
    target.vShare = null;
  }
}
