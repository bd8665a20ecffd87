/*
 * Connects a CheckoutInfoDeliveriesAdapter.ViewHolder to its row: the constructor finds the title
 * text view and the services container by id in the source view, failing if either is missing, and
 * assigns them to the holder, while unbind clears both fields and the target.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class CheckoutInfoDeliveriesAdapter$ViewHolder_ViewBinding<T extends CheckoutInfoDeliveriesAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CheckoutInfoDeliveriesAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.vTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTitle'", TextView.class);
    target.vDeliveryServices = Utils.findRequiredViewAsType(source, R.id.ll_delivery_services, "field 'vDeliveryServices'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a repeated unbind because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vTitle = null;
    target.vDeliveryServices = null;

    this.target = null;
  }
}
