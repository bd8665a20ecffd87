/*
 * Binds the nine views of one order card to its holder. These are the order number and date, the
 * images list, the discounted price, the payment block with its logo, pay button and expiry text,
 * and the clickable card layout. Each view is found by id under the given root and must exist with
 * the stated class, or construction throws. unbind nulls all nine fields and the stored target,
 * and throws if called again.
 */
package ua.com.eldera.shop.ui.adapter;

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

public class ThanksAdapter$ViewHolder_ViewBinding<T extends ThanksAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ThanksAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.vOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'vOrderNumber'", TextView.class);
    target.vOrderDate = Utils.findRequiredViewAsType(source, R.id.tv_order_date, "field 'vOrderDate'", TextView.class);
    // The images list is bound here as a plain RecyclerView. The holder sets its layout manager
    // and adapter right after binding.
    target.vImagesRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_orders_images, "field 'vImagesRecyclerView'", RecyclerView.class);
    target.vPriceDiscount = Utils.findRequiredViewAsType(source, R.id.tv_price_discount, "field 'vPriceDiscount'", TextView.class);
    target.vPayLayout = Utils.findRequiredViewAsType(source, R.id.ll_pay, "field 'vPayLayout'", LinearLayout.class);
    target.vPayLogo = Utils.findRequiredViewAsType(source, R.id.iv_pay_logo, "field 'vPayLogo'", ImageView.class);
    target.vPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'vPay'", TextView.class);
    target.vPayExpire = Utils.findRequiredViewAsType(source, R.id.tv_pay_expire, "field 'vPayExpire'", TextView.class);
    target.vLayout = Utils.findRequiredViewAsType(source, R.id.ll_order_item, "field 'vLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vOrderNumber = null;
    target.vOrderDate = null;
    target.vImagesRecyclerView = null;
    target.vPriceDiscount = null;
    target.vPayLayout = null;
    target.vPayLogo = null;
    target.vPay = null;
    target.vPayExpire = null;
    target.vLayout = null;

    this.target = null;
  }
}
