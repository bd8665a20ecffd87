/*
 * Looks up the view holder's ten view fields by id under a row view and casts each one to its
 * field type, then clears them again when unbound. The constructor fills the fields of the holder
 * passed in, and unbind sets those same fields and the stored holder back to null. Because the
 * stored holder is gone after unbind, each binding can be unbound only once.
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

public class OffersAdapter$ViewHolder_ViewBinding<T extends OffersAdapter.ViewHolder> implements Unbinder {
  /**
   * Holds the bound view holder until unbind, and unbind uses a null value here to detect a second
   * call.
   */
  protected T target;

  @UiThread
  public OffersAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The id must exist under the source view and be of the given class, or ButterKnife throws
    // with the quoted field name. So every row layout used with this holder must contain all ten
    // ids.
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
    // A repeated unbind finds target already null and fails here instead of silently nulling
    // fields twice.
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

    // Clearing the reference last marks the binding as spent and lets the holder be released.
    this.target = null;
  }
}
