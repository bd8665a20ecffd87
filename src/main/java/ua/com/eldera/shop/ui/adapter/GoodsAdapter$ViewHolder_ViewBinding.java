/*
 * Looks up each view of a goods row by its resource id and stores it in the matching field of a
 * GoodsAdapter.ViewHolder, then clears those fields again in unbind. The constructor fills the
 * holder, and unbind can succeed only once per binding object.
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

public class GoodsAdapter$ViewHolder_ViewBinding<T extends ua.com.eldera.shop.ui.adapter.GoodsAdapter.ViewHolder> implements Unbinder {
  /**
   * The holder whose fields are filled. unbind sets it to null, and that null is how a cleared
   * binding is recognised.
   */
  protected T target;

  @UiThread
  public GoodsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required. If the id is missing from the inflated layout or the view has
    // another type, findRequiredViewAsType throws, and the message names the quoted field.
    target.layout = Utils.findRequiredViewAsType(source, R.id.ll_goods, "field 'layout'", LinearLayout.class);
    target.photoTag = Utils.findRequiredViewAsType(source, R.id.iv_photo_tag, "field 'photoTag'", ImageView.class);
    target.photo = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'photo'", LoadableImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.ratingView = Utils.findRequiredViewAsType(source, R.id.rating_view, "field 'ratingView'", RatingView.class);
    target.vSellersOffersInfo = Utils.findRequiredViewAsType(source, R.id.tv_sellers_offers_info, "field 'vSellersOffersInfo'", TextView.class);
    target.priceView = Utils.findRequiredViewAsType(source, R.id.price_view, "field 'priceView'", PriceView.class);
    target.basket = Utils.findRequiredViewAsType(source, R.id.iv_basket, "field 'basket'", ImageView.class);
    target.wish = Utils.findRequiredViewAsType(source, R.id.iv_wish, "field 'wish'", ImageView.class);
    target.compare = Utils.findRequiredViewAsType(source, R.id.iv_compare, "field 'compare'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the holder's references to the row's views.
    target.layout = null;
    target.photoTag = null;
    target.photo = null;
    target.title = null;
    target.ratingView = null;
    target.vSellersOffersInfo = null;
    target.priceView = null;
    target.basket = null;
    target.wish = null;
    target.compare = null;

    this.target = null;
  }
}
