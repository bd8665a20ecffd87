/*
 * Binds CatalogNoGoodsFragment's subtitle and two buttons, and sends each button's clicks to its
 * matching handler. The button views are also kept in fields so unbind can remove their click
 * listeners. Unbind then nulls the fields and the target, and a second call throws
 * IllegalStateException.
 */
package ua.com.eldera.shop.ui.fragment.catalog;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.widget.MaterialButton;

public class CatalogNoGoodsFragment_ViewBinding<T extends CatalogNoGoodsFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach this view's click listener.
   */
  private View view2131755433;
  private View view2131755434;

  @UiThread
  public CatalogNoGoodsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.b_clear_filter, "field 'b_clear_filter' and method 'onClearFilterClick'");
    target.b_clear_filter = Utils.castView(view, R.id.b_clear_filter, "field 'b_clear_filter'", MaterialButton.class);
    view2131755433 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has moved past the
    // current one, so a double tap posts one event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearFilterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_change_filter, "field 'b_change_filter' and method 'onChangeFilterClick'");
    target.b_change_filter = Utils.castView(view, R.id.b_change_filter, "field 'b_change_filter'", MaterialButton.class);
    view2131755434 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeFilterClick();
      }
    });

    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.b_clear_filter = null;
    target.b_change_filter = null;

    target.subtitle = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the click
    // closures.
    view2131755433.setOnClickListener(null);
    view2131755433 = null;
    view2131755434.setOnClickListener(null);
    view2131755434 = null;

    this.target = null;
  }
}
