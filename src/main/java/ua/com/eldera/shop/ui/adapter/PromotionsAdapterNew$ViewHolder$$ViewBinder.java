package ua.com.eldera.shop.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import ua.com.eldera.shop.R;

/**
 * Binds the layout, image and text views of item_promotion. Every id is required.
 */
public class PromotionsAdapterNew$ViewHolder$$ViewBinder<T extends PromotionsAdapterNew.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_promotion, "field 'layout'");
    target.layout = finder.castView(view, R.id.ll_promotion, "field 'layout'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = finder.castView(view, R.id.text, "field 'text'");
  }

  /**
   * Clears the holder's view references.
   */
  @Override public void unbind(T target) {
    target.layout = null;
    target.image = null;
    target.text = null;
  }
}
