/*
 * Wires the home button of the NoViewedFragment layout to its onHomeClick handler and detaches it
 * again on unbind. The constructor keeps the button in vHome so unbind can clear its listener.
 * Unbind may run only once, because a second call finds target already null and throws.
 */
package ua.com.eldera.shop.ui.fragment.viewed;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class NoViewedFragment_ViewBinding<T extends NoViewedFragment> implements Unbinder {
  protected T target;

  private View vHome;

  @UiThread
  public NoViewedFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.b_home, "method 'onHomeClick'");
    vHome = view;
    // The debouncing listener lets a quick double tap call onHomeClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    vHome.setOnClickListener(null);
    vHome = null;

    this.target = null;
  }
}
