/*
 * Binds the AuthActivityNew's tab strip and view pager, both required, after the drawer, toolbar
 * and loader views that BaseMenuActivityNew_ViewBinding binds.
 */
package ua.com.eldera.shop.ui.activity.auth;

import android.view.View;
import androidx.viewpager.widget.ViewPager;
import butterknife.internal.Utils;
import com.google.android.material.tabs.TabLayout;


import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.activity.BaseMenuActivityNew_ViewBinding;

public class AuthActivityNew_ViewBinding<T extends AuthActivityNew> extends BaseMenuActivityNew_ViewBinding<T> {
  public AuthActivityNew_ViewBinding(final T target, View source) {
    super(target, source);

    View view1;
    view1 = Utils.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
    target.tabLayout = Utils.castView(view1, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    view1 = Utils.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = Utils.castView(view1, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  /**
   * super.unbind runs first, so the drawer and base views are cleared before the tab layout and
   * pager.
   */
  @Override public void unbind() {
    super.unbind();

    target.tabLayout = null;
    target.viewPager = null;
  }
}
