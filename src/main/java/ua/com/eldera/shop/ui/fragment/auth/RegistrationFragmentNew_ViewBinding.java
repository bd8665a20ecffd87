/*
 * Binds RegistrationFragmentNew's views for ButterKnife. The constructor looks up the name, email
 * and password fields and casts them into the fragment. It then wires the show-password checkbox,
 * the register button and the agreement text to the fragment's handlers, and unbind clears the
 * three fields. A missing id or a view of the wrong class makes the constructor throw, and the
 * message names the field or method from its quoted description.
 */
package ua.com.eldera.shop.ui.fragment.auth;

import android.view.View;
import android.widget.CompoundButton;
import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.R;

public class RegistrationFragmentNew_ViewBinding<T extends RegistrationFragmentNew> implements Unbinder {
  protected T target;


  public RegistrationFragmentNew_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.et_name, "field 'vName'");
    target.vName = Utils.castView(view, R.id.et_name, "field 'vName'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.et_email, "field 'vEmail'");
    target.vEmail = Utils.castView(view, R.id.et_email, "field 'vEmail'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.et_password, "field 'vPassword'");
    target.vPassword = Utils.castView(view, R.id.et_password, "field 'vPassword'", MaterialEditText.class);
    // p1 is the checkbox's new checked state, which decides whether the password is shown.
    view = Utils.findRequiredView(source, R.id.cb_show_password, "method 'onShowPasswordClick'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onShowPasswordClick(p1);
        }
      });
    view = Utils.findRequiredView(source, R.id.b_register, "method 'onRegisterClick'");
    // A debounced listener, so repeated taps arriving before the first is handled do not send the
    // registration twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRegisterClick();
        }
      });
    view = Utils.findRequiredView(source, R.id.txt_user_agreement, "method 'onUserAgreementClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onUserAgreementClick();
        }
      });
  }

  @Override
  public void unbind() {
    // The fields are nulled so the fragment holds no views after its view is destroyed. Any use of
    // them after this point meets null.
    target.vName = null;
    target.vEmail = null;
    target.vPassword = null;
  }
}
