/*
 * Binds NeedPasswordFragment's password field and forwards the show-password checkbox and the
 * enter button to the fragment's handlers. Both listened views are kept in fields so unbind can
 * detach their listeners. unbind also clears vPassword and target, and throws
 * IllegalStateException if it is called again.
 */
package ua.com.eldera.shop.ui.fragment.auth;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class NeedPasswordFragment_ViewBinding<T extends NeedPasswordFragment> implements Unbinder {
  protected T target;

  /**
   * The checkbox and the enter button, kept only so unbind can remove their listeners.
   */
  private View view2131755417;

  private View view2131755360;

  @UiThread
  public NeedPasswordFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails if et_password is missing from source or is not an EditText.
    target.vPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'vPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cb_show_password, "method 'onShowPasswordClick'");
    view2131755417 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
      ) {
        // Passes the checkbox's new state straight to the fragment.
        target.onShowPasswordClick(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.b_enter, "method 'onEnterClick'");
    view2131755360 = view;
    // Debounced, so a rapid double tap sends the login only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnterClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here rather than dereferencing the already-cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vPassword = null;
    ((CompoundButton) view2131755417).setOnCheckedChangeListener(null);
    view2131755417 = null;
    view2131755360.setOnClickListener(null);
    view2131755360 = null;

    this.target = null;
  }
}
