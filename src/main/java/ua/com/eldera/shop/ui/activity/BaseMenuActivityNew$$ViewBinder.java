package ua.com.eldera.shop.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ua.com.eldera.shop.R;

/**
 * Binds the drawer screen's fields and click handlers after the base class has done its own
 * bindings.
 */
public class BaseMenuActivityNew$$ViewBinder<T extends BaseMenuActivityNew> extends BaseActivityNew$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view1;
    // findRequiredView fails, quoting the field name, when the layout lacks the id. Every layout
    // used by these screens therefore needs all of these views.
    view1 = finder.findRequiredView(source, R.id.rv_navigation_drawer, "field 'navigationDrawer'");
    target.navigationDrawer = finder.castView(view1, R.id.rv_navigation_drawer, "field 'navigationDrawer'");
    view1 = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view1, R.id.drawer_layout, "field 'drawerLayout'");
    view1 = finder.findRequiredView(source, R.id.layout_auth, "field 'layoutAuth'");
    target.layoutAuth = finder.castView(view1, R.id.layout_auth, "field 'layoutAuth'");
    // A single view serves both the layoutProfile field and the onProfileClick handler.
    view1 = finder.findRequiredView(source, R.id.menu_profile, "field 'layoutProfile' and method 'onProfileClick'");
    target.layoutProfile = finder.castView(view1, R.id.menu_profile, "field 'layoutProfile'");
    // DebouncingOnClickListener drops rapid repeat taps, so one tap triggers onProfileClick only
    // once.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onProfileClick();
      }
    });
    view1 = finder.findRequiredView(source, R.id.tv_name, "field 'userName'");
    target.userName = finder.castView(view1, R.id.tv_name, "field 'userName'");
    view1 = finder.findRequiredView(source, R.id.tv_email, "field 'userEmail'");
    target.userEmail = finder.castView(view1, R.id.tv_email, "field 'userEmail'");
    view1 = finder.findRequiredView(source, R.id.menu_sign_in, "method 'onSignInClick'");
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSignInClick();
      }
    });
    view1 = finder.findRequiredView(source, R.id.menu_registration, "method 'onRegistrationClick'");
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRegistrationClick();
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.navigationDrawer = null;
    target.drawerLayout = null;
    target.layoutAuth = null;
    target.layoutProfile = null;
    target.userName = null;
    target.userEmail = null;
  }
}
