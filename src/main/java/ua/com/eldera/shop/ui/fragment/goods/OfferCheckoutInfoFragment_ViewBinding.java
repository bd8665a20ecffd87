/*
 * Connects OfferCheckoutInfoFragment's annotated view fields and its city click handler to the
 * views under a given root. The constructor looks up every field's view by id and attaches a
 * debounced click listener on ll_city that calls onCityClick. unbind reverses this by nulling the
 * fields and detaching the listener, and it can succeed only once.
 */
package ua.com.eldera.shop.ui.fragment.goods;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class OfferCheckoutInfoFragment_ViewBinding<T extends OfferCheckoutInfoFragment> implements Unbinder {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View cityView;

  @UiThread
  public OfferCheckoutInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has a
    // different type, naming the field in the message.
    target.vCityTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'vCityTitle'", TextView.class);
    target.vRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'vRegion'", TextView.class);
    target.vDistrict = Utils.findRequiredViewAsType(source, R.id.tv_district, "field 'vDistrict'", TextView.class);
    target.vLayoutCheckoutInfo = Utils.findRequiredViewAsType(source, R.id.ll_checkout_info, "field 'vLayoutCheckoutInfo'", LinearLayout.class);
    target.vListDeliveries = Utils.findRequiredViewAsType(source, R.id.rv_deliveries, "field 'vListDeliveries'", RecyclerView.class);
    target.vNoDelivery = Utils.findRequiredViewAsType(source, R.id.tv_no_delivery, "field 'vNoDelivery'", TextView.class);
    target.vPayments = Utils.findRequiredViewAsType(source, R.id.tv_payments, "field 'vPayments'", TextView.class);
    target.vLayoutGuarantee = Utils.findRequiredViewAsType(source, R.id.ll_guarantee, "field 'vLayoutGuarantee'", LinearLayout.class);
    target.vGuarantee = Utils.findRequiredViewAsType(source, R.id.tv_guarantee, "field 'vGuarantee'", TextView.class);
    target.vGuaranteeInfo = Utils.findRequiredViewAsType(source, R.id.iv_guarantee_info, "field 'vGuaranteeInfo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_city, "method 'onCityClick'");
    cityView = view;
    // The debouncing listener suppresses clicks that arrive in quick succession, so rapid taps
    // open the chooser once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCityClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vCityTitle = null;
    target.vRegion = null;
    target.vDistrict = null;
    target.vLayoutCheckoutInfo = null;
    target.vListDeliveries = null;
    target.vNoDelivery = null;
    target.vPayments = null;
    target.vLayoutGuarantee = null;
    target.vGuarantee = null;
    target.vGuaranteeInfo = null;

    // Detaching the listener drops its reference to the fragment held through target.
    cityView.setOnClickListener(null);
    cityView = null;

    this.target = null;
  }
}
