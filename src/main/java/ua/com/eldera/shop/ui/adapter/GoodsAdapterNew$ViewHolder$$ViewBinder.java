package ua.com.eldera.shop.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceViewNew;
import ua.com.eldera.shop.ui.widget.RatingView;

public class GoodsAdapterNew$ViewHolder$$ViewBinder<T extends GoodsAdapterNew.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the field, when the id is absent. That is why all three item
    // layouts must contain every id below.
    view = finder.findRequiredView(source, R.id.ll_goods, "field 'layout'");
    target.layout = (LinearLayout) finder.castView(view, R.id.ll_goods, "field 'layout'");
    view = finder.findRequiredView(source, R.id.iv_photo_tag, "field 'photoTag'");
    target.photoTag = (ImageView) finder.castView(view, R.id.iv_photo_tag, "field 'photoTag'");
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'photo'");
    target.photo = (LoadableImageView) finder.castView(view, R.id.iv_photo, "field 'photo'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.tv_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.rating_view, "field 'ratingView'");
    target.ratingView = (RatingView) finder.castView(view, R.id.rating_view, "field 'ratingView'");
    view = finder.findRequiredView(source, R.id.tv_sellers_offers_info, "field 'vSellersOffersInfo'");
    target.vSellersOffersInfo = (TextView) finder.castView(view, R.id.tv_sellers_offers_info, "field 'vSellersOffersInfo'");
    view = finder.findRequiredView(source, R.id.price_view, "field 'priceView'");
    target.priceView = (PriceViewNew) finder.castView(view, R.id.price_view, "field 'priceView'");
    view = finder.findRequiredView(source, R.id.iv_basket, "field 'basket'");
    target.basket = (ImageView) finder.castView(view, R.id.iv_basket, "field 'basket'");
    view = finder.findRequiredView(source, R.id.iv_wish, "field 'wish'");
    target.wish = (ImageView) finder.castView(view, R.id.iv_wish, "field 'wish'");
    view = finder.findRequiredView(source, R.id.iv_compare, "field 'compare'");
    target.compare = (ImageView) finder.castView(view, R.id.iv_compare, "field 'compare'");
  }

  /**
   * Clears the view references so the holder no longer keeps the views.
   */
  @Override public void unbind(T target) {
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
