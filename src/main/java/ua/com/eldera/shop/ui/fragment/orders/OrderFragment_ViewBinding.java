/*
 * Binds the views of an order-details screen to the fields of an OrderFragment, and later clears
 * them. The constructor looks up each view by id inside the given root view and assigns it to the
 * matching target field. unbind sets all of those fields back to null and forgets the target, so
 * the binding can be cleared only once.
 */
package ua.com.eldera.shop.ui.fragment.orders;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;
import ua.com.eldera.shop.ui.view.LoadableImageView;

/**
 * The type parameter lets the same binding serve OrderFragment and any of its subclasses.
 */
public class OrderFragment_ViewBinding<T extends OrderFragment> implements Unbinder {
  /**
   * Stays set from construction until unbind, and null afterwards, which is how a second unbind
   * call is detected.
   */
  protected T target;

  /**
   * Must run on the UI thread, after the layout holding every id below has been inflated into
   * source.
   */
  @UiThread
  public OrderFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class,
    // and the quoted field name goes into that error message.
    target.vOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'vOrderStatus'", TextView.class);
    target.vPaymentStatusLayout = Utils.findRequiredViewAsType(source, R.id.ll_payment_status, "field 'vPaymentStatusLayout'", LinearLayout.class);
    target.vPaymentStatus = Utils.findRequiredViewAsType(source, R.id.tv_payment_status, "field 'vPaymentStatus'", TextView.class);
    target.vPaymentDescription = Utils.findRequiredViewAsType(source, R.id.tv_payment_description, "field 'vPaymentDescription'", TextView.class);
    // The payment block: its container, logo, expiry text and pay action.
    target.vPayLayout = Utils.findRequiredViewAsType(source, R.id.ll_pay, "field 'vPayLayout'", LinearLayout.class);
    target.vPayLogo = Utils.findRequiredViewAsType(source, R.id.iv_pay_logo, "field 'vPayLogo'", ImageView.class);
    target.vPayExpire = Utils.findRequiredViewAsType(source, R.id.tv_pay_expire, "field 'vPayExpire'", TextView.class);
    target.vPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'vPay'", TextView.class);
    // The history section: its container, date, arrow, toggle label and the wrapper that holds the
    // entries.
    target.vHistoryLayout = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'vHistoryLayout'", LinearLayout.class);
    target.vDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'vDate'", TextView.class);
    target.vArrowImage = Utils.findRequiredViewAsType(source, R.id.iv_history_arrow, "field 'vArrowImage'", ImageView.class);
    target.vHistoryToggle = Utils.findRequiredViewAsType(source, R.id.tv_history_toggle, "field 'vHistoryToggle'", TextView.class);
    target.vHistoryWrapperLayout = Utils.findRequiredViewAsType(source, R.id.ll_history_wrapper, "field 'vHistoryWrapperLayout'", LinearLayout.class);
    target.vTtnLayout = Utils.findRequiredViewAsType(source, R.id.ll_ttn, "field 'vTtnLayout'", LinearLayout.class);
    // No class is passed here, so the view is assigned as found, without the type check used for
    // the other fields.
    target.vTtnBackground = Utils.findRequiredView(source, R.id.v_ttn_background, "field 'vTtnBackground'");
    target.vTtn = Utils.findRequiredViewAsType(source, R.id.tv_ttn, "field 'vTtn'", TextView.class);
    // The delivery logo has to be a LoadableImageView, not a plain ImageView.
    target.vDeliveryLogo = Utils.findRequiredViewAsType(source, R.id.iv_ttn_delivery_logo, "field 'vDeliveryLogo'", LoadableImageView.class);
    // The list of goods in the order.
    target.vListOrderGoods = Utils.findRequiredViewAsType(source, R.id.rv_orders_details, "field 'vListOrderGoods'", RecyclerView.class);
    // Price breakdown: delivery with and without discount, the order discount and the order total.
    target.vDeliveryDiscountPrice = Utils.findRequiredViewAsType(source, R.id.tv_delivery_discount_price, "field 'vDeliveryDiscountPrice'", TextView.class);
    target.vDeliveryPrice = Utils.findRequiredViewAsType(source, R.id.tv_delivery_price, "field 'vDeliveryPrice'", TextView.class);
    target.vDiscountPrice = Utils.findRequiredViewAsType(source, R.id.tv_discount_price, "field 'vDiscountPrice'", TextView.class);
    target.vOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'vOrderPrice'", TextView.class);
    target.vDeliveryMethod = Utils.findRequiredViewAsType(source, R.id.tv_delivery_method, "field 'vDeliveryMethod'", TextView.class);
    target.vTtnInfoTitle = Utils.findRequiredViewAsType(source, R.id.tv_ttn_info_title, "field 'vTtnInfoTitle'", TextView.class);
    target.vTtnInfo = Utils.findRequiredViewAsType(source, R.id.tv_ttn_info, "field 'vTtnInfo'", TextView.class);
    // The id is spelled "delivery_adress" in the layout, and the lookup must match that spelling
    // exactly.
    target.vDeliveryAddress = Utils.findRequiredViewAsType(source, R.id.tv_delivery_adress, "field 'vDeliveryAddress'", TextView.class);
    target.vPaymentMethod = Utils.findRequiredViewAsType(source, R.id.tv_payment_method, "field 'vPaymentMethod'", TextView.class);
    target.vPaymentLogo = Utils.findRequiredViewAsType(source, R.id.iv_payment_logo, "field 'vPaymentLogo'", ImageView.class);
    // Also fetched without a class, like vTtnBackground.
    target.vCommentLayout = Utils.findRequiredView(source, R.id.ll_comment, "field 'vCommentLayout'");
    target.vComment = Utils.findRequiredViewAsType(source, R.id.tv_order_comment, "field 'vComment'", TextView.class);
    // The two containers that hold delivery status rows.
    target.vLastDeliveriesStatus = Utils.findRequiredViewAsType(source, R.id.ll_last_deliveries_status, "field 'vLastDeliveriesStatus'", LinearLayout.class);
    target.vOrderDeliveriesStatuses = Utils.findRequiredViewAsType(source, R.id.ll_order_deliveries_statuses, "field 'vOrderDeliveriesStatuses'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here, because the target was already set to null at the end of the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field stops the fragment from holding views that are no longer in use; after
    // this, code must not touch these fields until a new binding is made.
    target.vOrderStatus = null;
    target.vPaymentStatusLayout = null;
    target.vPaymentStatus = null;
    target.vPaymentDescription = null;
    target.vPayLayout = null;
    target.vPayLogo = null;
    target.vPayExpire = null;
    target.vPay = null;
    target.vHistoryLayout = null;
    target.vDate = null;
    target.vArrowImage = null;
    target.vHistoryToggle = null;
    target.vHistoryWrapperLayout = null;
    target.vTtnLayout = null;
    target.vTtnBackground = null;
    target.vTtn = null;
    target.vDeliveryLogo = null;
    target.vListOrderGoods = null;
    target.vDeliveryDiscountPrice = null;
    target.vDeliveryPrice = null;
    target.vDiscountPrice = null;
    target.vOrderPrice = null;
    target.vDeliveryMethod = null;
    target.vTtnInfoTitle = null;
    target.vTtnInfo = null;
    target.vDeliveryAddress = null;
    target.vPaymentMethod = null;
    target.vPaymentLogo = null;
    target.vCommentLayout = null;
    target.vComment = null;
    target.vLastDeliveriesStatus = null;
    target.vOrderDeliveriesStatuses = null;

    // Marks the binding as cleared for the check above.
    this.target = null;
  }
}
