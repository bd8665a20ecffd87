/*
 * Binds LoginFragmentNew's views for ButterKnife. The constructor finds each required view in the
 * inflated layout, casts it into the fragment's field, and attaches listeners that call the
 * fragment's handlers. unbind clears the fields when the view goes away. findRequiredView throws
 * if an id is absent from the layout, and castView throws if the view has another class. The
 * quoted description in each call names the field or method in that error message.
 */
package ua.com.eldera.shop.ui.fragment.auth;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.rengwuxian.materialedittext.MaterialEditText;

import ua.com.eldera.shop.R;

public class LoginFragmentNew_ViewBinding<T extends LoginFragmentNew> implements Unbinder {
  protected T target;


  public LoginFragmentNew_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.ll_action_need_auth, "field 'vLayoutNeedAuth'");
    target.vLayoutNeedAuth = Utils.castView(view, R.id.ll_action_need_auth, "field 'vLayoutNeedAuth'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.et_email, "field 'vEmail'");
    target.vEmail = Utils.castView(view, R.id.et_email, "field 'vEmail'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.et_password, "field 'vPassword'");
    target.vPassword = Utils.castView(view, R.id.et_password, "field 'vPassword'", MaterialEditText.class);
    // The checkbox passes its new checked state, p1, to the fragment, which shows or hides the
    // password. This is a change listener rather than a debounced click, so every toggle reaches
    // the handler.
    view = Utils.findRequiredView(source, R.id.cb_show_password, "method 'onShowPasswordClick'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onShowPasswordClick(p1);
        }
      });
    view = Utils.findRequiredView(source, R.id.tv_forgot_password, "method 'onForgotPasswordClick'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled. A
    // fast double tap on forgot-password, login or a social button therefore calls the handler
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onForgotPasswordClick();
        }
      });
    view = Utils.findRequiredView(source, R.id.b_login, "method 'onLoginClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onLoginClick();
        }
      });
    view = Utils.findRequiredView(source, R.id.b_vk, "method 'onLoginByVKClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onLoginByVKClick();
        }
      });
    view = Utils.findRequiredView(source, R.id.b_fb, "method 'onLoginByFBClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onLoginByFBClick();
        }
      });
  }

  @Override
  public void unbind() {
    // Only the view fields are cleared. The listeners belong to the views and are dropped together
    // with the layout.
    target.vLayoutNeedAuth = null;
    target.vEmail = null;
    target.vPassword = null;
  }
}
