/*
 * Binds the placeholder fragment shown for an empty cart. It sets a debouncing click listener on
 * the move-to-goods button that calls onButtonClick, and keeps the button so unbind can detach
 * that listener. No fields of the target are assigned, and unbind throws if it is called a second
 * time.
 */
package ua.com.eldera.shop.ui.fragment.cart;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class CartNoGoodsFragment_ViewBinding<T extends CartNoGoodsFragment> implements Unbinder {
  protected T target;

  private View vMoveToGoods;

  @UiThread
  public CartNoGoodsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_move_to_goods, "method 'onButtonClick'");
    vMoveToGoods = view;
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

    vMoveToGoods.setOnClickListener(null);
    vMoveToGoods = null;

    this.target = null;
  }
}
