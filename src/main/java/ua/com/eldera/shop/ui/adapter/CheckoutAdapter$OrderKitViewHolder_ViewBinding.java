/*
 * Binds the seven views of a kit row to OrderKitViewHolder by resource id, including the nested
 * RecyclerView that lists the kit's offers, and unbind clears them along with the target. The
 * holder's ButterKnife.bind call finds this class by name.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class CheckoutAdapter$OrderKitViewHolder_ViewBinding<T extends CheckoutAdapter.OrderKitViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CheckoutAdapter$OrderKitViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.vKitTitle = Utils.findRequiredViewAsType(source, R.id.tv_kit_title, "field 'vKitTitle'", TextView.class);
    // vCartKits must be a RecyclerView, because onBindKitHolder sets a layout manager, a divider
    // decoration and a CheckoutKitItemsAdapter on it.
    target.vCartKits = Utils.findRequiredViewAsType(source, R.id.rv_cart_kits, "field 'vCartKits'", RecyclerView.class);
    target.vDiscount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'vDiscount'", TextView.class);
    target.vPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'vPrice'", TextView.class);
    target.vDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
    target.vCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'vCount'", TextView.class);
    target.vBottomDivider = Utils.findRequiredView(source, R.id.v_bottom_divider, "field 'vBottomDivider'");
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // After the first unbind the target is null, so a repeat call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vKitTitle = null;
    target.vCartKits = null;
    target.vDiscount = null;
    target.vPrice = null;
    target.vDivider = null;
    target.vCount = null;
    target.vBottomDivider = null;

    this.target = null;
  }
}
