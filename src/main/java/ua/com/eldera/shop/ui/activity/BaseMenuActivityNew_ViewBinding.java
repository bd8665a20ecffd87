/*
 * Adds the navigation drawer views of a BaseMenuActivityNew on top of the base binding: the drawer
 * list and layout, the signed-in profile block with the user's name and e-mail, and the sign-in
 * and registration entries. The super constructor binds the toolbar and loader views before any of
 * these, and unbind clears the base fields before its own. Every view here is required, so a
 * layout missing one fails when the binding is built.
 */
package ua.com.eldera.shop.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class BaseMenuActivityNew_ViewBinding<T extends BaseMenuActivityNew> extends BaseActivityNew_ViewBinding<T> {
  public BaseMenuActivityNew_ViewBinding(final T target, View source) {
    super(target, source);

    View view1;
    view1 = Utils.findRequiredView(source, R.id.rv_navigation_drawer, "field 'navigationDrawer'");
    target.navigationDrawer = Utils.castView(view1, R.id.rv_navigation_drawer, "field 'navigationDrawer'", RecyclerView.class);
    view1 = Utils.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = Utils.castView(view1, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    view1 = Utils.findRequiredView(source, R.id.layout_auth, "field 'layoutAuth'");
    target.layoutAuth = Utils.castView(view1, R.id.layout_auth, "field 'layoutAuth'", LinearLayout.class);
    // The profile block is both kept in a field and given a click handler, so this single lookup
    // serves both.
    view1 = Utils.findRequiredView(source, R.id.menu_profile, "field 'layoutProfile' and method 'onProfileClick'");
    target.layoutProfile = Utils.castView(view1, R.id.menu_profile, "field 'layoutProfile'", LinearLayout.class);
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a fast double tap does not call onProfileClick twice.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onProfileClick();
      }
    });
    view1 = Utils.findRequiredView(source, R.id.tv_name, "field 'userName'");
    target.userName = Utils.castView(view1, R.id.tv_name, "field 'userName'", TextView.class);
    view1 = Utils.findRequiredView(source, R.id.tv_email, "field 'userEmail'");
    target.userEmail = Utils.castView(view1, R.id.tv_email, "field 'userEmail'", TextView.class);
    // Sign-in and registration get only click handlers and no fields, so unbind has nothing of
    // theirs to clear.
    view1 = Utils.findRequiredView(source, R.id.menu_sign_in, "method 'onSignInClick'");
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSignInClick();
      }
    });
    view1 = Utils.findRequiredView(source, R.id.menu_registration, "method 'onRegistrationClick'");
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRegistrationClick();
      }
    });
  }

  @Override public void unbind() {
    super.unbind();

    target.navigationDrawer = null;
    target.drawerLayout = null;
    target.layoutAuth = null;
    target.layoutProfile = null;
    target.userName = null;
    target.userEmail = null;
  }
}
