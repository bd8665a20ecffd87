/*
 * Binds CartFragmentNew's basket list, total price text and swipe-refresh layout for ButterKnife,
 * and routes the pay button to onBasketPayClick. unbind clears all three fields. The constructor
 * throws if any of these ids is missing from the layout or holds a view of another class.
 */
package ua.com.eldera.shop.ui.fragment.cart;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class CartFragmentNew_ViewBinding<T extends CartFragmentNew> implements Unbinder {
  protected T target;

  public CartFragmentNew_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rv_basket, "field 'rv_basket'");
    target.rv_basket = Utils.castView(view, R.id.rv_basket, "field 'rv_basket'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.basket_total_price, "field 'basket_total_price'");
    target.basket_total_price = Utils.castView(view, R.id.basket_total_price, "field 'basket_total_price'", TextView.class);
    // The layout id swipeRefreshLayout fills the field vSwipeRefreshLayout. Only the quoted
    // description carries the field's name into an error.
    view = Utils.findRequiredView(source, R.id.swipeRefreshLayout, "field 'vSwipeRefreshLayout'");
    target.vSwipeRefreshLayout = Utils.castView(view, R.id.swipeRefreshLayout, "field 'vSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.basket_pay, "method 'onBasketPayClick'");
    // Debounced, so a quick second tap on pay does not start payment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onBasketPayClick();
      }
    });
  }

  /**
   * The pay button's listener is not cleared here; it is dropped with the view.
   */
  @Override public void unbind() {
    target.rv_basket = null;
    target.basket_total_price = null;
    target.vSwipeRefreshLayout = null;
  }
}
