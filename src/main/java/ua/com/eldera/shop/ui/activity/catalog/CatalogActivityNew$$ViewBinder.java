package ua.com.eldera.shop.ui.activity.catalog;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseMenuActivityNew$$ViewBinder;

/**
 * Binds right_menu to vRightMenuContainer after the base bindings, and unbind clears it. The view
 * is required, so binding fails if the layout lacks right_menu.
 */
public class CatalogActivityNew$$ViewBinder<T extends CatalogActivityNew> extends BaseMenuActivityNew$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, R.id.right_menu, "field 'vRightMenuContainer'");
    target.vRightMenuContainer = (FrameLayout) finder.castView(view, R.id.right_menu, "field 'vRightMenuContainer'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.vRightMenuContainer = null;
  }
}
