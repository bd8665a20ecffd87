/*
 * Looks up the two TextViews of a CounterView by id and type and assigns them to its fields;
 * unbind nulls both fields and the target.
 */
package ua.com.eldera.shop.ui.widget;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class CounterView_ViewBinding<T extends CounterView> implements Unbinder {
  protected T target;

  @UiThread
  public CounterView_ViewBinding(T target, View source) {
    this.target = target;

    target.vLastVisible = Utils.findRequiredViewAsType(source, R.id.tv_last_visible, "field 'vLastVisible'", TextView.class);
    target.vTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'vTotal'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled only at the end, so a repeated unbind hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vLastVisible = null;
    target.vTotal = null;

    this.target = null;
  }
}
