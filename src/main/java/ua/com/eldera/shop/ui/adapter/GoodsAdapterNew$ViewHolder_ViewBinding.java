/*
 * Finds each view of a goods list row by its resource id and stores it in the matching field of a
 * GoodsAdapterNew.ViewHolder. The constructor fills all ten fields in one pass, and unbind clears
 * the same ten. Utils.findRequiredView and Utils.castView are ButterKnife helpers; they fail with
 * a message naming the quoted field when an id is missing or the view has another class.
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

public class GoodsAdapterNew$ViewHolder_ViewBinding<T extends GoodsAdapterNew.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Lookups run in field order, so a failure at one id leaves every later field of the holder
   * unset.
   */
  public GoodsAdapterNew$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.ll_goods, "field 'layout'");
    target.layout = Utils.castView(view, R.id.ll_goods, "field 'layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_photo_tag, "field 'photoTag'");
    target.photoTag = Utils.castView(view, R.id.iv_photo_tag, "field 'photoTag'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_photo, "field 'photo'");
    // photo must be the app's LoadableImageView in the row layout; a plain ImageView at iv_photo
    // fails the cast.
    target.photo = Utils.castView(view, R.id.iv_photo, "field 'photo'", LoadableImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = Utils.castView(view, R.id.tv_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rating_view, "field 'ratingView'");
    target.ratingView = Utils.castView(view, R.id.rating_view, "field 'ratingView'", RatingView.class);
    view = Utils.findRequiredView(source, R.id.tv_sellers_offers_info, "field 'vSellersOffersInfo'");
    target.vSellersOffersInfo = Utils.castView(view, R.id.tv_sellers_offers_info, "field 'vSellersOffersInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.price_view, "field 'priceView'");
    // priceView must be a PriceViewNew and ratingView a RatingView, both app widgets, or the cast
    // fails here.
    target.priceView = Utils.castView(view, R.id.price_view, "field 'priceView'", PriceViewNew.class);
    view = Utils.findRequiredView(source, R.id.iv_basket, "field 'basket'");
    target.basket = Utils.castView(view, R.id.iv_basket, "field 'basket'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_wish, "field 'wish'");
    target.wish = Utils.castView(view, R.id.iv_wish, "field 'wish'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_compare, "field 'compare'");
    target.compare = Utils.castView(view, R.id.iv_compare, "field 'compare'", ImageView.class);
  }

  /**
   * Only the view fields are cleared, not target itself, so any use of the holder's views after
   * this meets null.
   */
  @Override public void unbind() {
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
  }
}
