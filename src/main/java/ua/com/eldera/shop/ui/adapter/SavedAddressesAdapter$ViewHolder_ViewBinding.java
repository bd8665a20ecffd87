/*
 * Puts the three views of one saved-address row into the holder's fields, finding each by id under
 * the given root view, and clears them again on unbind. The constructor must run before unbind. A
 * second unbind finds the target already cleared and throws.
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

public class SavedAddressesAdapter$ViewHolder_ViewBinding<T extends SavedAddressesAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SavedAddressesAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception that names the field if the id is missing or the view is of
    // another class.
    target.vLayout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'vLayout'", LinearLayout.class);
    target.vDelivery = Utils.findRequiredViewAsType(source, R.id.tv_delivery, "field 'vDelivery'", TextView.class);
    target.vAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'vAddress'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vLayout = null;
    target.vDelivery = null;
    target.vAddress = null;

    this.target = null;
  }
}
