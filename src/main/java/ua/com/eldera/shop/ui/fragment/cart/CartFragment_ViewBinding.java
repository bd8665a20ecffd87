/*
 * Binds CartFragment's views. The constructor finds the cart list, the total price text and the
 * swipe refresh layout in the inflated layout and assigns them to the fragment. It then sends pay
 * button clicks through a debouncing listener to onCartPayClick. unbind clears those three fields,
 * detaches the listener and nulls target, so a second call throws IllegalStateException.
 */
package ua.com.eldera.shop.ui.fragment.cart;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class CartFragment_ViewBinding<T extends CartFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the pay button's click listener.
   */
  private View vCartPay;

  @UiThread
  public CartFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.vListCart = Utils.findRequiredViewAsType(source, R.id.rv_cart, "field 'vListCart'", RecyclerView.class);
    target.vCartTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_cart_total_price, "field 'vCartTotalPrice'", TextView.class);
    // Each required lookup fails with its quoted description if the id is missing or the view has
    // a different type.
    target.vSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'vSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.b_cart_pay, "method 'onCartPayClick'");
    vCartPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCartPayClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vListCart = null;
    target.vCartTotalPrice = null;
    target.vSwipeRefreshLayout = null;

    vCartPay.setOnClickListener(null);
    vCartPay = null;

    this.target = null;
  }
}
