/*
 * Finds the five views of a row that shows another seller's offer by resource id and stores them
 * in an OtherSellersGoodsTabAllAdapter.ViewHolder. The constructor fills every field at once, and
 * unbind sets the same five back to null. A missing id makes the ButterKnife helper fail with a
 * message naming the quoted field.
 */
package ua.com.eldera.shop.ui.adapter;

import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;


import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceViewNew;

public class OtherSellersGoodsTabAllAdapter$ViewHolder_ViewBinding<T extends OtherSellersGoodsTabAllAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public OtherSellersGoodsTabAllAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.v_layout, "field 'vLayout'");
    // vLayout is kept as a plain View without a cast, so any view class is accepted at v_layout.
    target.vLayout = view;
    view = Utils.findRequiredView(source, R.id.iv_seller_logo, "field 'vSellerLogo'");
    // vSellerLogo must be the app's LoadableImageView and vPriceView a PriceViewNew, or their
    // casts fail.
    target.vSellerLogo = Utils.castView(view, R.id.iv_seller_logo, "field 'vSellerLogo'", LoadableImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'vTitle'");
    target.vTitle = Utils.castView(view, R.id.tv_title, "field 'vTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_seller, "field 'vSeller'");
    target.vSeller = Utils.castView(view, R.id.tv_seller, "field 'vSeller'", TextView.class);
    view = Utils.findRequiredView(source, R.id.price_view, "field 'vPriceView'");
    target.vPriceView = Utils.castView(view, R.id.price_view, "field 'vPriceView'", PriceViewNew.class);
  }

  /**
   * Only the view fields are cleared; target stays referenced.
   */
  @Override public void unbind() {
    target.vLayout = null;
    target.vSellerLogo = null;
    target.vTitle = null;
    target.vSeller = null;
    target.vPriceView = null;
  }
}
