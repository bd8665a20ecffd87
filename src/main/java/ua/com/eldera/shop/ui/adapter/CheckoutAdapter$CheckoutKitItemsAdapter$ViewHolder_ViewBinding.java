/*
 * Looks up the seven views of one kit-offer row inside the given source view by resource id and
 * stores them in the fields of a CheckoutKitItemsAdapter.ViewHolder, then clears them again on
 * unbind. ButterKnife.bind in that holder's constructor finds this class by the holder's class
 * name plus the _ViewBinding suffix.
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

public class CheckoutAdapter$CheckoutKitItemsAdapter$ViewHolder_ViewBinding<T extends CheckoutAdapter.CheckoutKitItemsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CheckoutAdapter$CheckoutKitItemsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException that names the quoted field when the id is
    // absent from the inflated row or the view has another type, so the row layout must contain
    // all seven ids with matching view classes.
    target.vIvPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'vIvPhoto'", LoadableImageView.class);
    target.vTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTvTitle'", TextView.class);
    target.vSeller = Utils.findRequiredViewAsType(source, R.id.tv_seller, "field 'vSeller'", TextView.class);
    target.vPriceView = Utils.findRequiredViewAsType(source, R.id.price_view, "field 'vPriceView'", TextView.class);
    target.vPriceViewOld = Utils.findRequiredViewAsType(source, R.id.price_view_old, "field 'vPriceViewOld'", TextView.class);
    target.vTvDiscount = Utils.findRequiredViewAsType(source, R.id.tv_discount_count, "field 'vTvDiscount'", TextView.class);
    target.vClickLayout = Utils.findRequiredViewAsType(source, R.id.ll_order_item, "field 'vClickLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vIvPhoto = null;
    target.vTvTitle = null;
    target.vSeller = null;
    target.vPriceView = null;
    target.vPriceViewOld = null;
    target.vTvDiscount = null;
    target.vClickLayout = null;

    this.target = null;
  }
}
