/*
 * ButterKnife binding for OrderStatusHistoryView: the constructor fills the three bound fields
 * from the source view tree, and unbind nulls them and drops the target, so a second unbind fails.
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

public class OrderStatusHistoryView_ViewBinding implements Unbinder {
  private OrderStatusHistoryView target;

  @UiThread
  public OrderStatusHistoryView_ViewBinding(OrderStatusHistoryView target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws, with the quoted
    // field name in the message.
    target.vStatusHistoryTime = Utils.findRequiredViewAsType(source, R.id.tv_history_time, "field 'vStatusHistoryTime'", TextView.class);
    target.vStatusHistory = Utils.findRequiredViewAsType(source, R.id.tv_history_status, "field 'vStatusHistory'", TextView.class);
    target.vFinalStatus = Utils.findRequiredViewAsType(source, R.id.iv_history_check_final, "field 'vFinalStatus'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderStatusHistoryView target = this.target;
    // A null target means unbind already ran; the reference is cleared before the fields so a
    // repeat call is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vStatusHistoryTime = null;
    target.vStatusHistory = null;
    target.vFinalStatus = null;
  }
}
