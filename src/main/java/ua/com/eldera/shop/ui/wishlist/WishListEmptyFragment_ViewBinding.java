/*
 * Wires the empty wish list screen's home button to WishListEmptyFragment.onHomeClick and removes
 * that wiring on unbind. The button is kept in vHome so unbind can clear its click listener,
 * dropping the handler that refers to the fragment.
 */
package ua.com.eldera.shop.ui.wishlist;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class WishListEmptyFragment_ViewBinding<T extends WishListEmptyFragment> implements Unbinder {
  protected T target;

  private View vHome;

  @UiThread
  public WishListEmptyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.b_home, "method 'onHomeClick'");
    vHome = view;
    // The debouncing listener suppresses rapid repeated taps, so home is not requested twice in a
    // row.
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
    // A second unbind throws here because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    vHome.setOnClickListener(null);
    vHome = null;

    this.target = null;
  }
}
