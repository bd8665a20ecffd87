/*
 * Binds a PromotionAdapter.ViewHolder: the constructor finds the ten views of a goods row by id,
 * casts each to its declared widget type and stores it on the holder; unbind nulls the same ten
 * fields and then forgets the holder.
 */
package ua.com.eldera.shop.ui.promotion;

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

public class PromotionAdapter$ViewHolder_ViewBinding<T extends PromotionAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PromotionAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so binding fails with a message naming the field when the inflated
    // layout lacks the id or holds a view of another type; whichever row layout the adapter
    // inflated must contain all ten.
    target.vBackground = Utils.findRequiredViewAsType(source, R.id.ll_goods, "field 'vBackground'", LinearLayout.class);
    target.vPhotoTag = Utils.findRequiredViewAsType(source, R.id.iv_photo_tag, "field 'vPhotoTag'", ImageView.class);
    target.vPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'vPhoto'", LoadableImageView.class);
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTitle'", TextView.class);
    target.vRatingView = Utils.findRequiredViewAsType(source, R.id.rating_view, "field 'vRatingView'", RatingView.class);
    target.vSellersOffersInfo = Utils.findRequiredViewAsType(source, R.id.tv_sellers_offers_info, "field 'vSellersOffersInfo'", TextView.class);
    target.vPriceView = Utils.findRequiredViewAsType(source, R.id.price_view, "field 'vPriceView'", PriceView.class);
    target.vBasket = Utils.findRequiredViewAsType(source, R.id.iv_basket, "field 'vBasket'", ImageView.class);
    target.vWish = Utils.findRequiredViewAsType(source, R.id.iv_wish, "field 'vWish'", ImageView.class);
    target.vCompare = Utils.findRequiredViewAsType(source, R.id.iv_compare, "field 'vCompare'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vBackground = null;
    target.vPhotoTag = null;
    target.vPhoto = null;
    target.vTitle = null;
    target.vRatingView = null;
    target.vSellersOffersInfo = null;
    target.vPriceView = null;
    target.vBasket = null;
    target.vWish = null;
    target.vCompare = null;

    // Clearing target last marks this binding as spent, so the holder and its views are no longer
    // reachable through it.
    this.target = null;
  }
}
