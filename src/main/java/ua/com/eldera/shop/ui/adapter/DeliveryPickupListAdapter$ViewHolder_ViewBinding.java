/*
 * Connects a DeliveryPickupListAdapter.ViewHolder to its row. The constructor finds five views by
 * id in the inflated item and assigns them to the holder's fields, throwing if any view is absent
 * or has another type, and unbind sets those fields back to null.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class DeliveryPickupListAdapter$ViewHolder_ViewBinding<T extends DeliveryPickupListAdapter.ViewHolder>
    implements Unbinder {
  protected T target;

  @UiThread
  public DeliveryPickupListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.vBackground = Utils.findRequiredViewAsType(source, R.id.fl_background, "field 'vBackground'", FrameLayout.class);
    target.vLayout = Utils.findRequiredViewAsType(source, R.id.ll_pickup, "field 'vLayout'", LinearLayout.class);
    target.vNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'vNumber'", TextView.class);
    target.vAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'vAddress'", TextView.class);
    target.vType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'vType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Clearing is allowed only once; after it, target is null and a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vBackground = null;
    target.vLayout = null;
    target.vNumber = null;
    target.vAddress = null;
    target.vType = null;

    // Dropping the target reference last is what the null check above uses to detect an already
    // cleared binding.
    this.target = null;
  }
}
