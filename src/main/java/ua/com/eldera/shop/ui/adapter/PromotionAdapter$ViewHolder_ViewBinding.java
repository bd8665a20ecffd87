/*
 * Connects a goods row's holder to its nine views. The constructor finds each required view by id
 * inside the row, casts it to the field's type and assigns it to the holder. Unbind later sets
 * every field back to null and drops the holder reference. Construction and unbind are paired once
 * each, in that order.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceView;
import ua.com.eldera.shop.ui.widget.RatingView;

public class PromotionAdapter$ViewHolder_ViewBinding<T extends PromotionAdapter.ViewHolder>
    implements Unbinder {

  protected T target;

  @UiThread public PromotionAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the layout lacks the id or the
    // view has another type, so a layout edit fails when the row is created rather than when it is
    // bound.
    target.vBackground = Utils.findRequiredViewAsType(source, R.id.ll_goods, "field 'vBackground'",
        LinearLayout.class);
    target.vPhotoTag = Utils.findRequiredViewAsType(source, R.id.iv_photo_tag, "field 'vPhotoTag'",
        ImageView.class);
    target.vPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'vPhoto'",
        LoadableImageView.class);
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTitle'",
        TextView.class);
    target.vRatingView = Utils.findRequiredViewAsType(source, R.id.rating_view, "field 'vRatingView'",
        RatingView.class);
    target.vPriceView = Utils.findRequiredViewAsType(source, R.id.price_view, "field 'vPriceView'",
        PriceView.class);
    target.vBasket = Utils.findRequiredViewAsType(source, R.id.iv_basket, "field 'vBasket'",
        ImageView.class);
    target.vWish = Utils.findRequiredViewAsType(source, R.id.iv_wish, "field 'vWish'", ImageView.class);
    target.vCompare = Utils.findRequiredViewAsType(source, R.id.iv_compare, "field 'vCompare'",
        ImageView.class);
  }

  @CallSuper @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vBackground = null;
    target.vPhotoTag = null;
    target.vPhoto = null;
    target.vTitle = null;
    target.vRatingView = null;
    target.vPriceView = null;
    target.vBasket = null;
    target.vWish = null;
    target.vCompare = null;

    // Dropping the holder reference is what makes a repeated unbind hit the guard above.
    this.target = null;
  }
}
