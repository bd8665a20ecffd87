/*
 * Connects the payment fragment to its layout: the constructor finds each required view by id in
 * the source view and assigns it to the target's fields, failing when a view is missing or has the
 * wrong type. It also wires the choose button to onChooseClick. unbind clears the fields and the
 * click listener and may run only once; a second call throws because target is already null.
 */
package ua.com.eldera.shop.ui.fragment.checkout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class PaymentFragmentNew_ViewBinding<T extends PaymentFragmentNew> implements Unbinder {
  protected T target;

  /**
   * Keeps the choose button so unbind can remove its listener.
   */
  private View view2131755329;

  @UiThread
  public PaymentFragmentNew_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.vPaymentMethodTypesGroup = Utils.findRequiredViewAsType(source, R.id.rg_payment_method_types, "field 'vPaymentMethodTypesGroup'", RadioGroup.class);
    target.vPaymentsLayout = Utils.findRequiredViewAsType(source, R.id.ll_payments, "field 'vPaymentsLayout'", LinearLayout.class);
    target.vListPayments = Utils.findRequiredViewAsType(source, R.id.rv_payments, "field 'vListPayments'", RecyclerView.class);
    target.vPaymentAdditionalFields = Utils.findRequiredViewAsType(source, R.id.ll_payment_additional_fields, "field 'vPaymentAdditionalFields'", LinearLayout.class);
    target.vListPaymentAdditionalFields = Utils.findRequiredViewAsType(source, R.id.rv_payment_additional_fields, "field 'vListPaymentAdditionalFields'", RecyclerView.class);
    target.vPaymentAdditionalText = Utils.findRequiredViewAsType(source, R.id.tv_payment_additional_text, "field 'vPaymentAdditionalText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.b_choose, "method 'onChooseClick'");
    view2131755329 = view;
    // The debouncing listener ignores repeated clicks that come in quick succession, so
    // onChooseClick is not triggered twice by one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vPaymentMethodTypesGroup = null;
    target.vPaymentsLayout = null;
    target.vListPayments = null;
    target.vPaymentAdditionalFields = null;
    target.vListPaymentAdditionalFields = null;
    target.vPaymentAdditionalText = null;

    view2131755329.setOnClickListener(null);
    view2131755329 = null;

    this.target = null;
  }
}
