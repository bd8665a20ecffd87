package ua.com.eldera.shop.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.LoadableImageView;
import ua.com.eldera.shop.ui.widget.PriceViewNew;

public class GoodsCaruselAdapter$ViewHolder$$ViewBinder<T extends GoodsCaruselAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Binding fails, naming the field, if item_goods_viewed_home lacks any of these five ids.
    view = finder.findRequiredView(source, R.id.ll_goods, "field 'layout'");
    target.layout = (LinearLayout) finder.castView(view, R.id.ll_goods, "field 'layout'");
    view = finder.findRequiredView(source, R.id.iv_photo_tag, "field 'photoTag'");
    target.photoTag = (ImageView) finder.castView(view, R.id.iv_photo_tag, "field 'photoTag'");
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'photo'");
    target.photo = (LoadableImageView) finder.castView(view, R.id.iv_photo, "field 'photo'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.tv_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.price_view, "field 'priceView'");
    target.priceView = (PriceViewNew) finder.castView(view, R.id.price_view, "field 'priceView'");
  }

  /**
   * Clears the view references so the holder no longer keeps the views.
   */
  @Override public void unbind(T target) {
    target.layout = null;
    target.photoTag = null;
    target.photo = null;
    target.title = null;
    target.priceView = null;
  }
}
