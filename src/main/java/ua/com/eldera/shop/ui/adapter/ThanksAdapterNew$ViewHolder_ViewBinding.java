/*
 * Finds the nine views of an order card on the thank-you screen by resource id and stores them in
 * a ThanksAdapterNew.ViewHolder: order number and date, a list of the order's images, the
 * discount, and a payment block with its logo, text and expiry. The constructor fills every field
 * at once, and unbind sets the same nine back to null. A missing id or a view of another class
 * makes the ButterKnife helper fail with a message naming the quoted field.
 */
package ua.com.eldera.shop.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;


import ua.com.eldera.shop.R;

public class ThanksAdapterNew$ViewHolder_ViewBinding<T extends ThanksAdapterNew.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Lookups run in the listed order; the first failure leaves every later field unset.
   */
  public ThanksAdapterNew$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.tv_order_number, "field 'vOrderNumber'");
    target.vOrderNumber = Utils.castView(view, R.id.tv_order_number, "field 'vOrderNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_order_date, "field 'vOrderDate'");
    target.vOrderDate = Utils.castView(view, R.id.tv_order_date, "field 'vOrderDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rv_orders_images, "field 'vImagesRecyclerView'");
    // vImagesRecyclerView must be an androidx RecyclerView, and the payment and card layouts must
    // be LinearLayouts, or their casts fail.
    target.vImagesRecyclerView = Utils.castView(view, R.id.rv_orders_images, "field 'vImagesRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_price_discount, "field 'vPriceDiscount'");
    target.vPriceDiscount = Utils.castView(view, R.id.tv_price_discount, "field 'vPriceDiscount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_pay, "field 'vPayLayout'");
    target.vPayLayout = Utils.castView(view, R.id.ll_pay, "field 'vPayLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_pay_logo, "field 'vPayLogo'");
    target.vPayLogo = Utils.castView(view, R.id.iv_pay_logo, "field 'vPayLogo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_pay, "field 'vPay'");
    target.vPay = Utils.castView(view, R.id.tv_pay, "field 'vPay'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_pay_expire, "field 'vPayExpire'");
    target.vPayExpire = Utils.castView(view, R.id.tv_pay_expire, "field 'vPayExpire'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_order_item, "field 'vLayout'");
    // vLayout is looked up last, though it is the card's layout at ll_order_item.
    target.vLayout = Utils.castView(view, R.id.ll_order_item, "field 'vLayout'", LinearLayout.class);
  }

  /**
   * Only the view fields are cleared, so the holder's views read as null after this; target itself
   * stays referenced.
   */
  @Override public void unbind() {
    target.vOrderNumber = null;
    target.vOrderDate = null;
    target.vImagesRecyclerView = null;
    target.vPriceDiscount = null;
    target.vPayLayout = null;
    target.vPayLogo = null;
    target.vPay = null;
    target.vPayExpire = null;
    target.vLayout = null;
  }
}
