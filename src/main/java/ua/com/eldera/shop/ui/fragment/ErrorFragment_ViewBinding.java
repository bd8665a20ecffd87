/*
 * Binds an ErrorFragment's try-again button so debounced clicks call onTryAgainClick, and unbind
 * removes that listener; this binding gives the fragment no view fields.
 */
package ua.com.eldera.shop.ui.fragment;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class ErrorFragment_ViewBinding<T extends ErrorFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can clear the listener, which captures the fragment.
   */
  private View view2131755241;

  @UiThread
  public ErrorFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.b_try_again, "method 'onTryAgainClick'");
    view2131755241 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTryAgainClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one ends by nulling this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131755241.setOnClickListener(null);
    view2131755241 = null;

    this.target = null;
  }
}
