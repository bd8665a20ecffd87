/*
 * Connects the seventeen views of one checkout order card to CheckoutAdapter.ViewHolder by
 * resource id, so that onBindViewHolder can fill the delivery, payment, callback, gift and comment
 * parts through the holder's fields. ButterKnife.bind in the holder's constructor picks this class
 * by the holder's class name. The constructor performs every lookup once per inflated card, and
 * unbind nulls the same fields in the same order before dropping the target. Each lookup checks
 * both presence and type, so item_checkout has to provide every id with a compatible view class.
 */
package ua.com.eldera.shop.ui.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.com.eldera.shop.R;

public class CheckoutAdapter$ViewHolder_ViewBinding<T extends CheckoutAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public CheckoutAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.vGroupedOrderId = Utils.findRequiredViewAsType(source, R.id.tv_grouped_order_id, "field 'vGroupedOrderId'", TextView.class);
    // The two RecyclerViews found here get their own layout managers and adapters again during
    // each bind.
    target.vListOrderGoods = Utils.findRequiredViewAsType(source, R.id.rv_order_goods, "field 'vListOrderGoods'", RecyclerView.class);
    target.vDeliveryLayout = Utils.findRequiredViewAsType(source, R.id.rl_delivery, "field 'vDeliveryLayout'", RelativeLayout.class);
    target.vDeliveryMethod = Utils.findRequiredViewAsType(source, R.id.tv_delivery_method, "field 'vDeliveryMethod'", TextView.class);
    target.vDeliveryAddress = Utils.findRequiredViewAsType(source, R.id.tv_delivery_address, "field 'vDeliveryAddress'", TextView.class);
    target.vDeliveryCost = Utils.findRequiredViewAsType(source, R.id.tv_delivery_cost, "field 'vDeliveryCost'", TextView.class);
    target.vPaymentLayout = Utils.findRequiredViewAsType(source, R.id.ll_payment, "field 'vPaymentLayout'", LinearLayout.class);
    target.vPayment = Utils.findRequiredViewAsType(source, R.id.tv_payment, "field 'vPayment'", TextView.class);
    target.vMonthlyPaymentLayout = Utils.findRequiredViewAsType(source, R.id.ll_monthly_payment, "field 'vMonthlyPaymentLayout'", LinearLayout.class);
    target.vMonthlyPayment = Utils.findRequiredViewAsType(source, R.id.tv_monthly_payment, "field 'vMonthlyPayment'", TextView.class);
    target.vListPaymentAdditionalFields = Utils.findRequiredViewAsType(source, R.id.rv_payment_additional_fields, "field 'vListPaymentAdditionalFields'", RecyclerView.class);
    // Both check boxes must be AppCompatCheckBox or a subclass; another widget type with the same
    // id makes the cast fail with an IllegalStateException.
    target.vIsCallbackOff = Utils.findRequiredViewAsType(source, R.id.cb_is_callback_off, "field 'vIsCallbackOff'", AppCompatCheckBox.class);
    target.vIsGiftLayout = Utils.findRequiredViewAsType(source, R.id.rl_is_gift, "field 'vIsGiftLayout'", RelativeLayout.class);
    target.vIsGift = Utils.findRequiredViewAsType(source, R.id.cb_is_gift, "field 'vIsGift'", AppCompatCheckBox.class);
    target.vCommentLayout = Utils.findRequiredViewAsType(source, R.id.rl_comment, "field 'vCommentLayout'", RelativeLayout.class);
    target.vCommentTitle = Utils.findRequiredViewAsType(source, R.id.tv_comments_title, "field 'vCommentTitle'", TextView.class);
    target.vComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'vComment'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Unbinding a second time throws, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these fields removes the holder's references to the card's views.
    target.vGroupedOrderId = null;
    target.vListOrderGoods = null;
    target.vDeliveryLayout = null;
    target.vDeliveryMethod = null;
    target.vDeliveryAddress = null;
    target.vDeliveryCost = null;
    target.vPaymentLayout = null;
    target.vPayment = null;
    target.vMonthlyPaymentLayout = null;
    target.vMonthlyPayment = null;
    target.vListPaymentAdditionalFields = null;
    target.vIsCallbackOff = null;
    target.vIsGiftLayout = null;
    target.vIsGift = null;
    target.vCommentLayout = null;
    target.vCommentTitle = null;
    target.vComment = null;

    this.target = null;
  }
}
