/*
 * Finds the row's time and status TextViews in the source view and stores them in the target's
 * fields, failing if either is absent. unbind clears those fields and the target reference. A
 * second call throws IllegalStateException, so unbind must run at most once per binding.
 */
package ua.com.eldera.shop.ui.widget;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class DeliveryStatusHistoryView_ViewBinding implements Unbinder {
  private DeliveryStatusHistoryView target;

  @UiThread
  public DeliveryStatusHistoryView_ViewBinding(DeliveryStatusHistoryView target, View source) {
    this.target = target;

    target.vHistoryTime = Utils.findRequiredViewAsType(source, R.id.tv_history_time, "field 'vHistoryTime'", TextView.class);
    target.vHistoryStatus = Utils.findRequiredViewAsType(source, R.id.tv_history_status, "field 'vHistoryStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryStatusHistoryView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vHistoryTime = null;
    target.vHistoryStatus = null;
  }
}
