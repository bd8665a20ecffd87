/*
 * Wires the four view fields of a payment-field row holder to views looked up by id in the row
 * layout, and clears them again on unbind. ButterKnife's required lookups throw if an id is
 * missing or has the wrong view type, and the message names the field.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class PaymentAdditionalFieldsAdapter$ViewHolder_ViewBinding<T extends PaymentAdditionalFieldsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PaymentAdditionalFieldsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.vLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'vLayout'", RelativeLayout.class);
    target.vAdditionalFieldTitle = Utils.findRequiredViewAsType(source, R.id.tv_additional_field_title, "field 'vAdditionalFieldTitle'", TextView.class);
    target.vAdditionalFieldValue = Utils.findRequiredViewAsType(source, R.id.tv_additional_field_value, "field 'vAdditionalFieldValue'", TextView.class);
    target.vDivider = Utils.findRequiredView(source, R.id.divider, "field 'vDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vLayout = null;
    target.vAdditionalFieldTitle = null;
    target.vAdditionalFieldValue = null;
    target.vDivider = null;

    // Dropping the holder reference is what makes that repeat-call check work.
    this.target = null;
  }
}
