/*
 * Fills a wish list row holder's ten view fields from its inflated item layout and clears them
 * again. The constructor finds each view by id inside source and assigns it to the matching field
 * of the target holder. Unbind sets every field and the target to null, and a second call throws
 * IllegalStateException because the target is already gone. Every row layout the adapter inflates
 * (list, big one and gallery) therefore has to contain all ten ids.
 */
package ua.com.eldera.shop.ui.wishlist;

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

public class WishListAdapter$ViewHolder_ViewBinding<T extends WishListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public WishListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted field name appears in that error message.
    target.vLayout = Utils.findRequiredViewAsType(source, R.id.ll_wishlist_goods, "field 'vLayout'", LinearLayout.class);
    target.vPhotoTag = Utils.findRequiredViewAsType(source, R.id.iv_photo_tag, "field 'vPhotoTag'", ImageView.class);
    target.vPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'vPhoto'", LoadableImageView.class);
    target.vTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vTitle'", TextView.class);
    target.vRatingView = Utils.findRequiredViewAsType(source, R.id.rating_view, "field 'vRatingView'", RatingView.class);
    target.vSeller = Utils.findRequiredViewAsType(source, R.id.tv_seller, "field 'vSeller'", TextView.class);
    target.vPriceView = Utils.findRequiredViewAsType(source, R.id.price_view, "field 'vPriceView'", PriceView.class);
    target.vCart = Utils.findRequiredViewAsType(source, R.id.iv_basket, "field 'vCart'", ImageView.class);
    target.vMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'vMenu'", ImageView.class);
    target.vCompare = Utils.findRequiredViewAsType(source, R.id.iv_compare, "field 'vCompare'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vLayout = null;
    target.vPhotoTag = null;
    target.vPhoto = null;
    target.vTitle = null;
    target.vRatingView = null;
    target.vSeller = null;
    target.vPriceView = null;
    target.vCart = null;
    target.vMenu = null;
    target.vCompare = null;

    // Dropping the target as well releases the holder and makes a repeated unbind fail at the
    // check above.
    this.target = null;
  }
}
