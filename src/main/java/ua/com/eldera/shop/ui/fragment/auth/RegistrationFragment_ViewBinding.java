/*
 * Binds RegistrationFragment's three input fields and forwards the show-password checkbox, the
 * register button and the user-agreement link to the fragment's handlers. The views with listeners
 * are kept in fields so unbind can detach them. unbind clears the fragment's fields, removes each
 * listener and nulls target, so calling it twice throws IllegalStateException.
 */
package ua.com.eldera.shop.ui.fragment.auth;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.R;

public class RegistrationFragment_ViewBinding<T extends RegistrationFragment> implements Unbinder {
  protected T target;

  /**
   * Checkbox, register button and agreement link, held only so unbind can remove their listeners.
   */
  private View view2131755417;

  private View view2131755485;

  private View view2131755486;

  @UiThread
  public RegistrationFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing from source or the view is not a MaterialEditText.
    target.vName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'vName'", MaterialEditText.class);
    target.vEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'vEmail'", MaterialEditText.class);
    target.vPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'vPassword'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.cb_show_password, "method 'onShowPasswordClick'");
    view2131755417 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
      ) {
        target.onShowPasswordClick(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_register, "method 'onRegisterClick'");
    view2131755485 = view;
    // Debounced, so a rapid double tap submits the registration only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_agreement, "method 'onUserAgreementClick'");
    view2131755486 = view;
    // Also debounced, which stops a double tap from starting two agreement loads and two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAgreementClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Repeat calls fail here, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vName = null;
    target.vEmail = null;
    target.vPassword = null;
    ((CompoundButton) view2131755417).setOnCheckedChangeListener(null);
    view2131755417 = null;
    view2131755485.setOnClickListener(null);
    view2131755485 = null;
    view2131755486.setOnClickListener(null);
    view2131755486 = null;

    // Cleared last, so the guard is reached only after every listener has been removed.
    this.target = null;
  }
}
