/*
 * Binds GoodsActivityNew's tab layout, view pager and bottom bar, all required, after the drawer,
 * toolbar and loader views bound by BaseMenuActivityNew_ViewBinding; unbind clears the three after
 * the inherited fields. Extending that binding means GoodsActivityNew must be a
 * BaseMenuActivityNew.
 */
package ua.com.eldera.shop.ui.activity.goods;

import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import butterknife.internal.Utils;


import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseMenuActivityNew_ViewBinding;
import ua.com.eldera.shop.ui.widget.BottomBarView;

public class GoodsActivityNew_ViewBinding<T extends GoodsActivityNew> extends BaseMenuActivityNew_ViewBinding<T> {
  public GoodsActivityNew_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    view = (View) Utils.findRequiredView(source, R.id.tab_layout, "field 'vTabLayout'");
    target.vTabLayout = Utils.castView(view, R.id.tab_layout, "field 'vTabLayout'", TabLayout.class);
    view = (View) Utils.findRequiredView(source, R.id.view_pager, "field 'vViewPager'");
    target.vViewPager = Utils.castView(view, R.id.view_pager, "field 'vViewPager'", ViewPager.class);
    // castView checks that the bottom_bar view is a BottomBarView, the app's own widget, and fails
    // naming vBottomBar if it is not.
    view = (View) Utils.findRequiredView(source, R.id.bottom_bar, "field 'vBottomBar'");
    target.vBottomBar = Utils.castView(view, R.id.bottom_bar, "field 'vBottomBar'", BottomBarView.class);
  }

  @Override public void unbind() {
    super.unbind();

    target.vTabLayout = null;
    target.vViewPager = null;
    target.vBottomBar = null;
  }
}
