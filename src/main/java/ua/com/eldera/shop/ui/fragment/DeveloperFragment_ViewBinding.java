/*
 * Binds a DeveloperFragment to its layout: eleven views are assigned to the fragment's fields, and
 * ten clickable cards get debounced listeners that call the fragment's matching handlers. Each
 * card view is also held in a field of its own, so unbind can clear exactly those listeners.
 * unbind nulls the fragment's view fields, clears each listener and then drops the target; any
 * later call throws.
 */
package ua.com.eldera.shop.ui.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.R;

public class DeveloperFragment_ViewBinding<T extends DeveloperFragment> implements Unbinder {
  /**
   * Non-null from construction until the end of unbind; unbind uses null to detect a repeated
   * call.
   */
  protected T target;

  /**
   * The card views below are kept only for unbind, and none of them is exposed to the fragment.
   */
  private View view2131755338;

  private View view2131755341;

  private View view2131755343;

  private View view2131755345;

  /**
   * view2131755347 and view2131755351 hold the two share cards, and view2131755349 holds the card
   * that resets the last send time. Declaration order differs from assignment order, which has no
   * effect because unbind clears each field by name.
   */
  private View view2131755347;

  private View view2131755351;

  private View view2131755349;

  private View view2131755353;

  private View view2131755354;

  private View view2131755356;

  @UiThread
  public DeveloperFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.vXBackend = Utils.findRequiredViewAsType(source, R.id.tv_x_backend, "field 'vXBackend'", TextView.class);
    target.vServerIp = Utils.findRequiredViewAsType(source, R.id.et_server_ip, "field 'vServerIp'", MaterialEditText.class);
    target.vAccessToken = Utils.findRequiredViewAsType(source, R.id.et_access_token, "field 'vAccessToken'", MaterialEditText.class);
    target.vRefreshToken = Utils.findRequiredViewAsType(source, R.id.et_refresh_token, "field 'vRefreshToken'", MaterialEditText.class);
    target.vDeadTime = Utils.findRequiredViewAsType(source, R.id.tv_dead_time, "field 'vDeadTime'", TextView.class);
    target.vInstanceIdToken = Utils.findRequiredViewAsType(source, R.id.et_instance_id_token, "field 'vInstanceIdToken'", MaterialEditText.class);
    target.vLastDateSendInstanceIdToken = Utils.findRequiredViewAsType(source, R.id.tv_last_date_send_instance_id_token, "field 'vLastDateSendInstanceIdToken'", TextView.class);
    target.vLastPush = Utils.findRequiredViewAsType(source, R.id.et_last_push, "field 'vLastPush'", MaterialEditText.class);
    target.vUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'vUser'", TextView.class);
    target.vDefaultLogin = Utils.findRequiredViewAsType(source, R.id.et_default_login, "field 'vDefaultLogin'", MaterialEditText.class);
    target.vDefaultPassowrd = Utils.findRequiredViewAsType(source, R.id.et_default_password, "field 'vDefaultPassowrd'", MaterialEditText.class);
    // Cards are looked up with findRequiredView and never cast, since only setOnClickListener, a
    // View method, is needed.
    view = Utils.findRequiredView(source, R.id.cv_server_ip, "method 'onSaveServerIpClick'");
    view2131755338 = view;
    // Each anonymous listener captures the final target, so the fragment stays reachable from the
    // card until unbind clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveServerIpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_access_token, "method 'onAccessTokenClick'");
    view2131755341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccessTokenClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_refresh_token, "method 'onRefreshTokenClick'");
    view2131755343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshTokenClick();
      }
    });
    // In the fragment, this card's click resets the token dead time to the current moment.
    view = Utils.findRequiredView(source, R.id.cv_clear_dead_time, "method 'onClearDeadTimeClick'");
    view2131755345 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearDeadTimeClick();
      }
    });
    // This card and the next share text through a chooser rather than saving anything.
    view = Utils.findRequiredView(source, R.id.cv_gcm_token, "method 'onGcmTokenClick'");
    view2131755347 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGcmTokenClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_last_gcm_data, "method 'onLastGcmDataClick'");
    view2131755351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLastGcmDataClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_last_date_send_instance_id_token, "method 'onLastDateSendInstanceIdTokenClick'");
    view2131755349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLastDateSendInstanceIdTokenClick();
      }
    });
    // This card sets the user held by App.DATA_MANAGER to null.
    view = Utils.findRequiredView(source, R.id.cv_clear_user, "method 'onClearUserClick'");
    view2131755353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearUserClick();
      }
    });
    // The last two cards store the default login and password texts without confirmation.
    view = Utils.findRequiredView(source, R.id.cv_default_login, "method 'onSaveDefaultLoginClick'");
    view2131755354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveDefaultLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_default_password, "method 'onSaveDefaultPasswordClick'");
    view2131755356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveDefaultPasswordClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Any call after the first lands here, because the last line of a completed unbind sets
    // this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the fragment from referring to views of a layout that is no longer
    // bound.
    target.vXBackend = null;
    target.vServerIp = null;
    target.vAccessToken = null;
    target.vRefreshToken = null;
    target.vDeadTime = null;
    target.vInstanceIdToken = null;
    target.vLastDateSendInstanceIdToken = null;
    target.vLastPush = null;
    target.vUser = null;
    target.vDefaultLogin = null;
    target.vDefaultPassowrd = null;

    // Each listener must be cleared before its field is nulled, because that field is this class's
    // only handle on the card.
    view2131755338.setOnClickListener(null);
    view2131755338 = null;
    view2131755341.setOnClickListener(null);
    view2131755341 = null;
    view2131755343.setOnClickListener(null);
    view2131755343 = null;
    view2131755345.setOnClickListener(null);
    view2131755345 = null;
    view2131755347.setOnClickListener(null);
    view2131755347 = null;
    view2131755351.setOnClickListener(null);
    view2131755351 = null;
    view2131755349.setOnClickListener(null);
    view2131755349 = null;
    view2131755353.setOnClickListener(null);
    view2131755353 = null;
    view2131755354.setOnClickListener(null);
    view2131755354 = null;
    view2131755356.setOnClickListener(null);
    view2131755356 = null;

    // Cleared last, so only a completed unbind marks the binding as cleared.
    this.target = null;
  }
}
