/*
 * Resolves the six view fields of a DeliveryLastStatusHistoryView by id and type from the source
 * view and writes them straight into the target's fields. unbind nulls every field and the stored
 * target, and its target check makes a second unbind throw IllegalStateException instead of
 * running again.
 */
package ua.com.eldera.shop.ui.widget;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class DeliveryLastStatusHistoryView_ViewBinding<T extends DeliveryLastStatusHistoryView> implements Unbinder {
  protected T target;

  @UiThread
  public DeliveryLastStatusHistoryView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another class, so a
    // layout that drops or retypes one of these views fails here at bind time, not later on first
    // use.
    target.vOrderDeliveryLastStatusDate = Utils.findRequiredViewAsType(source, R.id.tv_order_delivery_last_status_date, "field 'vOrderDeliveryLastStatusDate'", TextView.class);
    target.vOrderDeliveryLastStatusText = Utils.findRequiredViewAsType(source, R.id.tv_order_delivery_last_status_text, "field 'vOrderDeliveryLastStatusText'", TextView.class);
    target.vDeliveriesStatusBackground = Utils.findRequiredViewAsType(source, R.id.v_deliveries_status_background, "field 'vDeliveriesStatusBackground'", LinearLayout.class);
    target.vHistoryArrow = Utils.findRequiredViewAsType(source, R.id.iv_history_arrow, "field 'vHistoryArrow'", ImageView.class);
    target.vHistoryTextLayout = Utils.findRequiredViewAsType(source, R.id.rl_history_text_layout, "field 'vHistoryTextLayout'", RelativeLayout.class);
    target.vHistoryToggle = Utils.findRequiredViewAsType(source, R.id.tv_history_toggle, "field 'vHistoryToggle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vOrderDeliveryLastStatusDate = null;
    target.vOrderDeliveryLastStatusText = null;
    target.vDeliveriesStatusBackground = null;
    target.vHistoryArrow = null;
    target.vHistoryTextLayout = null;
    target.vHistoryToggle = null;

    this.target = null;
  }
}
