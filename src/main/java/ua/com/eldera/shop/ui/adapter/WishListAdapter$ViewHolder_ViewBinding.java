/*
 * Finds the ten views of a wish list row by resource id and stores them in a
 * WishListAdapter.ViewHolder: the layout, photo tag and photo, title, rating, seller, price, and
 * the basket, menu and compare icons. The constructor fills every field in one pass, and unbind
 * sets the same ten back to null. A missing id or a view of another class makes the ButterKnife
 * helper fail with a message naming the quoted field.
 */
package ua.com.eldera.shop.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;


import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceViewNew;
import ua.com.eldera.shop.ui.widget.RatingView;

public class WishListAdapter$ViewHolder_ViewBinding<T extends WishListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Lookups run in field order; the first failure leaves every later field of the holder unset.
   */
  public WishListAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.ll_wishlist_goods, "field 'vLayout'");
    target.vLayout = Utils.castView(view, R.id.ll_wishlist_goods, "field 'vLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_photo_tag, "field 'vPhotoTag'");
    target.vPhotoTag = Utils.castView(view, R.id.iv_photo_tag, "field 'vPhotoTag'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_photo, "field 'vPhoto'");
    // vPhoto must be the app's LoadableImageView, vRatingView a RatingView and vPriceView a
    // PriceViewNew, or their casts fail.
    target.vPhoto = Utils.castView(view, R.id.iv_photo, "field 'vPhoto'", LoadableImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'vTitle'");
    target.vTitle = Utils.castView(view, R.id.tv_title, "field 'vTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rating_view, "field 'vRatingView'");
    target.vRatingView = Utils.castView(view, R.id.rating_view, "field 'vRatingView'", RatingView.class);
    view = Utils.findRequiredView(source, R.id.tv_seller, "field 'vSeller'");
    target.vSeller = Utils.castView(view, R.id.tv_seller, "field 'vSeller'", TextView.class);
    view = Utils.findRequiredView(source, R.id.price_view, "field 'vPriceView'");
    target.vPriceView = Utils.castView(view, R.id.price_view, "field 'vPriceView'", PriceViewNew.class);
    view = Utils.findRequiredView(source, R.id.iv_basket, "field 'vBasket'");
    target.vBasket = Utils.castView(view, R.id.iv_basket, "field 'vBasket'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_menu, "field 'vMenu'");
    // The basket, menu and compare icons must all be ImageViews at their ids.
    target.vMenu = Utils.castView(view, R.id.iv_menu, "field 'vMenu'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_compare, "field 'vCompare'");
    target.vCompare = Utils.castView(view, R.id.iv_compare, "field 'vCompare'", ImageView.class);
  }

  /**
   * Only the view fields are cleared, not target, so any use of the holder's views after this
   * meets null.
   */
  @Override public void unbind() {
    target.vLayout = null;
    target.vPhotoTag = null;
    target.vPhoto = null;
    target.vTitle = null;
    target.vRatingView = null;
    target.vSeller = null;
    target.vPriceView = null;
    target.vBasket = null;
    target.vMenu = null;
    target.vCompare = null;
  }
}
