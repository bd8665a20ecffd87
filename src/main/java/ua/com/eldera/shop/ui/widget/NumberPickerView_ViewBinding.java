/*
 * Assigns a NumberPickerView's decrement and increment ImageViews and its value TextView from the
 * source view by id, throwing if any is missing or of another type. unbind clears the three fields
 * and the target reference; calling it again throws IllegalStateException because target is
 * already null.
 */
package ua.com.eldera.shop.ui.widget;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class NumberPickerView_ViewBinding<T extends NumberPickerView> implements Unbinder {
  protected T target;

  @UiThread
  public NumberPickerView_ViewBinding(T target, View source) {
    this.target = target;

    // Only view references are assigned here; this binding sets no click listeners.
    target.mDecrementView = Utils.findRequiredViewAsType(source, R.id.picker_remove, "field 'mDecrementView'", ImageView.class);
    target.mIncrementView = Utils.findRequiredViewAsType(source, R.id.picker_add, "field 'mIncrementView'", ImageView.class);
    target.mValueTextView = Utils.findRequiredViewAsType(source, R.id.picker_text, "field 'mValueTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDecrementView = null;
    target.mIncrementView = null;
    target.mValueTextView = null;

    this.target = null;
  }
}
