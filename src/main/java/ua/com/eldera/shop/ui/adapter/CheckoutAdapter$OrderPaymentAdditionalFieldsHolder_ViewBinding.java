/*
 * Binds the title and value TextViews of one payment additional-field row to
 * OrderPaymentAdditionalFieldsHolder, and unbind releases them. The holder's constructor reaches
 * this class through ButterKnife.bind.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class CheckoutAdapter$OrderPaymentAdditionalFieldsHolder_ViewBinding<T extends CheckoutAdapter.OrderPaymentAdditionalFieldsHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CheckoutAdapter$OrderPaymentAdditionalFieldsHolder_ViewBinding(T target, View source) {
    this.target = target;

    // If either id is missing from the row layout, the constructor throws and names the field.
    target.vAdditionalFieldTitle = Utils.findRequiredViewAsType(source, R.id.tv_additional_field_title, "field 'vAdditionalFieldTitle'", TextView.class);
    target.vAdditionalFieldValue = Utils.findRequiredViewAsType(source, R.id.tv_additional_field_value, "field 'vAdditionalFieldValue'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A repeat unbind throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vAdditionalFieldTitle = null;
    target.vAdditionalFieldValue = null;

    this.target = null;
  }
}
