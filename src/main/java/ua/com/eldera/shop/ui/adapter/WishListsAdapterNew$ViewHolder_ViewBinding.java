/*
 * Binds a wishlist row holder's six views by id from its row view. The constructor looks up each
 * required id under source and casts it to the field's declared type. unbind clears those same
 * fields so the holder no longer refers to the views.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;


import ua.com.eldera.shop.R;

public class WishListsAdapterNew$ViewHolder_ViewBinding<T extends WishListsAdapterNew.ViewHolder> implements Unbinder {
  /**
   * The holder whose fields are filled, kept so that unbind can clear them later.
   */
  protected T target;

  public WishListsAdapterNew$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    // Each pair of lines finds a required view, failing with the quoted field name if it is
    // absent, then casts it to the field's type.
    view = Utils.findRequiredView(source, R.id.ll_wishlist, "field 'vLayout'");
    target.vLayout = Utils.castView(view, R.id.ll_wishlist, "field 'vLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'vTitle'");
    target.vTitle = Utils.castView(view, R.id.tv_title, "field 'vTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_total_offers, "field 'vTotalOffers'");
    target.vTotalOffers = Utils.castView(view, R.id.tv_total_offers, "field 'vTotalOffers'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_is_default, "field 'vIsDefault'");
    target.vIsDefault = Utils.castView(view, R.id.tv_is_default, "field 'vIsDefault'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_menu, "field 'vMenu'");
    target.vMenu = Utils.castView(view, R.id.iv_menu, "field 'vMenu'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rv_wishlists_images, "field 'vWishListsImages'");
    target.vWishListsImages = Utils.castView(view, R.id.rv_wishlists_images, "field 'vWishListsImages'", RecyclerView.class);
  }

  /**
   * Nulls every field the constructor set; target itself stays assigned.
   */
  @Override public void unbind() {
    target.vLayout = null;
    target.vTitle = null;
    target.vTotalOffers = null;
    target.vIsDefault = null;
    target.vMenu = null;
    target.vWishListsImages = null;
  }
}
