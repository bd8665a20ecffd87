/*
 * Binds the seven view fields of a GoodsOtherSellersAdapter.ViewHolder to views in a row layout,
 * found by resource id, and clears them again. The constructor fills every field from the source
 * view, and unbind then nulls those same fields before dropping the target, so the two calls must
 * come in that order and unbind works only once.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceView;

public class GoodsOtherSellersAdapter$ViewHolder_ViewBinding<T extends GoodsOtherSellersAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GoodsOtherSellersAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing from the source view, and the quoted field name
    // is used in that error message, so a layout without this id fails at bind time instead of
    // leaving a null field.
    target.vLayout = Utils.findRequiredView(source, R.id.v_layout, "field 'vLayout'");
    target.vSellerLogo = Utils.findRequiredViewAsType(source, R.id.iv_seller_logo, "field 'vSellerLogo'", LoadableImageView.class);
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTitle'", TextView.class);
    target.vPriceView = Utils.findRequiredViewAsType(source, R.id.price_view, "field 'vPriceView'", PriceView.class);
    target.vBasket = Utils.findRequiredViewAsType(source, R.id.iv_basket, "field 'vBasket'", ImageView.class);
    target.vWish = Utils.findRequiredViewAsType(source, R.id.iv_wish, "field 'vWish'", ImageView.class);
    target.compare = Utils.findRequiredViewAsType(source, R.id.iv_compare, "field 'compare'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vLayout = null;
    target.vSellerLogo = null;
    target.vTitle = null;
    target.vPriceView = null;
    target.vBasket = null;
    target.vWish = null;
    target.compare = null;

    // Clearing the target last is what lets the check above catch a repeated unbind.
    this.target = null;
  }
}
