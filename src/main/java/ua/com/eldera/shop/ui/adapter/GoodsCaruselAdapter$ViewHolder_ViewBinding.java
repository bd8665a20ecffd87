/*
 * Finds the five views of a goods carousel card by resource id and stores them in a
 * GoodsCaruselAdapter.ViewHolder, casting each to its field's class. The constructor fills every
 * field at once, and unbind sets the same five back to null. A missing id or a view of another
 * class makes the ButterKnife helper fail, naming the quoted field.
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

public class GoodsCaruselAdapter$ViewHolder_ViewBinding<T extends GoodsCaruselAdapter.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Stops at the first failing lookup, leaving the later fields unset.
   */
  public GoodsCaruselAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.ll_goods, "field 'layout'");
    target.layout = Utils.castView(view, R.id.ll_goods, "field 'layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_photo_tag, "field 'photoTag'");
    target.photoTag = Utils.castView(view, R.id.iv_photo_tag, "field 'photoTag'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_photo, "field 'photo'");
    target.photo = Utils.castView(view, R.id.iv_photo, "field 'photo'", LoadableImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = Utils.castView(view, R.id.tv_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.price_view, "field 'priceView'");
    target.priceView = Utils.castView(view, R.id.price_view, "field 'priceView'", PriceViewNew.class);
  }

  /**
   * Clears only the view fields; target stays referenced by this object.
   */
  @Override public void unbind() {
    target.layout = null;
    target.photoTag = null;
    target.photo = null;
    target.title = null;
    target.priceView = null;
  }
}
