package ua.com.eldera.shop.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import ua.com.eldera.shop.R;

/**
 * Binds the row views of item_other_sellers_goods_tab_all. Every id is required, and a missing one
 * fails binding.
 */
public class OtherSellersGoodsTabAllAdapter$ViewHolder$$ViewBinder<T extends OtherSellersGoodsTabAllAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_layout, "field 'vLayout'");
    // vLayout is declared as a plain View, so it needs no cast.
    target.vLayout = view;
    view = finder.findRequiredView(source, R.id.iv_seller_logo, "field 'vSellerLogo'");
    target.vSellerLogo = finder.castView(view, R.id.iv_seller_logo, "field 'vSellerLogo'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'vTitle'");
    target.vTitle = finder.castView(view, R.id.tv_title, "field 'vTitle'");
    view = finder.findRequiredView(source, R.id.tv_seller, "field 'vSeller'");
    target.vSeller = finder.castView(view, R.id.tv_seller, "field 'vSeller'");
    view = finder.findRequiredView(source, R.id.price_view, "field 'vPriceView'");
    target.vPriceView = finder.castView(view, R.id.price_view, "field 'vPriceView'");
  }

  @Override public void unbind(T target) {
    target.vLayout = null;
    target.vSellerLogo = null;
    target.vTitle = null;
    target.vSeller = null;
    target.vPriceView = null;
  }
}
