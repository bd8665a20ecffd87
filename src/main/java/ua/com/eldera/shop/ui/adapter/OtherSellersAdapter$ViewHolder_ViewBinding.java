/*
 * Connects each view field of an OtherSellersAdapter.ViewHolder to its child view by resource id,
 * and clears those fields again on unbind. vLayout is looked up as a plain View, and the other
 * four views are cast to their declared types. A binding can be unbound only once.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceView;

public class OtherSellersAdapter$ViewHolder_ViewBinding<T extends OtherSellersAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public OtherSellersAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws an exception naming the field if the id is missing from source; no type cast is
    // applied.
    target.vLayout = Utils.findRequiredView(source, R.id.v_layout, "field 'vLayout'");
    target.vSellerLogo = Utils.findRequiredViewAsType(source, R.id.iv_seller_logo, "field 'vSellerLogo'", LoadableImageView.class);
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTitle'", TextView.class);
    target.vSeller = Utils.findRequiredViewAsType(source, R.id.tv_seller, "field 'vSeller'", TextView.class);
    target.vPriceView = Utils.findRequiredViewAsType(source, R.id.price_view, "field 'vPriceView'", PriceView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After a previous unbind, the target is null and this call fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vLayout = null;
    target.vSellerLogo = null;
    target.vTitle = null;
    target.vSeller = null;
    target.vPriceView = null;

    // Clearing the target is what makes a repeated unbind call throw.
    this.target = null;
  }
}
