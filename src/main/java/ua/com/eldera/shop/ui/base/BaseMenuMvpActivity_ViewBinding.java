/*
 * Looks up the drawer views of BaseMenuMvpActivity after the base binding and assigns them to the
 * target's fields, throwing when a required view is missing or has another type. It wires the
 * profile, sign-in and registration views to the target's click methods through debouncing
 * listeners. unbind undoes both steps: it nulls the fields and detaches the listeners, so no view
 * keeps a reference to the activity.
 */
package ua.com.eldera.shop.ui.base;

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

public class BaseMenuMvpActivity_ViewBinding<T extends BaseMenuMvpActivity> extends BaseMvpActivity_ViewBinding<T> {
  /**
   * Kept only so unbind can detach the click listeners from these views.
   */
  private View profileView;
  private View signInView;
  private View registrationView;

  @UiThread
  public BaseMenuMvpActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    target.vListMenu = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'vListMenu'", RecyclerView.class);
    target.vDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'vDrawerLayout'", DrawerLayout.class);
    target.vLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'vLogo'", ImageView.class);
    target.vLayoutAuth = Utils.findRequiredViewAsType(source, R.id.layout_auth, "field 'vLayoutAuth'", LinearLayout.class);
    // menu_profile is both a bound field and a click target, so it is found once, then cast for
    // the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.menu_profile, "field 'vLayoutProfile' and method 'onProfileClick'");
    target.vLayoutProfile = Utils.castView(view, R.id.menu_profile, "field 'vLayoutProfile'", LinearLayout.class);
    profileView = view;
    // The debouncing listener drops a click that follows another too closely, so a double tap does
    // not run onProfileClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClick();
      }
    });
    target.vName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'vName'", TextView.class);
    target.vEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'vEmail'", TextView.class);
    // The sign-in and registration views have no fields; only their listeners are set.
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
    T target = this.target;
    super.unbind();

    // Nulling the fields after the base unbind stops the activity from holding these views.
    target.vListMenu = null;
    target.vDrawerLayout = null;
    target.vLogo = null;
    target.vLayoutAuth = null;
    target.vLayoutProfile = null;
    target.vName = null;
    target.vEmail = null;

    profileView.setOnClickListener(null);
    profileView = null;
    signInView.setOnClickListener(null);
    signInView = null;
    registrationView.setOnClickListener(null);
    registrationView = null;
  }
}
