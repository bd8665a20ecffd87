/*
 * Connects each view field of an OrdersAdapter.ViewHolder to its child view in the row layout,
 * looked up by resource id, and clears those fields again on unbind. The constructor looks up all
 * seven views in source and casts each to the field's declared type. unbind nulls the same fields
 * and then drops the target. A binding can therefore be unbound only once.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class OrdersAdapter$ViewHolder_ViewBinding<T extends OrdersAdapter.ViewHolder> implements Unbinder {
  /**
   * Kept so that unbind can reach the holder's fields; a null value marks the bindings as already
   * cleared.
   */
  protected T target;

  @UiThread
  public OrdersAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from source, or if the
    // view has a different type.
    target.vOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'vOrderNumber'", TextView.class);
    target.vOrderDate = Utils.findRequiredViewAsType(source, R.id.tv_order_date, "field 'vOrderDate'", TextView.class);
    target.vStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'vStatus'", TextView.class);
    target.vImagesRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_orders_images, "field 'vImagesRecyclerView'", RecyclerView.class);
    target.vPriceDiscount = Utils.findRequiredViewAsType(source, R.id.tv_price_discount, "field 'vPriceDiscount'", TextView.class);
    target.vPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'vPrice'", TextView.class);
    target.vLayout = Utils.findRequiredViewAsType(source, R.id.ll_order_item, "field 'vLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call ends here with an exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vOrderNumber = null;
    target.vOrderDate = null;
    target.vStatus = null;
    target.vImagesRecyclerView = null;
    target.vPriceDiscount = null;
    target.vPrice = null;
    target.vLayout = null;

    // Dropping the reference is what makes any later unbind call fail at the check above.
    this.target = null;
  }
}
