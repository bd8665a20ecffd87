/*
 * Finds each annotated view of WishListFragment in the inflated layout and assigns it to the
 * matching field. It also wires the share and cart containers to the fragment's click methods
 * through debouncing listeners, which ignore rapid repeat taps. unbind reverses all of this,
 * dropping the view references and listeners so the views no longer point back at the fragment.
 */
package ua.com.eldera.shop.ui.wishlist;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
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

public class WishListFragment_ViewBinding<T extends WishListFragment> implements Unbinder {
  protected T target;

  private View shareView;

  private View cartView;

  @UiThread
  public WishListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or has the wrong type, naming the
    // field in the message.
    target.vListOffers = Utils.findRequiredViewAsType(source, R.id.rv_offers, "field 'vListOffers'", RecyclerView.class);
    target.vSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'vSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.vCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'vCount'", TextView.class);
    target.vSum = Utils.findRequiredViewAsType(source, R.id.tv_cost, "field 'vSum'", TextView.class);
    target.vCart = Utils.findRequiredViewAsType(source, R.id.iv_cart, "field 'vCart'", ImageView.class);
    // The share container is both a field and a click target, so it is found once, cast for the
    // field, and kept for clearing its listener later.
    View view = Utils.findRequiredView(source, R.id.fl_share, "field 'vShare' and method 'onShareClick'");
    target.vShare = Utils.castView(view, R.id.fl_share, "field 'vShare'", FrameLayout.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_cart, "method 'onCartClick'");
    cartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCartClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails loudly because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vListOffers = null;
    target.vSwipeRefreshLayout = null;
    target.vCount = null;
    target.vSum = null;
    target.vCart = null;
    target.vShare = null;

    shareView.setOnClickListener(null);
    shareView = null;
    cartView.setOnClickListener(null);
    cartView = null;

    this.target = null;
  }
}
