/*
 * Attaches the checkout screen's views to the fields of a CheckoutFragmentNew and routes clicks on
 * three views to its handler methods, then reverses all of it in unbind. The constructor looks up
 * each view by id inside the source view and assigns it to the matching target field. The three
 * clickable views are also kept in private fields, because unbind needs them to detach their
 * listeners. The binding is single use: unbind may run only once, and a second call throws because
 * target has already been cleared.
 */
package ua.com.eldera.shop.ui.fragment.checkout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class CheckoutFragmentNew_ViewBinding<T extends CheckoutFragmentNew> implements Unbinder {
  /**
   * Holds the fragment from construction until unbind. A null value means the bindings have been
   * released.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener. The target has no field for this view.
   */
  private View couponLayoutView;
  private View certificateLayoutView;
  private View confirmOrderView;

  @UiThread
  public CheckoutFragmentNew_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the layout or the view has another
    // type. The quoted text names the field in that error message.
    target.vScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'vScrollView'", NestedScrollView.class);
    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_checkout, "field 'vRecyclerView'", RecyclerView.class);
    target.vCouponTitle = Utils.findRequiredViewAsType(source, R.id.tv_coupon_title, "field 'vCouponTitle'", TextView.class);
    target.vCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'vCoupon'", TextView.class);
    target.vCouponDescription = Utils.findRequiredViewAsType(source, R.id.tv_coupon_description, "field 'vCouponDescription'", TextView.class);
    target.vCertificateList = Utils.findRequiredViewAsType(source, R.id.rv_certificates, "field 'vCertificateList'", RecyclerView.class);
    target.vAddCertificate = Utils.findRequiredViewAsType(source, R.id.tv_add_certificate, "field 'vAddCertificate'", TextView.class);
    target.vCost = Utils.findRequiredViewAsType(source, R.id.tv_cost, "field 'vCost'", TextView.class);
    target.vDeliveryCost = Utils.findRequiredViewAsType(source, R.id.tv_delivery_cost, "field 'vDeliveryCost'", TextView.class);
    target.vCheckoutSumToPayTitle = Utils.findRequiredViewAsType(source, R.id.tv_checkout_sum_to_pay, "field 'vCheckoutSumToPayTitle'", TextView.class);
    target.vAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'vAmount'", TextView.class);
    target.vVacLayout = Utils.findRequiredViewAsType(source, R.id.ll_vac, "field 'vVacLayout'", LinearLayout.class);
    target.vVac = Utils.findRequiredViewAsType(source, R.id.tv_vac, "field 'vVac'", TextView.class);

    View view;
    // The same local variable is reused for each clickable view, so each result is copied into its
    // own field before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.ll_coupon, "method 'onCouponClick'");
    couponLayoutView = view;
    // The debouncing listener ignores a second click that arrives before the previous click has
    // been handled. A quick double tap therefore calls onCouponClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCouponClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_certificate, "method 'onAddCertificateClick'");
    certificateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddCertificateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_confirm_order, "method 'onConfirmOrderClick'");
    confirmOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmOrderClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of calling setOnClickListener on fields that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vScrollView = null;
    target.vRecyclerView = null;
    target.vCouponTitle = null;
    target.vCoupon = null;
    target.vCouponDescription = null;
    target.vCertificateList = null;
    target.vAddCertificate = null;
    target.vCost = null;
    target.vDeliveryCost = null;
    target.vCheckoutSumToPayTitle = null;
    target.vAmount = null;
    target.vVacLayout = null;
    target.vVac = null;

    // Removing the listeners drops the anonymous classes that capture target, so views that
    // outlive the fragment no longer reference it.
    couponLayoutView.setOnClickListener(null);
    couponLayoutView = null;
    certificateLayoutView.setOnClickListener(null);
    certificateLayoutView = null;
    confirmOrderView.setOnClickListener(null);
    confirmOrderView = null;

    // Cleared last, because the guard above relies on this field to detect repeated calls.
    this.target = null;
  }
}
