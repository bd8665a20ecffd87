/*
 * Binds the four text views of a PriceViewNew. The constructor looks each one up by id under
 * source and stores it in the target's field; unbind sets those fields back to null.
 */
package ua.com.eldera.shop.ui.widget;

import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;


import ua.com.eldera.shop.R;

public class PriceViewNew_ViewBinding<T extends PriceViewNew> implements Unbinder {
  protected T target;

  public PriceViewNew_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    // findRequiredView throws when source has no view with the id, and castView throws when the
    // view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_status, "field 'status'");
    target.status = Utils.castView(view, R.id.tv_status, "field 'status'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_old_price_right, "field 'oldPriceRight'");
    target.oldPriceRight = Utils.castView(view, R.id.tv_old_price_right, "field 'oldPriceRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_old_price_top, "field 'oldPriceTop'");
    target.oldPriceTop = Utils.castView(view, R.id.tv_old_price_top, "field 'oldPriceTop'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_price, "field 'price'");
    target.price = Utils.castView(view, R.id.tv_price, "field 'price'", TextView.class);
  }

  /**
   * Only the view fields are cleared; target itself stays referenced by this binding.
   */
  @Override public void unbind() {
    target.status = null;
    target.oldPriceRight = null;
    target.oldPriceTop = null;
    target.price = null;
  }
}
