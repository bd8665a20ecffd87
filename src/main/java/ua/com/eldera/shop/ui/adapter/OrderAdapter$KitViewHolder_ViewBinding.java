/*
 * Binds the title, nested list, count, price and id views of a kit row to a KitViewHolder, and
 * clears them in unbind. Lookups go through Utils.findRequiredViewAsType, so a missing or wrongly
 * typed view throws at construction time. Calling unbind a second time throws
 * IllegalStateException.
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

public class OrderAdapter$KitViewHolder_ViewBinding<T extends OrderAdapter.KitViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public OrderAdapter$KitViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.vKitTitle = Utils.findRequiredViewAsType(source, R.id.tv_kit_title, "field 'vKitTitle'", TextView.class);
    // The nested list that OrderAdapter.onBindKit fills with the kit's units.
    target.vOrderKits = Utils.findRequiredViewAsType(source, R.id.rv_order_kits, "field 'vOrderKits'", RecyclerView.class);
    target.vCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'vCount'", TextView.class);
    target.vPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'vPrice'", TextView.class);
    target.vKitId = Utils.findRequiredViewAsType(source, R.id.tv_kit_id, "field 'vKitId'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against double unbinding: target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vKitTitle = null;
    target.vOrderKits = null;
    target.vCount = null;
    target.vPrice = null;
    target.vKitId = null;

    this.target = null;
  }
}
