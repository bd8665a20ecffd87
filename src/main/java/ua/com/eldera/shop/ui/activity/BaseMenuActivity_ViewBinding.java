/*
 * Wires the drawer views and header click handlers into a BaseMenuActivity, on top of the bindings
 * done by BaseActivity_ViewBinding. The constructor finds each view in source, fails if one is
 * absent, assigns it to the target's field and attaches debounced click listeners. unbind clears
 * those fields and detaches the listeners, so the views no longer reference the activity.
 */
package ua.com.eldera.shop.ui.activity;

import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class BaseMenuActivity_ViewBinding<T extends BaseMenuActivity> extends BaseActivity_ViewBinding<T> {
  private View profileView;
  private View signInView;
  private View registrationView;

  @UiThread
  public BaseMenuActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // Each lookup throws if the id is missing or the view has the wrong type; the quoted text
    // names the field in that error.
    target.navigationDrawer = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'navigationDrawer'", RecyclerView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.vLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'vLogo'", ImageView.class);
    target.layoutAuth = Utils.findRequiredViewAsType(source, R.id.layout_auth, "field 'layoutAuth'", LinearLayout.class);
    // menu_profile is both a bound field and a click target, so it is looked up once, cast for the
    // field and kept in profileView for unbind.
    View view = Utils.findRequiredView(source, R.id.menu_profile, "field 'layoutProfile' and method 'onProfileClick'");
    target.layoutProfile = Utils.castView(view, R.id.menu_profile, "field 'layoutProfile'", LinearLayout.class);
    profileView = view;
    // The debouncing listener drops repeat clicks that arrive before the next frame, so a quick
    // double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClick();
      }
    });
    target.userName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'userName'", TextView.class);
    target.userEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'userEmail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menu_sign_in, "method 'onSignInClick'");
    signInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignInClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_registration, "method 'onRegistrationClick'");
    registrationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegistrationClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is kept in a local before super.unbind(), so the fields below are cleared on the
    // same instance whatever the superclass does with this.target.
    T target = this.target;

    super.unbind();

    target.navigationDrawer = null;
    target.drawerLayout = null;
    target.vLogo = null;
    target.layoutAuth = null;
    target.layoutProfile = null;
    target.userName = null;
    target.userEmail = null;

    // Each listener is removed and each view reference dropped, so these views hold no link to the
    // activity after unbinding.
    profileView.setOnClickListener(null);
    profileView = null;
    signInView.setOnClickListener(null);
    signInView = null;
    registrationView.setOnClickListener(null);
    registrationView = null;
  }
}
