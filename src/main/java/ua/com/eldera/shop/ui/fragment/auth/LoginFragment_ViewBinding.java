/*
 * Wires LoginFragment's views and listeners to an inflated layout. The constructor looks up each
 * required view by id, assigns three of them into the fragment's fields, and attaches listeners
 * that forward the checkbox state and the clicks to the fragment's handler methods. The views that
 * carry listeners are kept in private fields so unbind can detach them. unbind clears the
 * fragment's fields, removes each listener and nulls target, so a second call throws
 * IllegalStateException.
 */
package ua.com.eldera.shop.ui.fragment.auth;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.R;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind, and used as the marker of whether bindings are still
   * live.
   */
  protected T target;

  /**
   * This and the next four fields hold the views whose listeners unbind must remove: checkbox,
   * forgot-password link, login button, VK button and FB button.
   */
  private View view2131755417;

  private View view2131755418;

  private View view2131755419;

  private View view2131755415;

  private View view2131755414;

  @UiThread
  public LoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent from source or the view has a different
    // class; the quoted text names the field in that error.
    target.vLayoutNeedAuth = Utils.findRequiredViewAsType(source, R.id.ll_action_need_auth, "field 'vLayoutNeedAuth'", LinearLayout.class);
    target.vEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'vEmail'", MaterialEditText.class);
    target.vPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'vPassword'", MaterialEditText.class);
    // The description names the handler method, so an error for a missing view points at the
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.cb_show_password, "method 'onShowPasswordClick'");
    view2131755417 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
      ) {
        // p1 is the new checked state, forwarded as isChecked.
        target.onShowPasswordClick(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgot_password, "method 'onForgotPasswordClick'");
    view2131755418 = view;
    // A debouncing listener swallows a second tap that arrives right after the first, so one quick
    // double tap does not trigger the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_login, "method 'onLoginClick'");
    view2131755419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_vk, "method 'onLoginByVKClick'");
    view2131755415 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginByVKClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_fb, "method 'onLoginByFBClick'");
    view2131755414 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginByFBClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, because the view fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fragment's view references means later access fails immediately instead of
    // touching detached views.
    target.vLayoutNeedAuth = null;
    target.vEmail = null;
    target.vPassword = null;
    ((CompoundButton) view2131755417).setOnCheckedChangeListener(null);
    view2131755417 = null;
    view2131755418.setOnClickListener(null);
    view2131755418 = null;
    view2131755419.setOnClickListener(null);
    view2131755419 = null;
    view2131755415.setOnClickListener(null);
    view2131755415 = null;
    view2131755414.setOnClickListener(null);
    view2131755414 = null;

    // Cleared last, so the guard above trips on any repeat call.
    this.target = null;
  }
}
