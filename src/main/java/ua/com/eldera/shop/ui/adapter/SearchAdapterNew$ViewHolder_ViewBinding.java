/*
 * Finds the five views of a search result row by resource id and stores them in a
 * SearchAdapterNew.ViewHolder. The constructor fills every field at once, and unbind sets the same
 * five back to null. A missing id or a view of another class makes the ButterKnife helper fail
 * with a message naming the quoted field.
 */
package ua.com.eldera.shop.ui.adapter;

import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;


import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceViewNew;
import ua.com.eldera.shop.ui.widget.RatingView;

public class SearchAdapterNew$ViewHolder_ViewBinding<T extends SearchAdapterNew.ViewHolder> implements Unbinder {
  protected T target;

  public SearchAdapterNew$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.iv_photo, "field 'vPhoto'");
    // vPhoto must be the app's LoadableImageView, vRatingView a RatingView and vPriceView a
    // PriceViewNew, or their casts fail.
    target.vPhoto = Utils.castView(view, R.id.iv_photo, "field 'vPhoto'", LoadableImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'vTitle'");
    target.vTitle = Utils.castView(view, R.id.tv_title, "field 'vTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rating_view, "field 'vRatingView'");
    target.vRatingView = Utils.castView(view, R.id.rating_view, "field 'vRatingView'", RatingView.class);
    view = Utils.findRequiredView(source, R.id.price_view, "field 'vPriceView'");
    target.vPriceView = Utils.castView(view, R.id.price_view, "field 'vPriceView'", PriceViewNew.class);
    view = Utils.findRequiredView(source, R.id.divider, "field 'vDivider'");
    // vDivider is kept as a plain View, so any view class is accepted at divider.
    target.vDivider = view;
  }

  /**
   * Only the view fields are cleared; target stays referenced.
   */
  @Override public void unbind() {
    target.vPhoto = null;
    target.vTitle = null;
    target.vRatingView = null;
    target.vPriceView = null;
    target.vDivider = null;
  }
}
