/*
 * Makes the move-to-goods button call onButtonClick on the target through a debouncing listener.
 * The view is kept so that unbind can detach the listener and clear the target.
 */
package ua.com.eldera.shop.ui.fragment.orders;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class OrdersNoOrdersFragment_ViewBinding<T extends OrdersNoOrdersFragment> implements Unbinder {
  protected T target;

  private View vMoveToGoods;

  @UiThread
  public OrdersNoOrdersFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_move_to_goods, "method 'onButtonClick'");
    vMoveToGoods = view;
    // The debouncing listener ignores repeat clicks that come right after one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Detaching the listener drops the reference to target that the click listener holds.
    vMoveToGoods.setOnClickListener(null);
    vMoveToGoods = null;

    this.target = null;
  }
}
