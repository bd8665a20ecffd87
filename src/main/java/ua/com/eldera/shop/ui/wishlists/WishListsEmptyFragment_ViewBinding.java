/*
 * Wires the empty-state fragment's create button to onCreateClick and undoes it on unbind. The
 * click goes through a debouncing listener that drops taps arriving right after one another. The
 * button is kept in a field so unbind can remove its listener.
 */
package ua.com.eldera.shop.ui.wishlists;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class WishListsEmptyFragment_ViewBinding<T extends WishListsEmptyFragment> implements Unbinder {
  protected T target;

  private View vCreate;

  @UiThread
  public WishListsEmptyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.b_create, "method 'onCreateClick'");
    vCreate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    vCreate.setOnClickListener(null);
    vCreate = null;

    this.target = null;
  }
}
