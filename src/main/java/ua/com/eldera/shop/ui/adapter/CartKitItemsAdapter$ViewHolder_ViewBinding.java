/*
 * Binds the views of one kit goods row to a CartKitItemsAdapter.ViewHolder and releases them in
 * unbind. The constructor looks up each of the six views by id and checks its type before
 * assigning the holder field, and it throws on a missing or mistyped view. unbind nulls the fields
 * and the target, so a second call fails.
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

public class CartKitItemsAdapter$ViewHolder_ViewBinding <T extends CartKitItemsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CartKitItemsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.vPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'vPhoto'", LoadableImageView.class);
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTitle'", TextView.class);
    target.vPriceView = Utils.findRequiredViewAsType(source, R.id.price_view, "field 'vPriceView'", TextView.class);
    target.vPriceViewOld = Utils.findRequiredViewAsType(source, R.id.price_view_old, "field 'vPriceViewOld'", TextView.class);
    target.vLayout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'vLayout'", LinearLayout.class);
    target.vDiscount = Utils.findRequiredViewAsType(source, R.id.tv_discount_count, "field 'vDiscount'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // The target is cleared at the end of the first unbind, so a repeated call reaches this
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vPhoto = null;
    target.vTitle = null;
    target.vPriceView = null;
    target.vPriceViewOld = null;
    target.vLayout = null;
    target.vDiscount = null;

    this.target = null;
  }
}
