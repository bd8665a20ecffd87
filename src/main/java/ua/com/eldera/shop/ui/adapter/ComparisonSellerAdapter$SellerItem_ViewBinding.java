/*
 * Binds the seller logo field of a seller row holder to its view in the inflated source. unbind
 * clears that field and the target, and a second unbind throws IllegalStateException.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;

public class ComparisonSellerAdapter$SellerItem_ViewBinding<T extends ComparisonSellerAdapter.SellerItem> implements Unbinder {
  protected T target;

  @UiThread
  public ComparisonSellerAdapter$SellerItem_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if source lacks the id or the view is not a LoadableImageView.
    target.vSellerLogo = Utils.findRequiredViewAsType(source, R.id.iv_seller_logo, "field 'vSellerLogo'", LoadableImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vSellerLogo = null;

    this.target = null;
  }
}
