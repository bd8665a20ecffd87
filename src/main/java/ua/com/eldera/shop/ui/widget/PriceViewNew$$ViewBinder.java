package ua.com.eldera.shop.ui.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import ua.com.eldera.shop.R;

/**
 * findRequiredView fails if any of these ids is absent from view_price_new, so the layout must
 * keep all four TextViews.
 */
public class PriceViewNew$$ViewBinder<T extends PriceViewNew> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_status, "field 'status'");
    target.status = finder.castView(view, R.id.tv_status, "field 'status'");
    view = finder.findRequiredView(source, R.id.tv_old_price_right, "field 'oldPriceRight'");
    target.oldPriceRight = finder.castView(view, R.id.tv_old_price_right, "field 'oldPriceRight'");
    view = finder.findRequiredView(source, R.id.tv_old_price_top, "field 'oldPriceTop'");
    target.oldPriceTop = finder.castView(view, R.id.tv_old_price_top, "field 'oldPriceTop'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'price'");
    target.price = finder.castView(view, R.id.tv_price, "field 'price'");
  }

  /**
   * After unbind, the fields are null and bindData on the target would throw.
   */
  @Override public void unbind(T target) {
    target.status = null;
    target.oldPriceRight = null;
    target.oldPriceTop = null;
    target.price = null;
  }
}
