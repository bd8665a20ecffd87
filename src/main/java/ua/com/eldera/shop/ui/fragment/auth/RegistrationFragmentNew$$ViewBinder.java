package ua.com.eldera.shop.ui.fragment.auth;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ua.com.eldera.shop.R;

/**
 * Binds the three input fields and wires the checkbox and the two click targets to the fragment
 * methods.
 */
public class RegistrationFragmentNew$$ViewBinder<T extends RegistrationFragmentNew> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_name, "field 'vName'");
    target.vName = finder.castView(view, R.id.et_name, "field 'vName'");
    view = finder.findRequiredView(source, R.id.et_email, "field 'vEmail'");
    target.vEmail = finder.castView(view, R.id.et_email, "field 'vEmail'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'vPassword'");
    target.vPassword = finder.castView(view, R.id.et_password, "field 'vPassword'");
    view = finder.findRequiredView(source, R.id.cb_show_password, "method 'onShowPasswordClick'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onShowPasswordClick(p1);
        }
      });
    view = finder.findRequiredView(source, R.id.b_register, "method 'onRegisterClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onRegisterClick();
        }
      });
    // Debounced, so quick repeated taps start a single agreement load.
    view = finder.findRequiredView(source, R.id.txt_user_agreement, "method 'onUserAgreementClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onUserAgreementClick();
        }
      });
  }

  /**
   * Only the three fields are cleared. Listeners stay attached.
   */
  @Override
  public void unbind(T target) {
    target.vName = null;
    target.vEmail = null;
    target.vPassword = null;
  }
}
