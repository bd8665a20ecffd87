package ua.com.eldera.shop.ui.activity.goods;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseMenuActivityNew$$ViewBinder;
import ua.com.eldera.shop.ui.widget.BottomBarView;

/**
 * Binds the tab layout, view pager and bottom bar after the base bindings, and unbind clears them
 * after the base unbind. All three views are required, so binding fails if any is missing from the
 * layout.
 */
public class GoodsActivityNew$$ViewBinder<T extends GoodsActivityNew> extends BaseMenuActivityNew$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, R.id.tab_layout, "field 'vTabLayout'");
    target.vTabLayout = (TabLayout) finder.castView(view, R.id.tab_layout, "field 'vTabLayout'");
    view = (View) finder.findRequiredView(source, R.id.view_pager, "field 'vViewPager'");
    target.vViewPager = (ViewPager) finder.castView(view, R.id.view_pager, "field 'vViewPager'");
    view = (View) finder.findRequiredView(source, R.id.bottom_bar, "field 'vBottomBar'");
    target.vBottomBar = (BottomBarView) finder.castView(view, R.id.bottom_bar, "field 'vBottomBar'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.vTabLayout = null;
    target.vViewPager = null;
    target.vBottomBar = null;
  }
}
