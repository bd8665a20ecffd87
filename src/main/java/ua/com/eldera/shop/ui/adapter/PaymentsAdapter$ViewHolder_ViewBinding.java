/*
 * Looks up the seven views of one payment row by resource id in the given source view and stores
 * them in the matching fields of a PaymentsAdapter.ViewHolder. The constructor fills those fields,
 * and unbind sets them back to null. Unbind works once, because the target reference is kept only
 * until the first unbind.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class PaymentsAdapter$ViewHolder_ViewBinding<T extends PaymentsAdapter.ViewHolder> implements Unbinder {
  /**
   * The holder whose fields are written; it becomes null after unbind, and that null marks the
   * bindings as cleared.
   */
  protected T target;

  @UiThread
  public PaymentsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at once when the id is missing from source; the quoted field name is what
    // names the culprit in that error.
    target.vPaymentRadioButton = Utils.findRequiredViewAsType(source, R.id.rb_payment, "field 'vPaymentRadioButton'", AppCompatRadioButton.class);
    target.vInstantlyPayLayout = Utils.findRequiredViewAsType(source, R.id.ll_instantly_pay, "field 'vInstantlyPayLayout'", LinearLayout.class);
    target.vMonthlyPayment = Utils.findRequiredViewAsType(source, R.id.tv_monthly_payment, "field 'vMonthlyPayment'", TextView.class);
    target.vSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'vSeekBar'", SeekBar.class);
    target.vPaymentMinMonth = Utils.findRequiredViewAsType(source, R.id.tv_payment_min_month, "field 'vPaymentMinMonth'", TextView.class);
    target.vPaymentMaxMonth = Utils.findRequiredViewAsType(source, R.id.tv_payment_max_month, "field 'vPaymentMaxMonth'", TextView.class);
    target.vPaymentNoticeText = Utils.findRequiredViewAsType(source, R.id.tv_payment_notice_text, "field 'vPaymentNoticeText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here rather than doing nothing, because the first call nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vPaymentRadioButton = null;
    target.vInstantlyPayLayout = null;
    target.vMonthlyPayment = null;
    target.vSeekBar = null;
    target.vPaymentMinMonth = null;
    target.vPaymentMaxMonth = null;
    target.vPaymentNoticeText = null;

    // Dropping the reference releases the holder and its views, and arms the check above.
    this.target = null;
  }
}
