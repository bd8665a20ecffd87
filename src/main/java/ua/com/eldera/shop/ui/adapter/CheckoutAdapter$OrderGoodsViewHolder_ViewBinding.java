/*
 * Binds the eight views of a single-offer checkout row to the fields of OrderGoodsViewHolder by
 * resource id, and unbind nulls all of them and drops the target. ButterKnife.bind in the holder's
 * constructor reaches this class through the holder's class name.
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

public class CheckoutAdapter$OrderGoodsViewHolder_ViewBinding<T extends CheckoutAdapter.OrderGoodsViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CheckoutAdapter$OrderGoodsViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The photo slot must be a LoadableImageView, because onBindGoodsHolder calls loadResizeImage
    // on it.
    target.vPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'vPhoto'", LoadableImageView.class);
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTitle'", TextView.class);
    target.vSeller = Utils.findRequiredViewAsType(source, R.id.tv_seller, "field 'vSeller'", TextView.class);
    target.vCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'vCount'", TextView.class);
    target.vCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'vCoupon'", TextView.class);
    target.vPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'vPrice'", TextView.class);
    target.vDiscountPrice = Utils.findRequiredViewAsType(source, R.id.tv_discount_price, "field 'vDiscountPrice'", TextView.class);
    // The divider is fetched as a plain View with no cast, so any view type with this id is
    // accepted and only its absence throws.
    target.vDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vPhoto = null;
    target.vTitle = null;
    target.vSeller = null;
    target.vCount = null;
    target.vCoupon = null;
    target.vPrice = null;
    target.vDiscountPrice = null;
    target.vDivider = null;

    this.target = null;
  }
}
