/*
 * Connects the thanks fragment to its layout: it finds the orders list by id and forwards
 * debounced clicks on the home button to onHomeClick. unbind clears the field and the listener,
 * and a second call throws.
 */
package ua.com.eldera.shop.ui.fragment.checkout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class ThanksFragment_ViewBinding<T extends ThanksFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the home button so unbind can remove its listener.
   */
  private View view2131755358;

  @UiThread
  public ThanksFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_thanks_orders, "field 'vRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.b_home, "method 'onHomeClick'");
    view2131755358 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vRecyclerView = null;

    view2131755358.setOnClickListener(null);
    view2131755358 = null;

    this.target = null;
  }
}
