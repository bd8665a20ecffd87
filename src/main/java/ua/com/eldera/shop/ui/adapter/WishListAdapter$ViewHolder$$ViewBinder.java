package ua.com.eldera.shop.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import ua.com.eldera.shop.R;

/**
 * Wires each ViewHolder field to its view by id. findRequiredView fails when an id is absent from
 * the inflated layout, so every row layout needs all ten ids.
 */
public class WishListAdapter$ViewHolder$$ViewBinder<T extends WishListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps: find the view, then cast it to the field's type. The text names
    // the field in any error.
    view = finder.findRequiredView(source, R.id.ll_wishlist_goods, "field 'vLayout'");
    target.vLayout = finder.castView(view, R.id.ll_wishlist_goods, "field 'vLayout'");
    view = finder.findRequiredView(source, R.id.iv_photo_tag, "field 'vPhotoTag'");
    target.vPhotoTag = finder.castView(view, R.id.iv_photo_tag, "field 'vPhotoTag'");
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'vPhoto'");
    target.vPhoto = finder.castView(view, R.id.iv_photo, "field 'vPhoto'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'vTitle'");
    target.vTitle = finder.castView(view, R.id.tv_title, "field 'vTitle'");
    view = finder.findRequiredView(source, R.id.rating_view, "field 'vRatingView'");
    target.vRatingView = finder.castView(view, R.id.rating_view, "field 'vRatingView'");
    view = finder.findRequiredView(source, R.id.tv_seller, "field 'vSeller'");
    target.vSeller = finder.castView(view, R.id.tv_seller, "field 'vSeller'");
    view = finder.findRequiredView(source, R.id.price_view, "field 'vPriceView'");
    target.vPriceView = finder.castView(view, R.id.price_view, "field 'vPriceView'");
    view = finder.findRequiredView(source, R.id.iv_basket, "field 'vBasket'");
    target.vBasket = finder.castView(view, R.id.iv_basket, "field 'vBasket'");
    view = finder.findRequiredView(source, R.id.iv_menu, "field 'vMenu'");
    target.vMenu = finder.castView(view, R.id.iv_menu, "field 'vMenu'");
    view = finder.findRequiredView(source, R.id.iv_compare, "field 'vCompare'");
    target.vCompare = finder.castView(view, R.id.iv_compare, "field 'vCompare'");
  }

  /**
   * Nulling every field drops the holder's references to its views once it is unbound.
   */
  @Override public void unbind(T target) {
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
