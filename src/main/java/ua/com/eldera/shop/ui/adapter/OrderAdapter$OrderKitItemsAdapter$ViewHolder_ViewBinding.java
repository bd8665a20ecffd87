/*
 * Binds the views of one unit row inside a kit's nested list to an
 * OrderKitItemsAdapter.ViewHolder, and releases them again. The constructor resolves seven views
 * by id in the source view and throws if any is absent or of an unexpected type. unbind nulls
 * those seven fields and the stored target, so it works exactly once per binding; a repeat call
 * throws IllegalStateException.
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
import ua.com.eldera.shop.ui.view.LoadableImageView;

public class OrderAdapter$OrderKitItemsAdapter$ViewHolder_ViewBinding<T extends OrderAdapter.OrderKitItemsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public OrderAdapter$OrderKitItemsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.vIvPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'vIvPhoto'", LoadableImageView.class);
    target.vTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTvTitle'", TextView.class);
    target.vPurchaseCount = Utils.findRequiredViewAsType(source, R.id.purchase_count, "field 'vPurchaseCount'", TextView.class);
    target.vPriceView = Utils.findRequiredViewAsType(source, R.id.price_view, "field 'vPriceView'", TextView.class);
    // Holds the struck-out original price, which onBindViewHolder fills only when the discounted
    // cost is lower.
    target.vPriceViewOld = Utils.findRequiredViewAsType(source, R.id.price_view_old, "field 'vPriceViewOld'", TextView.class);
    target.vTvDiscount = Utils.findRequiredViewAsType(source, R.id.tv_discount_count, "field 'vTvDiscount'", TextView.class);
    target.vClickLayout = Utils.findRequiredViewAsType(source, R.id.ll_order_item, "field 'vClickLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reached on a repeat unbind, since target was set to null by the earlier call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vIvPhoto = null;
    target.vTvTitle = null;
    target.vPurchaseCount = null;
    target.vPriceView = null;
    target.vPriceViewOld = null;
    target.vTvDiscount = null;
    target.vClickLayout = null;

    this.target = null;
  }
}
