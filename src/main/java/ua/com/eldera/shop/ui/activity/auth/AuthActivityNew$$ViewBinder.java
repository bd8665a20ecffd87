package ua.com.eldera.shop.ui.activity.auth;

import android.view.View;

import butterknife.ButterKnife;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseMenuActivityNew$$ViewBinder;

/**
 * Adds the pager and tab bindings on top of the drawer bindings; activity_auth_new must contain
 * both views.
 */
public class AuthActivityNew$$ViewBinder<T extends AuthActivityNew> extends BaseMenuActivityNew$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view1;
    view1 = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view1, R.id.tab_layout, "field 'tabLayout'");
    view1 = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view1, R.id.view_pager, "field 'viewPager'");
  }

  /**
   * The parent clears the drawer fields first, then these two are cleared.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.tabLayout = null;
    target.viewPager = null;
  }
}
