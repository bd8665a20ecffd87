/*
 * Binds CatalogActivityNew's right-side menu container, a required FrameLayout, on top of the
 * drawer, toolbar and loader views that BaseMenuActivityNew_ViewBinding binds; unbind clears it
 * after the inherited fields.
 */
package ua.com.eldera.shop.ui.activity.catalog;

import android.view.View;
import android.widget.FrameLayout;
import butterknife.internal.Utils;


import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseMenuActivityNew_ViewBinding;

public class CatalogActivityNew_ViewBinding<T extends CatalogActivityNew> extends BaseMenuActivityNew_ViewBinding<T> {
  public CatalogActivityNew_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // A layout without right_menu fails here.
    view = (View) Utils.findRequiredView(source, R.id.right_menu, "field 'vRightMenuContainer'");
    target.vRightMenuContainer = Utils.castView(view, R.id.right_menu, "field 'vRightMenuContainer'", FrameLayout.class);
  }

  @Override public void unbind() {
    super.unbind();

    target.vRightMenuContainer = null;
  }
}
