package ua.com.eldera.shop.ui.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import ua.com.eldera.shop.R;

/**
 * Fills the holder fields from the row view and clears them on unbind.
 */
public class SearchAdapterNew$ViewHolder$$ViewBinder<T extends SearchAdapterNew.ViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout lacks this id, so every field here must exist in the
    // row layout.
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'vPhoto'");
    target.vPhoto = finder.castView(view, R.id.iv_photo, "field 'vPhoto'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'vTitle'");
    target.vTitle = finder.castView(view, R.id.tv_title, "field 'vTitle'");
    view = finder.findRequiredView(source, R.id.rating_view, "field 'vRatingView'");
    target.vRatingView = finder.castView(view, R.id.rating_view, "field 'vRatingView'");
    view = finder.findRequiredView(source, R.id.price_view, "field 'vPriceView'");
    target.vPriceView = finder.castView(view, R.id.price_view, "field 'vPriceView'");
    view = finder.findRequiredView(source, R.id.divider, "field 'vDivider'");
    // The field is a plain View, so no cast is needed.
    target.vDivider = view;
  }

  /**
   * Nulling the fields drops the holder's references to the row views.
   */
  @Override public void unbind(T target) {
    target.vPhoto = null;
    target.vTitle = null;
    target.vRatingView = null;
    target.vPriceView = null;
    target.vDivider = null;
  }
}
