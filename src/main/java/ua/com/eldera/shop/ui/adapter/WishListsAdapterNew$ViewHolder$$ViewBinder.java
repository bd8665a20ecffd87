package ua.com.eldera.shop.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ua.com.eldera.shop.R;

/**
 * Assigns the six view fields of ViewHolder from the item_wishlist layout. Each id must exist
 * there with the cast type, or binding fails for that field.
 */
public class WishListsAdapterNew$ViewHolder$$ViewBinder<T extends WishListsAdapterNew.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_wishlist, "field 'vLayout'");
    target.vLayout = (LinearLayout) finder.castView(view, R.id.ll_wishlist, "field 'vLayout'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'vTitle'");
    target.vTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'vTitle'");
    view = finder.findRequiredView(source, R.id.tv_total_offers, "field 'vTotalOffers'");
    target.vTotalOffers = (TextView) finder.castView(view, R.id.tv_total_offers, "field 'vTotalOffers'");
    view = finder.findRequiredView(source, R.id.tv_is_default, "field 'vIsDefault'");
    target.vIsDefault = (TextView) finder.castView(view, R.id.tv_is_default, "field 'vIsDefault'");
    view = finder.findRequiredView(source, R.id.iv_menu, "field 'vMenu'");
    target.vMenu = (ImageView) finder.castView(view, R.id.iv_menu, "field 'vMenu'");
    view = finder.findRequiredView(source, R.id.rv_wishlists_images, "field 'vWishListsImages'");
    target.vWishListsImages = (RecyclerView) finder.castView(view, R.id.rv_wishlists_images, "field 'vWishListsImages'");
  }

  /**
   * Drops every view reference assigned in bind, so the holder no longer points at those views.
   */
  @Override public void unbind(T target) {
    target.vLayout = null;
    target.vTitle = null;
    target.vTotalOffers = null;
    target.vIsDefault = null;
    target.vMenu = null;
    target.vWishListsImages = null;
  }
}
