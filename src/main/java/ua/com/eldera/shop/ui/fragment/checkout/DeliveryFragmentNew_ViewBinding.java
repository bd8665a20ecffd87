/*
 * Wires the delivery checkout fragment's views to its fields and its choose button to
 * onChooseClick, and undoes that wiring in unbind. The constructor looks up each view by id in the
 * given root view and stores it on the target. unbind clears the target, so it may run only once
 * afterwards.
 */
package ua.com.eldera.shop.ui.fragment.checkout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class DeliveryFragmentNew_ViewBinding<T extends DeliveryFragmentNew> implements Unbinder {
  protected T target;

  private View chooseView;

  @UiThread
  public DeliveryFragmentNew_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type, so a layout mismatch shows up at bind time rather than on first use.
    target.vDeliveryMethodsGroup = Utils.findRequiredViewAsType(source, R.id.rg_delivery_methods, "field 'vDeliveryMethodsGroup'", RadioGroup.class);
    target.vDeliveryServicesGroup = Utils.findRequiredViewAsType(source, R.id.rg_delivery_services, "field 'vDeliveryServicesGroup'", RadioGroup.class);
    target.vAddressLayout = Utils.findRequiredViewAsType(source, R.id.rl_address, "field 'vAddressLayout'", RelativeLayout.class);
    target.vAddressTitle = Utils.findRequiredViewAsType(source, R.id.tv_address_title, "field 'vAddressTitle'", TextView.class);
    target.vAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'vAddress'", TextView.class);
    target.vSavedAddressesLayout = Utils.findRequiredViewAsType(source, R.id.ll_saved_addresses, "field 'vSavedAddressesLayout'", LinearLayout.class);
    target.vSavedAddresses = Utils.findRequiredViewAsType(source, R.id.rv_saved_addresses, "field 'vSavedAddresses'", RecyclerView.class);
    View view;
    // The button is kept in chooseView so unbind can detach its listener;
    // DebouncingOnClickListener ignores taps that follow the previous one in quick succession.
    view = Utils.findRequiredView(source, R.id.b_choose, "method 'onChooseClick'");
    chooseView = view;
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
    // A null target means unbind already ran, so a second call fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vDeliveryMethodsGroup = null;
    target.vDeliveryServicesGroup = null;
    target.vAddressLayout = null;
    target.vAddressTitle = null;
    target.vAddress = null;
    target.vSavedAddressesLayout = null;
    target.vSavedAddresses = null;

    chooseView.setOnClickListener(null);
    chooseView = null;

    this.target = null;
  }
}
