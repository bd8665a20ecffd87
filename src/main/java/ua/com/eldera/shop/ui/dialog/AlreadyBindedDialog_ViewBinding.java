/*
 * Connects the two buttons of AlreadyBindedDialog to its click handlers, and removes those
 * listeners on unbind. The constructor keeps each button in a field so that unbind can reach it
 * later.
 */
package ua.com.eldera.shop.ui.dialog;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class AlreadyBindedDialog_ViewBinding<T extends AlreadyBindedDialog> implements Unbinder {
  protected T target;

  private View view2131755233;

  private View view2131755234;

  @UiThread
  public AlreadyBindedDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.b_enter_password, "method 'onEnterPasswordClick'");
    view2131755233 = view;
    // The debouncing listener ignores a click that comes too soon after one it has just handled,
    // so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnterPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_another_email, "method 'onAnotherEmailClick'");
    view2131755234 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnotherEmailClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing the listeners drops the anonymous listeners' hold on the target.
    view2131755233.setOnClickListener(null);
    view2131755233 = null;
    view2131755234.setOnClickListener(null);
    view2131755234 = null;

    this.target = null;
  }
}
